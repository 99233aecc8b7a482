/*
 * Four VIP states. CheckVipAccountJob writes VIP_VALID or VIP_INVALID onto the holder.
 */
package com.velreren.video.player.data;

/**
 * VIP state
 */
public enum VipState {
    UNKNOWN,
    NOT_VIP,
    VIP_VALID,
    VIP_INVALID
}
