/*
 * Pairs names with two int ids that default to 0.
 */
package com.velreren.tvapi.tv2.model;

public class Recom extends Model {
    public String name = "";
    public String chnName = "";
    public int qpId;
    public int chnId;
}
