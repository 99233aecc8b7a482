/*
 * Wraps a list of CollectAlbum entries alongside two integer counters; setData stores the list and
 * getCollectAlbums returns it.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class CollectListData extends Model
{
		  /**
		   * Null until setData runs, so getCollectAlbums callers must handle null.
		   */
		  private List<CollectAlbum> albums = null;
	
		  public int qidan_cnt = 0;
		  
		  public int cnt = 0;
		  
	public void setData(List<CollectAlbum> list)
	{
		this.albums = list;
	}
		  
	public List<CollectAlbum> getCollectAlbums()
	{
		return albums;
	}
}
