/*
 * Lists the SNS platforms, each with the drawable and string resource ids used to draw its
 * share-panel entry. getType maps a platform name to a constant ignoring case, and isWhiteList
 * builds on it to tell whether a name is one of the share platforms.
 */
package com.taobao.daldafen.icbu.sns.sdk.pojo;

import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.io.Serializable;

public enum SNSAuthType implements Serializable {
	NONE("NONE", 0, 0), // 非白名单
	FACEBOOK("FACEBOOK", R.drawable.icon_sns_share_facebook,
			R.string.asc_sns_shareto_facebook), GOOGLE("GOOGLE",
			R.drawable.express_icon_fedex, R.string.asc_sns_shareto_google), LINKED_IN(
			"LINKED_IN", R.drawable.icon_sns_share_linkedin,
			R.string.asc_sns_shareto_linkedin), PINTEREST("PINTEREST",
			R.drawable.icon_sns_share_pinterest,
			R.string.asc_sns_shareto_pinterest);

	/**
	 * The name that getType matches against; resImage and resName are resource ids, and both are 0
	 * for NONE.
	 */
	public String value;
	public int resImage;
	public int resName;

	/**
	 * 绘制分享面板元素
	 */

	private SNSAuthType(String value, int resImage, int resName) {
		this.value = value;
		this.resImage = resImage;
		this.resName = resName;
	}

	/**
	 * Checks each constant's value ignoring case, so "facebook" or "Facebook" gives FACEBOOK. A
	 * null, empty or unrecognized name falls through to NONE.
	 */
	public static SNSAuthType getType(String type) {
		if (TextUtils.isEmpty(type)) {
			return NONE;
		}

		if (type.equalsIgnoreCase(NONE.value)) {
			return NONE;
		} else if (type.equalsIgnoreCase(FACEBOOK.value)) {
			return FACEBOOK;
		} else if (type.equalsIgnoreCase(GOOGLE.value)) {
			return GOOGLE;
		} else if (type.equalsIgnoreCase(LINKED_IN.value)) {
			return LINKED_IN;
		} else if (type.equalsIgnoreCase(PINTEREST.value)) {
			return PINTEREST;
		}
		return NONE;
	}

	/**
	 * Only FACEBOOK, LINKED_IN and PINTEREST give true; GOOGLE, NONE and any name that maps to
	 * NONE give false.
	 */
	public static boolean isWhiteList(String type) {
		// 分享只提供Facebook、LinkedIn和Pinterest三种
		if (getType(type) == FACEBOOK || getType(type) == LINKED_IN || getType(type) == PINTEREST
				) {
			return true;
		}
		return false;
	}

}
