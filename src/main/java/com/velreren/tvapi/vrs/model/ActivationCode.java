/*
 * Plain holder for three string fields, each null until assigned.
 */
package com.velreren.tvapi.vrs.model;

public class ActivationCode extends Model
{
	public String orderCode = null;
	public String name = null;
	public String deadline = null;
}
