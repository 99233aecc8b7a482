/*
 * Collects request details as name:value strings in insertion order, so addEntry("a", "b") stores
 * "a:b"; getEntries returns the live list, not a copy.
 */
package com.velreren.tvapi;

import java.util.ArrayList;
import java.util.List;

public final class RequestLogger {

	private List<String> entries = null;
	
	public RequestLogger() {
		entries = new ArrayList<String>(5);
	}
	
	public final void addEntry(String name, String value) {
		entries.add(name+":"+value);
	}

	public final List<String> getEntries() {
		return entries;
	}
	
}
