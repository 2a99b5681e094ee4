/*
 * Weex module with small JS helpers: open a schema URI from the hosting activity, echo back an
 * open id, and replace the instance's container info map.
 */
package com.alibaba.icbu.tango.module.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.tango.module.DTBaseModule;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.icbu.tango.utils.SchemaParser;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class DTUtilsModule extends DTBaseModule {

	private static final String TAG = "tango_DTUtilsModule";

	@JSMethod
	public void openSchema(String schema) {
		// Schemas are handled only when the UI context is an Activity, since handleSchema takes
		// one; otherwise the call returns with no effect.
		if (TextUtils.isEmpty(schema) || mWXSDKInstance == null ||
				TextUtils.isEmpty(schema) ||
				!(mWXSDKInstance.getUIContext() instanceof Activity)) {
			return;
		}
		Uri uri = Uri.parse(schema);
		SchemaParser.handleSchema((Activity) mWXSDKInstance.getUIContext(), uri, getLongUserId());
	}

	@JSMethod
	public void encryptOpenId(String openId, JSCallback callback) {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "encryptOpenId: " + openId);
		}
		// The callback gets the open id exactly as passed; an empty or null id gets no reply.
		if (callback != null && !TextUtils.isEmpty(openId)) {
			callback.invoke(JsCallbackUtils.buildCallbackData(openId));
		}

	}

	@JSMethod
	public void writeWeexInstanceContainerInfo(HashMap<String, String> info) {
		if (info == null || info.size() == 0) {
			return;
		}

		Map<String, String> containerInfo = mWXSDKInstance.getContainerInfo();
		if (containerInfo == null) {
			return;
		}
		// Clearing first makes the map hold exactly the given entries, so keys absent from info
		// are dropped.
		containerInfo.clear();
		containerInfo.putAll(info);
	}

	@Override
	public void destroy() {

	}
}
