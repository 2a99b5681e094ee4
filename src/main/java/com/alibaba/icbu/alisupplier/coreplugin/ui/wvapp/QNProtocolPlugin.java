/*
 * Lets a page run app protocol events and read the foreground user's basic info through the
 * WindVane bridge. On initialize, a ProtocolObserver is registered and bound to a
 * UniformUriExecutor. Protocol results, including those that arrive through onActivityResult, then
 * reach the listener that each request creates. A request becomes a protocol URI built from the
 * event and the biz JSON, and it carries the page's app key when the web view supplies one.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;

public class QNProtocolPlugin extends WVApiPlugin {

    UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();

	ProtocolObserver protocolObserver = new ProtocolObserver();
	private IAccountBehalf mAccountManager = CoreApiImpl.getInstance()
			.getAccountBehalfImpl();

	/**
	 * This must happen before any execute call, because requestProtocol uses the executor already
	 * bound to the observer.
	 */
	@Override  
    public void initialize(Context context, IWVWebView webView, Object param) {  
        super.initialize(context, webView, param);  
        protocolObserver.register(context, null);
        uniformUriExecuteHelper.bind(protocolObserver);
    }  
	
	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		// Both spellings of the action name are accepted and run the same handler.
		if (StringUtils.equals("requestProtocol", action) 
				|| StringUtils.equals("requestProtocal", action)) {
			requestProtocol(params, callbackContext);
			return true;
		} else if (StringUtils.equals("getUserInfo", action)) {
			getUserInfo(params, callbackContext);
			return true;
		}
		return false;
	}

	/**
	 * Always succeeds; with no foreground account the page receives an empty JSON object. The nick
	 * fills both user_nick and username, and the user id is sent as a string.
	 */
	private void getUserInfo(String params, WVCallBackContext callbackContext) {
		IAccount account = mAccountManager.getForeAccount();

		JSONObject userInfo = new JSONObject();
		if (account != null) {
			userInfo.put("user_id", String.valueOf(account.getUserId()));
			userInfo.put("user_nick", account.getNick());
			userInfo.put("avatar", account.getAvatar());
			userInfo.put("username", account.getNick());
		}

		callbackContext.success(userInfo.toString());
	}

	private void requestProtocol(String params, final WVCallBackContext wvCallBackContext) {
		JSONObject paramsJson = JSONObject.parseObject(params);
		// A null parse result fails with RET_FAIL. A missing biz object is replaced with an empty
		// one so that keys can still be added to it.
		if (paramsJson == null) {
			wvCallBackContext.error(WVResult.RET_FAIL);
			return;
		}

		String event = paramsJson.getString("event");
		JSONObject biz = paramsJson.getJSONObject("biz");
		if (biz == null) {
			biz = new JSONObject();
		}
		OnProtocolResultListener onProtocolResultListener = new OnProtocolResultListener() {
            /**
             * 处理返回protocol接口的回调
             *
             * @param isSuccess  是否调用成功
             * @param protocolId 协议编号
             * @param output     协议输出参数
             * @param backIntent 回退Intent
             */
            @Override
            public void onProtocolResult(boolean isSuccess, int protocolId, String output, Intent backIntent) {
                // A missing back intent counts as failure whatever isSuccess says. Otherwise the
                // output is parsed as JSON: success returns its "success" object, and failure
                // returns its "fail" object, or RET_FAIL when that is absent.
                if (backIntent == null) {
                    wvCallBackContext.error(WVResult.RET_FAIL);
                } else {
                    JSONObject data = JSONObject.parseObject(output);
                    if (isSuccess) {
                        wvCallBackContext.success(data.getJSONObject("success").toJSONString());
                    } else {
                        JSONObject fail = data.getJSONObject("fail");
                        if (fail != null) {
                            wvCallBackContext.error(fail.toJSONString());
                        } else {
                            wvCallBackContext.error(WVResult.RET_FAIL);
                        }
                    }
                }
            }
        };

		String appKey = null;
		Activity activity = null;
        // Only a QAP web view supplies an app key and activity; for any other web view both stay
        // null. The key is written into biz before biz is serialized into the URI, so the protocol
        // receives it as source_app_key.
        if (mWebView instanceof IQAPWebView) {
            appKey = ((IQAPWebView) mWebView).getPageContext().getAppKey();
            biz.put("source_app_key", appKey);
            activity = (Activity) ((IQAPWebView) mWebView).getRealContext();
        }
        Uri uri = UniformUri.buildProtocolUri(event, biz.toJSONString(), "windvane.call.0.0");
        // A non-blank app key runs the request with the H5 plugin origin and that key; otherwise
        // it runs with the QN origin and no key.
        if (StringUtils.isNotBlank(appKey)) {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.H5_PLUGIN, appKey, mAccountManager.getForeAccountUserId(), onProtocolResultListener);
        } else {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.QN, mAccountManager.getForeAccountUserId(), onProtocolResultListener);
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the observer can complete protocols that launched another activity for a
		// result.
		protocolObserver.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// The observer is released before the superclass tears down.
		protocolObserver.release();
		super.onDestroy();
	}

}
