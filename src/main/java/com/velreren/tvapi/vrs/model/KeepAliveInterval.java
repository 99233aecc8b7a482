/*
 * Carries an interval value and an auth cookie string.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.ads.AdInfo;

public class KeepAliveInterval extends Model
{
    public int interval;
    public String authcookie;

	public boolean isAuthCookiIsEmpty(){
		// Passes the cookie as a one-element array to AdInfo.isEmpty and returns its answer.
		return AdInfo.isEmpty(new String[]{this.authcookie});
	}
}
