/*
 * One module update record whose fields start as null or 0 until set.
 */
package com.velreren.tvapi.tv2.model;

public class ModuleUpdate extends Model{
    public String key;//模块名称key
    public String version;
    public String url;
    public String tip;
    public int upType;//强制更新1或不强制更新0
    public String md5;
}
