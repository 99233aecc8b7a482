package com.velreren.tvapi.vrs.model;

/** An item of a carousel channel table. */
public class IChannelItem extends Model {
}
