/*
 * Holds the raw ad response text, which is null when the fetch threw.
 */
package com.velreren.video.utils.ads;

public final class AdResult
{
	public String response;
}
