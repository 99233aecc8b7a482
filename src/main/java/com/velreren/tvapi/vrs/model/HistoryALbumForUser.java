/*
 * One page of HistoryAlbum records with a total and page number; the public records list is also
 * reached through a setter and getter.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class HistoryALbumForUser extends Model
{
		  public int total = 0;
		   
		  public int pageNum = 0;
		  
		  /**
		   * Null until set, not an empty list.
		   */
		  public List<HistoryAlbum> records = null;
		  
		  public void setRecords(List<HistoryAlbum> value)
		  {
			    this.records = value;
		  }
		  
		  public List<HistoryAlbum> getRecords()
		  {
			   return this.records;
		  }
		
}
