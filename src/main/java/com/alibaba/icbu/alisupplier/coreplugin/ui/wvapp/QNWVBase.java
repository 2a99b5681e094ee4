/*
 * Adds an "openWindow" action to WindVane's base bridge that opens a given URL in H5PluginActivity
 * for the foreground user; every other action is passed to WVBase.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.api.WVBase;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

public class QNWVBase extends WVBase {
	private IAccountBehalf mAccountManager = CoreApiImpl.getInstance()
			.getAccountBehalfImpl();

	@Override
	public boolean execute(String action, String params,
			final WVCallBackContext callbackContext) {
		// A blank parameter string or blank url sends an error callback and returns false.
		// Otherwise the page opens with the H5 plugin origin and the foreground user's id, or -1
		// when no account is in the foreground, and success is reported.
		if (StringUtils.equals("openWindow", action)) {
			if (StringUtils.isNotBlank(params)) {
				String url = JSON.parseObject(params).getString("url");
				if (StringUtils.isNotBlank(url)) {
					IAccount foreAccount = mAccountManager.getForeAccount();
					H5PluginActivity
							.startActivity(
									url,
									UniformCallerOrigin.H5_PLUGIN,
									foreAccount == null ? -1L : foreAccount
											.getUserId());
					callbackContext.success();
					return true;
				}
			}
			callbackContext.error();
		} else {
			return super.execute(action, params, callbackContext);
		}

		return false;
	}
}
