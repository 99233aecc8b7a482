/*
 * Gives every model Serializable with a fixed version id and no fields of its own.
 */
package com.velreren.tvapi.tv2.model;

import java.io.Serializable;

/** Base of the tv2 data models: plain public-field objects that fastjson fills. */
public class Model implements Serializable {
	private static final long serialVersionUID = 1L;
}
