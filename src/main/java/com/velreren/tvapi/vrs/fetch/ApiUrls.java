package com.velreren.tvapi.vrs.fetch;

/** Passport URLs of the account checks: account info and logout, by auth cookie and device id. */
final class ApiUrls extends com.velreren.tvapi.ApiUrls {
	private ApiUrls() {
	}

	static final String ACCOUNT_INFO = passportUrl + "user/info.action?authcookie=%s&device_id=%s";
	static final String LOGOUT = passportUrl + "user/logout.action?authcookie=%s&device_id=%s";
}
