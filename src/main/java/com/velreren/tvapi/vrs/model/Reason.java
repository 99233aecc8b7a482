package com.velreren.tvapi.vrs.model;

/** Why a theme is recommended. */
public class Reason extends Model {
}
