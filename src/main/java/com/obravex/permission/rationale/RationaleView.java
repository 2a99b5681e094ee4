package com.obravex.permission.rationale;

import android.app.Activity;

import com.obravex.permission.RationaleCallBack;

/**
 * Explains why permissions are needed and hands the user's answer to the callback.
 */
public interface RationaleView {

	void showRationale(Activity activity, RationaleCallBack callBack);
}
