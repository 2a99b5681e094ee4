/*
 * Bridges a hybrid WindVane page back to the native screen that launched it. When the page calls
 * the redirectTask action, or native code calls redirectTask, the forward data goes into the
 * result Intent of the hosting Activity. That Activity is then finished, so the launcher receives
 * the data in its own onActivityResult. A static AliHybridCallback, shared by every instance, is
 * used after a sign-in check returns.
 */
package com.alibaba.support.onetouch.hybird.plugin;

import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.HybridResult;
import com.alibaba.android.intl.hybrid.interfaces.AliHybridCallback;
import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.support.onetouch.model.ForwardInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * OneTouch Hybrid侧强提醒的WebView关闭时处理逻辑
 */
public class AliOneTouchHybridPlugin extends WVApiPlugin implements
		HybridOneTouchPlugin {

	/**
	 * Static, so one callback set through setAliCallback serves every plugin instance until it is
	 * replaced.
	 */
	private static AliHybridCallback callback;

	private WVCallBackContext mCallback;
	private String jumpUrl;

	private Map<String, String> wdmClickMap = new HashMap<String, String>();
	private Map<String, String> wdmExposureMap = new HashMap<String, String>();
	private Map<String, String> wdmPageEnterMap = new HashMap<String, String>();

	public AliOneTouchHybridPlugin() {
		super();
	}

	public static final String EXTRA_GOTO_ORDER_LIST = "goto_order_list";
	public static final String CUSTOM_ACTION_GOTO_ORDER_LIST_FLAG = "back_to_order_list_flag";
	public static final int REQUEST_CHECK_SIGN_IN = 9001;

	public static void setAliCallback(AliHybridCallback callback) {
		AliOneTouchHybridPlugin.callback = callback;
	}

	/**
	 * 处理hybrid侧调用的action，目前只处理redirectTask
	 */
	@Override
	public boolean execute(String action, String params,
			WVCallBackContext callBackContext) {

		boolean result = false;

		if (TextUtils.isEmpty(action)) {
			if (result) {
				WVResult ret = new WVResult();
				ret.setData(((HybridResult)null).getParam());
				if (((HybridResult)null).isSuccess()) {
					callBackContext.success(ret);
				} else {
					callBackContext.error(ret);
				}
			}
			// An empty action is reported as handled and nothing else happens.
			result = true;
		} else if ("redirectTask".equals(action)) {
			//解析转发信息，并返回给调用方页面
			try {
				// params must be ForwardInfo JSON; a parse failure is swallowed and false is
				// returned, as it is for any action other than the two checked here.
				ForwardInfo forwardInfo = JsonMapper.json2pojo(
						params, ForwardInfo.class);
				if (forwardInfo != null){
					onSelectTaskGoodForwardManEmail(forwardInfo);
					result = true;
				}
			} catch (Exception e) {

			}
		}
		return result;
	}

	private void onSelectTaskGoodForwardManEmail(ForwardInfo data){
		// Outside an Activity context, nothing is returned and nothing is closed.
		if (mContext instanceof Activity) {
			Intent intent = new Intent();
			intent.putExtra("ForwardInfo",data);
			((Activity) mContext).setResult(Activity.RESULT_OK,intent);
			((Activity) mContext).finish();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only the sign-in check request is handled. On RESULT_OK, the page gets the common
		// constants as JSON and the static callback loads jumpUrl. On any other result, the
		// pending callback is dropped so it is not answered later.
		if (requestCode == REQUEST_CHECK_SIGN_IN) {
			if (resultCode == Activity.RESULT_OK) {
				WVResult ret = new WVResult();
				ret.setData(ALICommonConstants.getInstance().toJsonObject());
				if (mCallback != null) {
					mCallback.success(ret);
				}
				if (callback != null) {
					callback.loadWebUrl(jumpUrl);
				}
			} else {
				mCallback = null;
			}
		}
	}

	@Override
	public void redirectTask(ForwardInfo forwardInfo) {
		// Gives the same result delivery as the redirectTask action, for native callers of
		// HybridOneTouchPlugin.
		if (mContext instanceof Activity) {
			Intent intent = new Intent();
			intent.putExtra("ForwardInfo",forwardInfo);
			((Activity) mContext).setResult(Activity.RESULT_OK,intent);
			((Activity) mContext).finish();
		}
	}
}
