package com.velreren.tvapi.vrs.model;

/** The labels of a channel. */
public class ChannelLabels extends Model {
}
