/*
 * Describes one video entry through public fields. Its type follows the code list on that field
 * and defaults to 1, and isFlower flags every other type.
 */
package com.velreren.tvapi.tv2.model;

public class Episode extends Model {
    public String tvQid = "";
    public String vid = ""; // 视频下线 可为空
    public int type = 1; // 类型 0-预告片 1-正片 2-片花 3-看点 4-花絮
    public String name = "";
    public String len = "";
    public int order = -1;
    public String pic = "";
    public String focus = "";
    public String albumName = "";
    public String year = "";
    public Cast cast;
    public String desc = "";
    public String shortName = "";
    public int tvIsPurchase = 0;
    public VipInfo vipInfo;
    public String epProbation = "0";
    /**
     * For example, type 0 or 4 returns true, and the default 1 returns false.
     */
    public boolean isFlower() {
        if (type != 1) {
            return true;
        } else {
            return false;
        }
    }
}
