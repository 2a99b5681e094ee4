package com.taobao.qianniu.biz.config.remote;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UnreadFlag;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.settings.model.EventSettingChange;

import org.json.JSONObject;

/**
 * Handles the "androidVersion" biz type, whose contents are an app version name. A newer one
 * raises the new-version unread flag and notifies settings.
 */
public class VersionChangeListener extends AbsConfigListener {

	private static final String sTAG = "VersionChangeListener";

	SettingManager settingManager = new SettingManager();
	ConfigManager configManager = ConfigManager.getInstance();
	/**
	 * This is looked up lazily through checkHintService.
	 */
	private IHintService hintService;
	private RemoteConfigManager mRemoteConfigManager;
	private AccountManager mAccountManager;

	static {
		ReportUtil.by(-940275689);
	}

	public VersionChangeListener(){
		mRemoteConfigManager = RemoteConfigManager.getInstance();
		mAccountManager = AccountManager.getInstance();
	}

	@Override
	public void onConfigUpdate(long userId) {
		JSONObject config = mRemoteConfigManager.getConfigByBiztype("androidVersion");
		if(needRefreshConfig("androidVersion", config)) {
			String content = config.optString("contents");
			notifyNewVersion(content, userId);//有新版本就通知
			PriviVel.global().putString(ResourceUtils.getVersionKey("androidVersion"), config.optString("version"));
		}
	}

	public void processConfig(RemoteConfig remoteConfig) {
		if (remoteConfig == null) {
			return;
		}
		// A user id of 0 means the foreground account. The id also selects which user's recorded
		// version is compared.
		long userId = remoteConfig.getUserId() == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
		String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("androidVersion"), "");
		if (remoteConfig.isVersionValid(localVersion)) {
			if (remoteConfig.isContentsValid(userId)) {
				notifyNewVersion(remoteConfig.getContents(), userId);
			}
			PriviVel.global().putString(ResourceUtils.getVersionKey("androidVersion"), remoteConfig.getCurrentBizVersion());
			mRemoteConfigManager.updateConfig(remoteConfig);
		}
	}

	/**
	 * This notifies only when the pushed version is higher than the installed VERSION_NAME and
	 * differs from the one recorded for this user. For example, with 9.1.0 installed and 9.2.0
	 * recorded, a push of 9.3.0 notifies once, and a repeat push of 9.3.0 does nothing.
	 */
	private void notifyNewVersion(String newVersion, long userId) {
		String oldVersion = settingManager.getNewVersion(userId);
		//本地版本
		String curVersion = configManager.getString("VERSION_NAME");
		//比较新版本和本地版本,是否高版本
		boolean newVersionBigger = VersionUtils.compareVersion(newVersion, curVersion) > 0;
		// 比较新版本和本地记录的版本, 是否不同
		boolean newVersionOld = !StringUtils.equals(oldVersion, newVersion);
		if (newVersionBigger && newVersionOld) {
			UnreadFlag.setUnread(UnreadFlag.MASK.NEW_VERSION);
			// Recording the version per user keeps the same version from notifying twice.
			settingManager.setNewVersion(newVersion, userId);
			MsgBus.postMsg(new EventSettingChange(UnreadFlag.MASK.NEW_VERSION));
			// The settings refresh hint is posted only when the service can be found, and the flag
			// and event are raised regardless.
			if (checkHintService()) {
				hintService.post(hintService.buildSettingsRefreshEvent(), false);
			}
		}
	}

	/**
	 * The service is cached once found, and a null lookup is retried on the next call.
	 */
	private boolean checkHintService() {
		if (hintService == null) {
			hintService = ServiceManager.getInstance().getService(IHintService.class);
		}
		return hintService != null;
	}

}
