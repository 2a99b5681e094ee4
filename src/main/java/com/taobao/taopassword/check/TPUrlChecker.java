/*
 * Handles items without passwordText by scanning each web URL in item.text and keeping those the
 * configured UrlVerifyAdapter does not empty.
 */
package com.taobao.taopassword.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.taopassword.config.TPGetConfig;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.utils.TaoPasswordUtils;

import java.util.regex.Matcher;

/**
 * 
 * 淘口令打开的链接检测
 * 
 */
public class TPUrlChecker implements ITPChecker {
	private static final String TAG = "TPUrlChecker";

	static {
		ReportUtil.by(-726224242);
		ReportUtil.by(260134428);
	}

	@Override
	public CheckResult check(Context context, TaoPasswordItem item, boolean isClipboard) {
		if (!TextUtils.isEmpty(item.passwordText)) {
			return null;
		}

		CheckResult result = new CheckResult();
		result.isPassword = false;

		Matcher urlMatcher = Patterns.WEB_URL.matcher(item.text);
		UrlVerifyAdapter urlVerifyAdapter = TPGetConfig.getUrlVerifyAdapter();
		while (urlMatcher.find()) {
			String url = urlMatcher.group();

			String subUrl = urlVerifyAdapter.verifyUrl(url);
			if (TextUtils.isEmpty(subUrl)) { // 链接非法
				continue;
			} else {
				result.isPassword = false;
				// A URL the app produced itself sets isPassword. Outside the clipboard it is
				// skipped so that a later foreign URL can still win; from the clipboard it returns
				// at once with matchedText "copy".
				if (TaoPasswordUtils.isSelfUrl(context, subUrl)) { // 自己生成的链接
					result.isPassword = true;
					if (!isClipboard) {
						continue;
					}
				}
				Log.i(TAG, "url=" + subUrl);
				result.isUrl = true;
				result.matchedText = "copy";
				return result;
			}
		}

		// isUrl mirrors isPassword, which is true here only when every verified URL was the app's
		// own and at least one existed; matchedText then keeps CheckResult's default.
		if (result.isPassword) {
			result.isUrl = true;
		} else {
			result.isUrl = false;
		}
		return result;
	}
}
