/*
 * Holds a user's authcookie and info and derives the uid and the membership from them, giving
 * defaults when the info is missing.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.tvapi.type.MemberType2;

/** A passport user: the auth cookie and the user info. */
public class User extends Model {
	public String authcookie = "";
	public CommonUserInfo userinfo;

	public String getUid() {
		// Missing userinfo gives an empty uid rather than null.
		return userinfo != null ? userinfo.uid : "";
	}

	public String getCookie() {
		return authcookie;
	}

	/** The membership from the user's VIP info; no VIP info means no VIP. */
	public MemberType2 getUserType() {
		if (userinfo == null || userinfo.getQiyiVipInfo() == null) {
			return MemberType2.NO_VIP_MEMBER;
		}
		return userinfo.getQiyiVipInfo().getUserType();
	}
}
