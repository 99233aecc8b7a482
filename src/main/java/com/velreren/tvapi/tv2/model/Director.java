/*
 * A plain pair of an id and a name, both empty by default.
 */
package com.velreren.tvapi.tv2.model;

public class Director extends Model {
    public String id = "";
    public String name = "";
}
