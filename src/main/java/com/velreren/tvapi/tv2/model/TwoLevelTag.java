package com.velreren.tvapi.tv2.model;

/** A tag of a channel's two-level tag list (none of the album provider's own sources has one). */
public class TwoLevelTag extends Model {
}
