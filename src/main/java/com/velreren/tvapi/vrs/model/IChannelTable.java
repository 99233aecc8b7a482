/*
 * Channel table record with empty or zero defaults, plus an IChannelItem list stored by setItems
 * and read by getItems.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class IChannelTable extends Model
{

	public String id = "";

	public int num = 0;

	public String image = "";

	/**
	 * Null until setItems runs.
	 */
	public List<IChannelItem> items = null;

	public void setItems(List<IChannelItem> list)
	{
		this.items = list;
	}

	public List<IChannelItem> getItems()
	{
		return items;
	}
}
