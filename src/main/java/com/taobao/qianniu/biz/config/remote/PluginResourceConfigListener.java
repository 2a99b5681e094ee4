/*
 * Forwards the "pluginResources" remote config to the hybrid app layer as a broadcast, and keeps
 * its contents and version in global PriviVel storage. onConfigUpdate reads the config
 * RemoteConfigManager already holds and applies it when needRefreshConfig agrees. processConfig
 * handles a pushed RemoteConfig, checking its version against the stored one and its contents
 * before applying. Both paths go through handleConfig and then record the version that later
 * checks compare against.
 */
package com.taobao.qianniu.biz.config.remote;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

public class PluginResourceConfigListener extends AbsConfigListener {

	private static final String sTAG = "PluginResourceConfigListener";

	private RemoteConfigManager mRemoteConfigManager;
	private AccountManager mAccountManager;

	static {
		ReportUtil.by(641485788);
	}

	public PluginResourceConfigListener(){
		mRemoteConfigManager = RemoteConfigManager.getInstance();
		mAccountManager = AccountManager.getInstance();
	}

	@Override
	public void onConfigUpdate(long userId) {
		// config is only read after needRefreshConfig returns true, so the version written below
		// is the one that was just applied.
		JSONObject config = mRemoteConfigManager.getConfigByBiztype("pluginResources");
		if(needRefreshConfig("pluginResources", config)) {
			String content = config.optString("contents");
			handleConfig(content);
			PriviVel.global().putString(ResourceUtils.getVersionKey("pluginResources"), config.optString("version"));
		}
	}

	public void processConfig(RemoteConfig remoteConfig) {
		if (remoteConfig == null) {
			return;
		}
		// A userId of 0 means the config names no user, so the foreground account is used for the
		// contents check.
		long userId = remoteConfig.getUserId() == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
		String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("pluginResources"), "");

		//版本号不合法
		if (!remoteConfig.isVersionValid(localVersion)) {
			return;
		}

		if (remoteConfig.isContentsValid(userId)) {
			handleConfig(remoteConfig.getContents());
		}
		// The version is stored once the version check passes, even when the contents check failed
		// and nothing was broadcast.
		PriviVel.global().putString(ResourceUtils.getVersionKey("pluginResources"), remoteConfig.getCurrentBizVersion());
	}

	/**
	 * Broadcasts first and then caches the contents under the contents key. The content may be an
	 * empty string, since optString returns that for a missing "contents".
	 */
	private void handleConfig(String content) {
		Intent intent = new Intent("hybridapp_config_center");
		intent.putExtra("hybridapp_extra_data", content);
		AppContext.getInstance().getContext().sendBroadcast(intent);
		PriviVel.global().putString(ResourceUtils.getContentsKey("pluginResources"), content);
	}

}
