/*
 * Holds a rules string and three ints, defaulting to null and 0.
 */
package com.velreren.tvapi.tv2.model;

public class RefreshTime extends Model {
    public String rules;
    public int id;
    public int level;
    public int isDefault;
}
