/*
 * Holds a user's id, name, VIP flag and avatar URL, set only by the constructor. The VIP flag is a
 * Boolean object, so it can be null as well as true or false.
 */
package com.velreren.ads.model;

public final class UserInfo2 {

    private String userId;
    private String userName;
    private Boolean vip;
    private String avatarUrl;

    public UserInfo2(String id, String name, Boolean v, String picUrl){
        userId = id;
        userName = name;
        vip = v;
        avatarUrl = picUrl;
    }

    public final String getUserId(){
        return userId;
    }

    public final String getUserName(){
        return userName;
    }

    public final Boolean getVip(){
        return vip;
    }

    public final String getAvatarUrl(){
        return avatarUrl;
    }
}
