/*
 * Bookkeeping for the "sophixPatch" remote config. onConfigUpdate does nothing when the
 * HOT_PATCH_DEBUG debug key is enabled. Otherwise it refreshes through needRefreshConfig with the
 * given userId and stores the version globally. processConfig checks the pushed config's version
 * against the stored one, logs why it skips contents or versions, then stores the new version and
 * forwards the config to RemoteConfigManager.
 */
package com.taobao.qianniu.biz.config.remote;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

public class SophixUpdateListener extends AbsConfigListener{
	private static final String sTAG = "SophixUpdateListener";
	private RemoteConfigManager mRemoteConfigManager;
	private AccountManager mAccountManager;
	private ConfigManager configManager;

	static {
		ReportUtil.by(-734395131);
	}

	public SophixUpdateListener() {
		mRemoteConfigManager = RemoteConfigManager.getInstance();
		mAccountManager = AccountManager.getInstance();
		configManager = ConfigManager.getInstance();
	}

	@Override
	public void onConfigUpdate(long userId) {
		// The debug check guards only this path. processConfig does not consult it.
		if (DebugController.isEnable(DebugKey.HOT_PATCH_DEBUG)) {
			LogUtil.e(sTAG, "Sophix, debug mode, ignore patch config.");
			return;
		}
		JSONObject config = mRemoteConfigManager.getConfigByBiztype("sophixPatch");
		// This uses the userId-aware needRefreshConfig, but the version is still written to global
		// rather than per-account storage.
		if(needRefreshConfig("sophixPatch", config, userId)) {
			String content = config.optString("contents");
			handleConfig(content);
			PriviVel.global().putString(ResourceUtils.getVersionKey("sophixPatch"), config.optString("version"));
		}
	}

	public void processConfig(RemoteConfig remoteConfig) {
		if (remoteConfig == null) {
			return;
		}
		// A userId of 0 falls back to the foreground account for the contents check.
		long userId = remoteConfig.getUserId() == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
		String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("sophixPatch"), "");
		//版本校验
		if (remoteConfig.isVersionValid(localVersion)) {
			if (remoteConfig.isContentsValid(userId)) {
				handleConfig(remoteConfig.getContents());
			} else {
				LogUtil.i(sTAG, "Sophix: content not valid ");
			}
			// The version is stored and RemoteConfigManager updated even when the contents check
			// failed, as long as the version check passed.
			PriviVel.global().putString(ResourceUtils.getVersionKey("sophixPatch"), remoteConfig.getCurrentBizVersion());
			mRemoteConfigManager.updateConfig(remoteConfig);
		} else {
			// The local version is logged so that a rejected update can be compared with what is
			// stored.
			LogUtil.i(sTAG, "Sophix: version not valid, loc=" +localVersion);
		}
	}

	private void handleConfig(String content) {
	}

}
