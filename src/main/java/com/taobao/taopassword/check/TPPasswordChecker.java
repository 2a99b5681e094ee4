/*
 * Handles items without passwordText. It pulls the first match of the configured password regex
 * from item.text and flags it as the user's own via TaoPasswordUtils.isSelfPassword. The result is
 * labelled "miao" when the whole text also matches the getDnsUrlPattern pattern, else "tao".
 */
package com.taobao.taopassword.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.taopassword.config.TPGetConfig;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.utils.TaoPasswordUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 淘口令检测
 * 
 */
public class TPPasswordChecker implements ITPChecker {

	static {
		ReportUtil.by(-1626199470);
		ReportUtil.by(260134428);
	}

	@Override
	public CheckResult check(Context context, TaoPasswordItem item, boolean isClipboard) {
		if (!TextUtils.isEmpty(item.passwordText)) {
			return null;
		}

		CheckResult result = new CheckResult();
		result.isPassword = false;

		String password = extractPassword(item.text);
		// No match leaves both flags false and matchedText unset.
		if (password == null || TextUtils.isEmpty(password)) {
			result.isUrl = false;
			return result;
		}

		if (TaoPasswordUtils.isSelfPassword(context, password)) {
			result.isPassword = true;
		}

		// Any found password sets isUrl true, whether or not it is the user's own.
		result.isUrl = true;
		if (isMiaoPassword(item.text)) {
			result.matchedText = "miao"; // 喵口令
		} else {
			result.matchedText = "tao"; // 淘口令
		}

		Log.i("TPPasswordChecker", "check password=" + password + "  isSelf=" + result.isPassword);

		return result;
	}

	/**
	 * Any throwable, such as from an invalid or null pattern or null text, is swallowed and read
	 * as no match, so bad config just disables detection.
	 */
	private String extractPassword(String str) {
		try {
			Pattern pattern = Pattern.compile(TPGetConfig.getRegexPattern());
			Matcher matcher = pattern.matcher(str);
			if (matcher.find()) {
				return matcher.group();
			}
		} catch (Throwable e) {
		}
		return null;
	}
	
	private boolean isMiaoPassword(String str) {
		try {
			Pattern pattern = Pattern.compile(TPGetConfig.getDnsUrlPattern());
			Matcher matcher = pattern.matcher(str);
			if (matcher.find()) {
				return true;
			}
		} catch (Throwable e) {
		}
		return false;
	}
}
