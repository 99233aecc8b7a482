/*
 * Carries a user's login, membership and session fields as public defaults; only agenttype starts
 * null.
 */
package com.iqiyi.player.nativemediaplayer;

public class UserInfo {
	public boolean is_login = false;
	public boolean is_member = false;
	public MemberType mem_type = MemberType.MemberTypeNone;
	public int user_state = -1;
	public String passport_cookie = "";
	public String passport_id = "";
	public String user_mail = "";
	public String agenttype;
	public boolean is_heartbeat = false;
}
