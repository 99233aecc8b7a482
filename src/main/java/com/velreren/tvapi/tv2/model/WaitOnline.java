/*
 * Groups three album lists of upcoming content, and each list stays null until it is assigned.
 */
package com.velreren.tvapi.tv2.model;

import java.util.List;

public class WaitOnline extends Model {

    public List<Album>zixun; //资讯零点看     
    public List<Album>yuansheng; //资讯源声特写
    public List<Album>prevues; //可以点播的预告片数据

    
}
