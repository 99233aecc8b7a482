/*
 * Carousel channel record whose VIP check and toString summary read the public fields directly.
 */
package com.velreren.tvapi.vrs.model;

public class ChannelCarousel extends Model
{

	public long	id;

	public String name;

	public String code;

	public long tableNo;

	public String logo;

	public String shortName;

	public int boss;

	public boolean isVipChannel()
	{
		// Only the exact value 1 counts as VIP; 0, 2 or negative values all return false.
		if (this.boss == 1)
		{

			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return "id=" + id + ", name=" + name + ",tableNo=" + tableNo + ",shortName=" + shortName + ",boss=" + boss;
	}
}
