/*
 * Exposes a list of string items and a varargs join.
 */
package com.velreren.video.api;

import java.util.List;

public interface ParamProvider {
	public List<String> getItems();
	public String join(String...paramParsers);
}
