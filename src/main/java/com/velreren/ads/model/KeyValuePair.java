/*
 * Holds one string key and its string value, both set by the constructor and read through getters.
 */
package com.velreren.ads.model;

public final class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair(String name, String content){
        key = name;
        value = content;
    }

    public final String getKey(){
        return key;
    }

    public final String getValue(){
        return value;
    }
}
