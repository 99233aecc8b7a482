/*
 * Holds a member's VIP record as raw strings and classifies it. getUserType turns vipType,
 * surplus, status and payType into ints through parseIntOrMinusOne, then tests tiers in a fixed
 * order and returns the first match. getPackageType maps vipType alone to a package, ignoring
 * status and surplus.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.ads.AdInfo;
import com.velreren.tvapi.type.MemberType2;
import com.velreren.tvapi.type.PackageType;

public class QiyiVipInfo extends Model {
	public String name = null;
	public String level = null;
	public String vipType = null;
	public String payType = null;
	public String status = null;
	public String type = null;
	public String mobile = null;
	public String surplus = null;
	public DeadLine deadLine = null;

	/**
	 * The answer depends only on the argument, not on this object's fields; any value other than
	 * NO_VIP_MEMBER counts as VIP.
	 */
	public boolean isVip(MemberType2 vipConfig) {
		if (MemberType2.NO_VIP_MEMBER == vipConfig) {
			return false;
		}
		return true;
	}

	public void setDeadLine(DeadLine deadLine) {
		this.deadLine = deadLine;
	}

	public DeadLine getDeadLine() {
		return deadLine;
	}

	public MemberType2 getUserType() {
		// A field that AdInfo.isEmpty reports as empty becomes -1, which fails every positive or
		// equality test below; a non-numeric string makes Integer.valueOf throw
		// NumberFormatException.
		int vip_type = parseIntOrMinusOne(vipType);
		int vip_surplus = parseIntOrMinusOne(surplus);
		int vip_status = parseIntOrMinusOne(status);
		int pay_type = parseIntOrMinusOne(payType);

		// 白金会员：剩余时间大于0 且状态有效 或者 剩余时间为空 且状态有效。
		if ((4 == vip_type && vip_surplus > 0 && 1 == vip_status)
				|| (4 == vip_type && 1 == vip_status && AdInfo.isEmpty(new String[]{surplus}))) {
			return MemberType2.PLATINUM_VIP_MEMBER;
		}

		// 黄金会员：剩余时间大于0 且状态有效 或者 剩余时间为空 且状态有效。
		if ((1 == vip_type && vip_surplus > 0 && 1 == vip_status)
				|| (1 == vip_type && 1 == vip_status && AdInfo.isEmpty(new String[]{surplus}))) {
			return MemberType2.GOLD_VIP_MEMBER;
		}

		// 白银会员：剩余时间大于0 且状态有效 或者 剩余时间为空 且状态有效。
		if ((3 == vip_type && vip_surplus > 0 && 1 == vip_status)
				|| (3 == vip_type && 1 == vip_status && AdInfo.isEmpty(new String[]{surplus}))) {
			return MemberType2.SILVER_VIP_MEMBER;
		}

		// 手机包月用户：vip_type为1，状态有效，pay_type为1或2
		if (1 == vip_type
				&& 1 == vip_status
				&& ((1 == pay_type) || (2 == pay_type)))
			return MemberType2.PHONE_MONTH_VIP_MEMBER;

		// 有效VIP用户：剩余时间大于0 且状态有效 或者 剩余时间为空 且状态有效
		if ((vip_type > 0 && vip_surplus > 0 && 1 == vip_status)
				|| (vip_type > 0 && 1 == vip_status && AdInfo.isEmpty(new String[]{surplus}))) {
			return MemberType2.VIP_MEMBER;
		}

		// 到期VIP用户：vip_status为2或者为0
		if (2 == vip_status || 0 == vip_status) {
			return MemberType2.EXPIRE_MEMBER;
		}

		return MemberType2.NO_VIP_MEMBER;
	}

	/**
	 * Compares the raw status string, so " 2" or "02" does not count as expired here even though
	 * getUserType would parse them to 2.
	 */
	public boolean isExpiredMember() {
		if ((status.equals("2") || status.equals("0")))
			return true;
		return false;
	}

	public PackageType getPackageType() {
		// Only vipType values 1, 3 and 4 map to a package; any other number, or an empty vipType,
		// gives NO_PACKAGE.
		if (!AdInfo.isEmpty(new String[]{vipType})) {
			int vip_type = Integer.valueOf(vipType);
			if (vip_type == 1) {
				return PackageType.GOLD_PACKAGE;
			} else if (vip_type == 3) {
				return PackageType.SILVER_PACKAGE;
			} else if (vip_type == 4) {
				return PackageType.PLATINUM_PACKAGE;
			}
		}

		return PackageType.NO_PACKAGE;
	}

	private static int parseIntOrMinusOne(String str) {
		return !AdInfo.isEmpty(new String[]{str}) ? Integer.valueOf(str) : -1;
	}
}
