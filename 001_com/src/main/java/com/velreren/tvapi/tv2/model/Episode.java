package com.velreren.tvapi.tv2.model;

/**
 * A missing order stays at -1, so a reader can tell an unset order from a real position.
 */
public class Episode extends Model {
    /** 视频id */
    public String tvQid = "";
    /** 视频vid */
    public String vid = "";
    /** 1：正片 其他：花絮 默认是正片*/
    public int type = 1;
    /** 视频名称 */
    public String name = "";
    /** 视频长度 */
    public String len = "";
    /** 视频顺序 */
    public int order = -1;
    /** 视频图片信息 */
    public String pic = "";
    /** 视频客观元素 */
    public String focus = "";
    /** 专辑名 */
    public String albumName = "";
    /** 发行时间 */
    public String year = "";
    /** 主演信息 */
    public Cast cast;
    /** 专辑描述 */
    public String desc = "";
    /** 简短说明 */
    public String shortName = "";
    /** 是否是付费 (0-正常可播放    1-VIP可播放    2-付费可播放   3-会员或付费可播放    4-直接提示用户需要付费   5-直接提示用户需要开通会员) */
    public int tvIsPurchase = 0;
    public VipInfo vipInfo;
    
    /**
     * Anything other than type 1 counts, including 0 and negatives, so a type left at its default
     * of 1 is never reported here.
     */
    public boolean isFlower(){
    	if(type!=1){
    		return true;
    	}
    	return false;
    }
}
