/*
 * Builds a short error toast from an optional operation label and an optional error text, joining
 * them with a comma only when both are present.
 */
package com.alibaba.taobaotribe;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbErrorToast {
	static {
		ReportUtil.by(-338309315);
	}

	/**
	 * Leaves null or empty input as it is, so an error with no operation gets no leading comma.
	 */
	private static String appendComma(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		return s + ", ";
	}

	/**
	 * Example: operation "Join" and error "full" give "Join" plus the failed text plus ", full";
	 * when both are empty no toast is shown.
	 */
	public static void show(Context context, String operation, String error) {
		String msg = "";
		if (!TextUtils.isEmpty(operation)) {
			msg = operation + context.getString(R.string.aliwx_failed);
		}
		if (!TextUtils.isEmpty(error)) {
			msg = appendComma(msg) + error;
		}
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

}
