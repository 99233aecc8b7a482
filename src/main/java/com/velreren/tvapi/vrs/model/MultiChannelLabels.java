/*
 * Wraps one ChannelLabels object; setData stores it and getChannelLabels returns it, null until
 * set.
 */
package com.velreren.tvapi.vrs.model;

public class MultiChannelLabels extends Model
{

	 public ChannelLabels data;
	 
	 public void setData(ChannelLabels value)
	 {
		 this.data = value;
	 }
	 
	 public ChannelLabels getChannelLabels()
	 {
		 return data;
	 }
}
