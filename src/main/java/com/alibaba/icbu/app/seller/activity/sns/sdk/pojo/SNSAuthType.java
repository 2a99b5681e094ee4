/*
 * Lists the social platforms the share feature knows. Each constant has a wire name plus drawable
 * and string resource ids, and platform names from the server are mapped onto the constants.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.io.Serializable;

public enum SNSAuthType implements Serializable {

	/**
	 * NONE has 0 in place of both resource ids, and 0 is not a valid Android resource id.
	 */
	NONE("NONE", 0, 0),
	FACEBOOK("FACEBOOK", R.drawable.icon_sns_share_facebook, R.string.share_facebook),
	GOOGLE("GOOGLE", R.drawable.express_icon_fedex, R.string.sns_google),
	LINKED_IN("LINKED_IN", R.drawable.icon_sns_share_linkedin, R.string.share_linkedin),
	PINTEREST("PINTEREST", R.drawable.icon_sns_share_pinterest, R.string.share_pinterest);

	public String value;

	public int resImage;
	public int resName;
	
	SNSAuthType(String value, int resImage, int resName){
		this.value = value;
		this.resImage = resImage;
		this.resName = resName;
	}
	
	/**
	 * Matching ignores case and falls back to NONE for null, empty or unknown names, so
	 * "linked_in" gives LINKED_IN while "LinkedIn" gives NONE.
	 */
	public static SNSAuthType getType(String name) {
		if(TextUtils.isEmpty(name)) 
			return SNSAuthType.NONE;

		if(name.equalsIgnoreCase(NONE.value))
			return SNSAuthType.NONE;
		
		if(name.equalsIgnoreCase(FACEBOOK.value))
			return SNSAuthType.FACEBOOK;

		if (name.equalsIgnoreCase(GOOGLE.value))
			return SNSAuthType.GOOGLE;

		if(name.equalsIgnoreCase(LINKED_IN.value))
			return SNSAuthType.LINKED_IN;

		if(name.equalsIgnoreCase(PINTEREST.value))
			return SNSAuthType.PINTEREST;

		return SNSAuthType.NONE;
	}
	
	/**
	 * GOOGLE and NONE are left out, so isWhiteList("Facebook") is true and isWhiteList("google")
	 * is false.
	 */
	public static boolean isWhiteList(String paltform) {
		return getType(paltform) == SNSAuthType.FACEBOOK ||
				getType(paltform) == SNSAuthType.LINKED_IN ||
				getType(paltform) == SNSAuthType.PINTEREST;
	}
}
