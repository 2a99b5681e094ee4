/*
 * Checks a URL's signature. It takes the value of the first sm= query parameter, strips that
 * parameter from the URL, passes the rest to the configured URLEncryptAdapter, and compares the sm
 * value with the adapter's getSign(). On a match the whole URL, sm included, comes back; an empty
 * string means rejected.
 */
package com.taobao.taopassword.check;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.taopassword.config.TPShareConfig;
import com.taobao.taopassword.url.URLEncryptAdapter;

/**
 * 
 * 淘口令默认的验证URL合法性处理
 * 
 */
public class DefaultUrlVerifyAdapter implements UrlVerifyAdapter {

	static {
		ReportUtil.by(-639652740);
		ReportUtil.by(1224781107);
	}

	/**
	 * 验证URL是否是从分发侧URL
	 * 
	 * @param url
	 *            需要验证的url
	 * @return 经过验证后的url，空字符串表示url非法，一切都是以返回值为准，而不是传入参数
	 */
	@Override
	public String verifyUrl(String url) {
		Log.i("DefaultUrlVerifyAdapter", "verifyURL url=" + url);
		// Empty input, or a missing or empty sm value, rejects at once without consulting the
		// encrypt adapter.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String checkSign = getSmFromUrl(url);
		Log.i("DefaultUrlVerifyAdapter", "verifyURL checkSign=" + checkSign);
		if (TextUtils.isEmpty(checkSign)) {
			return "";
		}
		String subUrl = removeSmFromUrl(url);
		Log.i("DefaultUrlVerifyAdapter", "verifyURL after remove sm url=" + subUrl);
		URLEncryptAdapter encryptAdapter = TPShareConfig.getUrlEncryptAdapter();
		// encryptURL is given the URL without sm before getSign is read.
		String crySubUrl = encryptAdapter.encryptURL(subUrl);
		String sign = encryptAdapter.getSign();
		Log.i("DefaultUrlVerifyAdapter", "verifyURL  sign=" + sign + "  signUrl=" + crySubUrl);
		if (!checkSign.equals(sign)) {
			return "";
		}

		return url;
	}

	/**
	 * Returns the text after "sm=" in the first &-separated query parameter that starts with it,
	 * e.g. "a?x=1&sm=abc" gives "abc". It returns null when there is no ?, nothing after it, or no
	 * such parameter. A bare "sm=" yields "", which verifyUrl rejects.
	 */
	private static String getSmFromUrl(String url) {
		String sm = null;
		int offset = url.indexOf("?");
		if (offset == -1 || offset + 1 == url.length()) { // 没有参数
			return null;
		}
		String paramstr = url.substring(offset + 1);
		if (!TextUtils.isEmpty(paramstr)) {
			String[] array = paramstr.split("&");
			Log.i("DefaultUrlVerifyAdapter", "removeSmFromUrl paramstr=" + paramstr + " array.size=" + array.length);
			for (int index = 0; index < array.length; index++) {
				Log.i("DefaultUrlVerifyAdapter", "removeSmFromUrl array[" + index + "]=" + array[index]);
				array[index].replace(" ", "");
				if (array[index].startsWith("sm=")) {
					sm = array[index];
					break;
				}
			}
		}
		if (!TextUtils.isEmpty(sm)) {
			sm = sm.substring(3);
		}
		Log.i("DefaultUrlVerifyAdapter", "getSMFromURL smstr=" + sm);
		return sm;
	}

	private static String removeSmFromUrl(String url) {
		String subUrl = url;

		String smstr = null;
		int offset = url.indexOf("?");
		if (offset == -1) {
			return subUrl;
		}
		if (offset + 1 == url.length()) { // 说明"?"是URL的最后一个字符，把"?"剔除掉
			return url.substring(0, offset);
		}
		String paramstr = url.substring(offset + 1); // 找到sm=是处于哪一个参数位置，组包的时候要尽可能的保证原来参数顺序
		int smpos = offset + 1;
		if (!TextUtils.isEmpty(paramstr)) {
			String[] array = paramstr.split("&");
			Log.i("DefaultUrlVerifyAdapter", "removeSmFromUrl paramstr=" + paramstr + " array.size=" + array.length);
			for (int index = 0; index < array.length; index++) {
				Log.i("DefaultUrlVerifyAdapter", "removeSmFromUrl array[" + index + "]=" + array[index]);
				if (array[index].startsWith("sm=")) {
					smstr = array[index];
					break;
				}
				// smpos advances by each earlier parameter's length plus its &, so it ends at the
				// start of the sm parameter and the other parameters keep their order.
				smpos += array[index].length() + 1;
			}
		}
		if (!TextUtils.isEmpty(smstr)) {
			int startpos = smpos;
			int sublen = smstr.length();
			int endpos = startpos + 1 + sublen;
			int len = url.length();
			// For "a?x=1&sm=abc&y=2", the sm part and the & after it are cut, giving "a?x=1&y=2".
			// When sm is last, as in "a?x=1&sm=abc", the branch below drops the preceding &
			// instead, giving "a?x=1", or drops the ? if sm was the only parameter.
			if (len > endpos) {
				subUrl = url.substring(0, startpos) + url.substring(endpos);
			} else { // 说明sm=是待验证URL的最后一个参数
				subUrl = url.substring(0, startpos - 1);
			}
		}

		Log.i("DefaultUrlVerifyAdapter", "removeSmFromUrl subUrl=" + subUrl);
		return subUrl;
	}
}
