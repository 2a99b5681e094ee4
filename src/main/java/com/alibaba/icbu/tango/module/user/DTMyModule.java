/*
 * Weex module answering JS queries about the current user: an id cut from the base module's long
 * user id, and settings built from the instance's UI context.
 */
package com.alibaba.icbu.tango.module.user;

import com.alibaba.icbu.tango.module.DTBaseModule;
import com.alibaba.icbu.tango.user.UserTools;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class DTMyModule extends DTBaseModule {

	private static final String TAG = "tango_DTMyModule";

	@JSMethod
	public void getMyOpenId(JSCallback callback) {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "getMyOpenId userId: ");
		}
		// Drops the first eight characters of the long user id; an id shorter than eight
		// characters makes substring throw.
		String userId = getLongUserId().substring(8);
		if (callback != null) {
			callback.invoke(JsCallbackUtils.buildCallbackData(userId));
		}
	}

	@JSMethod
	public void getUserSetting(JSCallback callback) {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "getUserSetting: ");
		}

		if (callback != null) {
			// Without an instance there is no UI context to build settings from, so no callback is
			// made.
			if (mWXSDKInstance != null) {
				callback.invoke(JsCallbackUtils.buildCallbackData(UserTools.buildUserSettings(mWXSDKInstance.getUIContext())));
			}
		}
	}
}
