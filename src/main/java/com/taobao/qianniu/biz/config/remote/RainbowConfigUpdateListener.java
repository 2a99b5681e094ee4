/*
 * Handles two biz types. "userRainbowProxy" is a boolean switch for the rainbow proxy, cached in
 * WebUtils and synced to other processes. "rainbow" holds an ip list and a port that set the
 * rainbow host of the current top environment and are pushed to RBAgent. onConfigUpdate checks
 * both configs held by RemoteConfigManager in turn. processConfig dispatches a pushed RemoteConfig
 * by biz type and ignores any other type. Versions and the rainbow contents live in global
 * PriviVel storage, and the host and port are stored under keys derived from the environment name.
 */
package com.taobao.qianniu.biz.config.remote;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.Env;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RainbowConfigUpdateListener extends AbsConfigListener {

	private static final String sTag = "RainbowConfigUpdateListener";
	private static final String IP_KEY = "ip";
	private static final String PORT_KEY = "port";

	private RemoteConfigManager mRemoteConfigManager;
	private AccountManager mAccountManager;

	static {
		ReportUtil.by(1660624816);
	}

	public RainbowConfigUpdateListener() {
		mRemoteConfigManager = RemoteConfigManager.getInstance();
		mAccountManager = AccountManager.getInstance();
	}

	@Override
	public void onConfigUpdate(long userId) {
		// The two biz types are checked independently, so a proxy refresh neither requires nor
		// blocks a rainbow refresh.
		JSONObject proxyConfig = mRemoteConfigManager.getConfigByBiztype("userRainbowProxy");

		if(needRefreshConfig("userRainbowProxy", proxyConfig)) {
			String content = proxyConfig.optString("contents");
			handleProxyConfig(content);//更新rainbow proxy配置
			PriviVel.global().putString(ResourceUtils.getVersionKey("userRainbowProxy"), proxyConfig.optString("version"));
		}

		JSONObject config = mRemoteConfigManager.getConfigByBiztype("rainbow");
		LogUtil.d(sTag, "onConfigUpdate -- config " + config);
		if(needRefreshConfig("rainbow", config)) {
			String content = config.optString("contents");
			handleRainbowConfig(content);//更新rainbow配置
			PriviVel.global().putString(ResourceUtils.getVersionKey("rainbow"), config.optString("version"));
		}
	}

	public void processConfig(RemoteConfig remoteConfig) {
		if (remoteConfig == null) {
			return;
		}
		// A userId of 0 falls back to the foreground account. The userId is used only for the
		// contents checks below.
		long userId = remoteConfig.getUserId() == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
		if (StringUtils.equals(remoteConfig.getBizType(), "userRainbowProxy")) { //更新的是proxy
			String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("userRainbowProxy"), "");
			if (remoteConfig.isVersionValid(localVersion)) {
				if (remoteConfig.isContentsValid(userId)) {
					handleProxyConfig(remoteConfig.getContents());
				}
				PriviVel.global().putString(ResourceUtils.getVersionKey("userRainbowProxy"), remoteConfig.getCurrentBizVersion());
				// RemoteConfigManager is updated only when the version check passed, in both
				// branches.
				mRemoteConfigManager.updateConfig(remoteConfig);
			}
		} else if (StringUtils.equals(remoteConfig.getBizType(), "rainbow")) { //更新的是rainbow配置
			String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("rainbow"), "");
			LogUtil.d(sTag, "onConfigProcess -- localVersion " + localVersion);
			if (remoteConfig.isVersionValid(localVersion)) {
				if (remoteConfig.isContentsValid(userId)) {
					handleRainbowConfig(remoteConfig.getContents());
				}
				PriviVel.global().putString(ResourceUtils.getVersionKey("rainbow"), remoteConfig.getCurrentBizVersion());
				mRemoteConfigManager.updateConfig(remoteConfig);
			}
		}
	}

	/**
	 * Blank content leaves the proxy setting untouched. Otherwise Boolean.valueOf yields true only
	 * for "true" ignoring case, so "1" or "yes" switch the proxy off.
	 */
	private void handleProxyConfig(String content) {
		if (StringUtils.isBlank(content)) {
			return;
		}
		//缓存代理配置
		WebUtils.setRainbowProxy(Boolean.valueOf(content));
		//跨进程同步
		Bundle params = new Bundle();
		params.putBoolean("switch", Boolean.valueOf(content));
		// The same boolean is sent under "switch" so that other processes apply the value this
		// process cached.
		ProcessSyncManager.getInstance().syncEvent("switchRainbow", params);
	}

	private void handleRainbowConfig(String content) {
		LogUtil.d(sTag, "handleRainbowConfig -- contents " + content);
		// Host and port keys are built from the environment name, so setting or clearing them
		// affects only the current top environment.
		final Env curEnv = ConfigManager.getInstance().getEnvironment().getTopEnv();
		String env = curEnv.name();
		// Blank contents clear the stored host and port, and the blank value is cached as the
		// contents.
		if (!StringUtils.isNotBlank(content)) {
			clearRainbowHost(env);
			PriviVel.global().putString(ResourceUtils.getContentsKey("rainbow"), content);
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray ipArray = jsonObject.optJSONArray(IP_KEY);
			String port = jsonObject.optString(PORT_KEY);
			// An empty or missing ip array or port clears the stored host and returns before the
			// contents are cached.
			if (ipArray == null || StringUtils.isBlank(port) || ipArray.length() <= 0) {
				clearRainbowHost(env);
				return;
			}
			int length = ipArray.length();
			//随机获取一个
			int random = new Random().nextInt(length);
			String host = ipArray.optString(random);
			// Env is updated before anything is persisted, so a failure further down still leaves
			// Env with the new host and port.
			curEnv.setRainbowHost(host);
			curEnv.setRainbowPort(port);
			LogUtil.d(sTag, "rainbow- receive config from remote: %1$s, %2$s", host, port);

			// If the port is not an integer, for example "80a", the host is already stored when
			// putInt's parseInt throws, and that error is swallowed here. parseInt below then
			// throws again into the outer catch, so RBAgent is not updated.
			try {
				PriviVel.global().putString(Utils.getRainbowHostKey(env), host);
				PriviVel.global().putInt(Utils.getRainbowPortKey(env), Integer.parseInt(port));
			} catch (Exception e) {
			}

			CConfig cConfig = new CConfig();
			cConfig.setRainbowHost(host);
			cConfig.setRainbowPort(Integer.parseInt(port));

			LogUtil.d(sTag, "rainbow- update config from remote: " + cConfig);

			// This push is reached only when the host and port were parsed without error.
			RBAgent.getInstance().updateConfig(3, cConfig);
		} catch (Exception e) {
			LogUtil.e(sTag, e.getMessage());
		}
		// The contents are cached after success or after any caught exception, but not after the
		// early return for a missing ip list or port.
		PriviVel.global().putString(ResourceUtils.getContentsKey("rainbow"), content);
	}

	/**
	 * Clears by writing a null host and port 0 under the keys of the given environment.
	 */
	private void clearRainbowHost(String env) {
		PriviVel.global().putString(Utils.getRainbowHostKey(env), null);
		PriviVel.global().putInt(Utils.getRainbowPortKey(env), 0);
	}

}
