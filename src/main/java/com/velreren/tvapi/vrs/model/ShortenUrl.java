/*
 * Holds one shortened link in tinyurl and has no behaviour of its own.
 */
package com.velreren.tvapi.vrs.model;

/**
 * 短链接
 */
public class ShortenUrl extends Model {
	public String tinyurl;
}
