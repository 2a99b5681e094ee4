/*
 * Turns the "widgetWorkbenchDegrade" remote config into the workbench degrade flag in
 * WidgetController. onConfigUpdate applies the config held by RemoteConfigManager when
 * needRefreshConfig agrees. processConfig accepts only pushed configs of that biz type, checks
 * version and contents, applies them, stores the version globally and forwards the config to
 * RemoteConfigManager. Both paths set the flag through handleConfig.
 */
package com.taobao.qianniu.biz.config.remote;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

/**
 * 千牛桌面降级
 */
public class WorkbenchDegradeListener extends AbsConfigListener {

	private static final String TAG = "WorkbenchDegradeListener";

	private AccountManager mAccountManager;
	private RemoteConfigManager remoteConfigManager;

	static {
		ReportUtil.by(1919863952);
	}

	public WorkbenchDegradeListener() {
		mAccountManager = AccountManager.getInstance();
		remoteConfigManager = RemoteConfigManager.getInstance();
	}

	@Override
	public void onConfigUpdate(long userId) {
		JSONObject configJson = remoteConfigManager.getConfigByBiztype("widgetWorkbenchDegrade");
		if (needRefreshConfig("widgetWorkbenchDegrade", configJson)) {
			String content = configJson.optString("contents");
			handleConfig(content);//更新配置
			PriviVel.global().putString(ResourceUtils.getVersionKey("widgetWorkbenchDegrade"), configJson.optString("version"));
		}

	}

	public void processConfig(RemoteConfig remoteConfig) {
		if (remoteConfig == null) {
			return;
		}
		// The userId is resolved before the biz type check. A value of 0 falls back to the
		// foreground account and is used only for the contents check.
		long userId = remoteConfig.getUserId() == 0? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();

		if(!StringUtils.equals(remoteConfig.getBizType(), "widgetWorkbenchDegrade")) {
			return;
		}

		String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("widgetWorkbenchDegrade"), "");
		//版本校验
		if (remoteConfig.isVersionValid(localVersion)) {
			//内容校验
			if (remoteConfig.isContentsValid(userId)) {
				handleConfig(remoteConfig.getContents());
			}
			// The version is stored even if the contents check failed, and even if handleConfig
			// hit an exception, because that exception never reaches this method.
			PriviVel.global().putString(ResourceUtils.getVersionKey("widgetWorkbenchDegrade"), remoteConfig.getCurrentBizVersion());
			remoteConfigManager.updateConfig(remoteConfig);
		}
	}

	private void handleConfig(String content) {
		LogUtil.d(TAG, "handleConfig -- workbenchDegrade  " + content);
		try {
			// Only content equal to "true" enables degrade mode. Any other value, including an
			// empty string from a missing "contents", disables it.
			WidgetController.setWorkbenchDegrade(StringUtils.equals("true", content) ? true : false);
		} catch (Exception e) {
			// Errors from WidgetController are logged and swallowed, so both callers still go on
			// to record the version.
			LogUtil.e(TAG, e.getMessage(), e);
		}
	}

}
