/*
 * Applies the "protocol" remote config to ProtocolRepository for each account separately.
 * onConfigUpdate reloads remote protocols for the given user and records the version only if the
 * reload reports success. processConfig accepts only RemoteConfigs of biz type "protocol". A
 * userId of 0 fans out to every cached online account; any other userId targets that one account.
 * applyProtocolConfig checks the per-account version, parses the contents as JSON for
 * ProtocolRepository, stores the version, and forwards the config to RemoteConfigManager only for
 * the foreground account.
 */
package com.taobao.qianniu.biz.config.remote;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.repository.ProtocolRepository;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the "protocol" biz type. Versions are stored per account through PriviVel.account, so each
 * account tracks its own protocol version.
 */
public class ProtocolUpdateListener extends AbsConfigListener{
	static final String sTAG = "ProtocolUpdateListener";

	private AccountManager mAccountManager;
	private RemoteConfigManager mRemoteConfigManager;

	static {
		ReportUtil.by(1135583258);
	}

	public ProtocolUpdateListener() {
		mAccountManager = AccountManager.getInstance();
		mRemoteConfigManager = RemoteConfigManager.getInstance();
	}

	@Override
	public void onConfigUpdate(long userId) {
		JSONObject config = mRemoteConfigManager.getConfigByBiztype("protocol");
		if(needRefreshConfig("protocol", config, userId)) {
			// When reloadRemote returns false, the stored version is left unchanged.
			if(ProtocolRepository.getInstance().reloadRemote(mAccountManager.getAccount(userId))) {//更新远程协议
				PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("protocol"),
						config.optString("version"));
			}
		}
	}

	public void processConfig(RemoteConfig remoteConfig) {
		if (remoteConfig == null) {
			return;
		}
		long userId = remoteConfig.getUserId();
		if (!StringUtils.equals(remoteConfig.getBizType(), "protocol")) {
			return;
		}
		if (userId == 0) {
			// Each online account gets its own version check and its own stored version, because
			// versions are keyed per account.
			ArrayList<Account> accountList = (ArrayList<Account>) mAccountManager.getCacheOnlineAccounts();
			for (Account account : accountList) {
				applyProtocolConfig(account.getUserId(), remoteConfig);
			}
		} else {
			applyProtocolConfig(userId, remoteConfig);
		}
	}

	private void applyProtocolConfig(long userId, RemoteConfig remoteConfig) {
		String localVersion = PriviVel.account(String.valueOf(userId)).getString(ResourceUtils.getVersionKey("protocol"), "");
		if (!remoteConfig.isVersionValid(localVersion)) {
			return;
		}
		if (remoteConfig.isContentsValid(userId)) {
			try {
				JSONObject protocolJson = new JSONObject(remoteConfig.getContents());
				ProtocolRepository.getInstance().updateProtocol(protocolJson, userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The version is written whenever the version check passed, whether or not the contents
		// were valid or parsed.
		PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("protocol"), remoteConfig.getCurrentBizVersion());
		// With a fan-out over several accounts, only the iteration for the foreground account
		// updates RemoteConfigManager.
		if (userId == mAccountManager.getForeAccountUserId()) {
			mRemoteConfigManager.updateConfig(remoteConfig);
		}
	}

}
