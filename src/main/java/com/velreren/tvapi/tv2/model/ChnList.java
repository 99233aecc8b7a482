/*
 * A numeric channel id and a channel name; the id defaults to zero and the name to empty.
 */
package com.velreren.tvapi.tv2.model;

/** A channel a search hit lies in: its id and name. */
public class ChnList extends Model {
	public int chnId = 0;
	public String chnName = "";
}
