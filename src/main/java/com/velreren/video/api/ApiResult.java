/*
 * Holds the code and msg that every reply shares, judges success from the code, and keeps the
 * timings that BaseRequest sets only on a successful reply.
 */
package com.velreren.video.api;

import java.util.List;

/**
 * Base of every API result: the server's code and msg, parsed by fastjson into the public fields,
 * plus the request timings the request job attaches.
 */
public class ApiResult {
	public String code = "";
	public String msg = "";
	private List<Integer> requestTimes;
	private int parseTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** VRS success code. */
	public boolean isSuccessfull() {
		// Calls getCode rather than reading code, so a subclass that overrides getCode decides
		// success; a null code is never a success.
		return "A00000".equals(getCode());
	}

	public void setRequestTimes(List<Integer> requestTimes) {
		this.requestTimes = requestTimes;
	}

	public void setParseTime(int parseTime) {
		this.parseTime = parseTime;
	}
}
