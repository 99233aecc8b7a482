/*
 * Base class that makes every VRS model Serializable under a fixed serialVersionUID.
 */
package com.velreren.tvapi.vrs.model;

import java.io.Serializable;

/** Base of the VRS data models: plain public-field objects that fastjson fills. */
public class Model implements Serializable {
	private static final long serialVersionUID = 1L;
}
