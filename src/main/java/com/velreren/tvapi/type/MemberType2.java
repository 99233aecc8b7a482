/*
 * Seven membership states, from no VIP through the paid tiers to expired.
 */
package com.velreren.tvapi.type;

/** Membership of a passport user, as QiyiVipInfo reads it. */
public enum MemberType2 {
	NO_VIP_MEMBER, VIP_MEMBER, SILVER_VIP_MEMBER, GOLD_VIP_MEMBER, PLATINUM_VIP_MEMBER,
	PHONE_MONTH_VIP_MEMBER, EXPIRE_MEMBER
}
