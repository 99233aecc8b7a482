/*
 * Holds an API response whose data part is a User, beside code and msg strings, and getUser
 * returns that data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.User;
import com.velreren.video.api.ApiResult;

/**
 * Api用户信息的Data部分
 * 
 */
public class ApiResultUserInfo extends ApiResult{
    public String code = null;
    public User data = null;
    public String msg = null;
    
    public void setData(User data) {
        this.data = data;
    }

    public User getUser(){
        return data;
    }
    
}
