/*
 * Handles items that already carry passwordText, the case the other two checkers skip. It scans
 * each web URL in item.text and passes over any that the configured UrlVerifyAdapter empties.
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
import com.taobao.taopassword.utils.TBShareUtils;

import java.util.regex.Matcher;

/**
 * 
 * 淘口令打开的链接扩展检测
 * 
 */
public class TPExtendChecker implements ITPChecker {
	private static final String TAG = "TPExtendChecker";

	static {
		ReportUtil.by(-2023557389);
		ReportUtil.by(260134428);
	}

	@Override
	public CheckResult check(Context context, TaoPasswordItem item, boolean isClipboard) {
		if (TextUtils.isEmpty(item.passwordText)) { // 没有扩展类型，不用检测
			return null;
		}

		CheckResult result = new CheckResult();
		result.isPassword = false;
		result.matchedText = item.passwordText;

		Matcher urlMatcher = Patterns.WEB_URL.matcher(item.text);
		UrlVerifyAdapter urlVerifyAdapter = TPGetConfig.getUrlVerifyAdapter();
		while (urlMatcher.find()) {
			String url = urlMatcher.group();

			String subUrl = urlVerifyAdapter.verifyUrl(url);
			if (TextUtils.isEmpty(subUrl)) { // 链接非法
				continue;
			} else {
				result.isPassword = false;
				String hisUrl = TBShareUtils.get(context, "tb_taopassword_from_pic_save_key");
				// The first verified URL that differs from the one saved under the picture-share
				// key returns at once with isUrl true and isPassword false. A URL equal to the
				// saved one only sets isPassword, and the scan goes on. Ending the loop therefore
				// gives isUrl false, with isPassword true only if at least one verified URL
				// existed and all matched the saved one.
				if (!subUrl.equals(hisUrl)) { // 与图片分享保存的链接不同
					Log.i(TAG, "url=" + subUrl);
					result.isUrl = true;
					return result;
				} else { // 与图片分享保存的链接相同，继续检测
					result.isPassword = true;
				}
			}
		}

		result.isUrl = false;
		return result;
	}
}
