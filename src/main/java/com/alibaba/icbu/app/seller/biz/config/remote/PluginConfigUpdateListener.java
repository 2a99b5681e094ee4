package com.alibaba.icbu.app.seller.biz.config.remote;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the "plugin" remote config to the local Plugin table. The last applied version is kept
 * per account, under the key from ResourceUtils.getVersionKey("plugin").
 */
public class PluginConfigUpdateListener extends AbsConfigListener {

  private static final String sTAG = "PluginConfigUpdateListener";
  private RemoteConfigManager mRemoteConfigManager;
  private DBProvider mDBProvider;
  private AccountManager mAccountManager;
  /**
   * Static, so one value is shared by every instance and every user. It holds the user id and
   * contents string that last triggered a refresh, so the same string for another user still
   * refreshes.
   */
  private static String updateTime = "";

  public PluginConfigUpdateListener() {
    mRemoteConfigManager = RemoteConfigManager.getInstance();
    mDBProvider = DBManager.getDBProvider();
    mAccountManager = AccountManager.getInstance();
  }

  @Override
  public void onConfigUpdate(long userId) {
    JSONObject remoteConfig = mRemoteConfigManager.getConfigByBiztype("plugin");
    // Only the "contents" string is passed on here. It decides whether the protocol tree and
    // plugin packages are re-requested.
    if (needRefreshConfig("plugin", remoteConfig, userId)) {
      handleConfig(userId, remoteConfig.optString("contents"));
      // Uses the same per-account key that handleConfig(long, RemoteConfig) reads to compare
      // versions.
      PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("plugin"), remoteConfig.optString("version"));
    }
  }

  public void onConfigProcess(RemoteConfig remoteConfig) {
    if (remoteConfig == null) {
      return;
    }

    if (remoteConfig.getUserId() == 0) {
      // a config without user id applies to every cached online account
      ArrayList<Account> accountList = (ArrayList<Account>) (ArrayList) mAccountManager.getCacheOnlineAccounts();
      for (Account account : accountList) {
        handleConfig(account.getUserId(), remoteConfig);
      }
    } else {
      handleConfig(remoteConfig.getUserId(), remoteConfig);
    }
  }

  /**
   * Contents are applied only when the version check passes. After that the version is stored
   * whether or not the contents were valid or parsed.
   */
  private void handleConfig(long userId, RemoteConfig remoteConfig) {
    String versionKey = ResourceUtils.getVersionKey("plugin");
    String localVersion = PriviVel.account(String.valueOf(userId)).getString(versionKey, "");
    if (remoteConfig.isVersionValid(localVersion)) {
      if (remoteConfig.isContentsValid(userId)) {
        try {
          JSONObject contentsJson = new JSONObject(remoteConfig.getContents());
          String appKey = contentsJson.optString("appkey");
          // The order of the args below must match the column order here: app key first, then user
          // id.
          String where = SqlUtils.buildAnd("APP_KEY", "USER_ID");
          String[] args = new String[]{appKey, String.valueOf(userId)};
          Plugin existPlugin = mDBProvider.queryForObject(Plugin.class, where, args);
          if (existPlugin == null) {
            existPlugin = new Plugin();
            existPlugin.setUserId(userId);
            existPlugin.setAppKey(appKey);
          }
          // Missing fields become "" or 0 through optString and optInt, and overwrite any stored
          // values.
          existPlugin.setCallbackUrl(contentsJson.optString("call_back_url"));
          existPlugin.setStatus(contentsJson.optInt("status"));
          existPlugin.setName(contentsJson.optString("name"));
          // Writes the merged plugin in place of the rows matched by the same where and args.
          mDBProvider.deleteInsertTx(Plugin.class, existPlugin, where, args);
          LogUtil.i(sTAG, "handleConfig");
          // Runs after the database write so the cache rebuild sees the new row.
          PluginRepository.getInstance().resetIMPluginCache(mAccountManager.getAccount(userId));
        } catch (JSONException e) {
          LogUtil.e(sTAG, e.getMessage());
        }
      }
      PriviVel.account(String.valueOf(userId)).putString(versionKey, remoteConfig.getCurrentBizVersion());
      // Only the foreground account's config is passed back to the manager.
      if (userId == mAccountManager.getForeAccountUserId()) {
        mRemoteConfigManager.updateConfig(remoteConfig);
      }

    }
  }

  private void handleConfig(long userId, String UpdateTime) {
    // An unchanged string skips both requests. The stored value is updated only after they are
    // issued.
    String marker = userId + ":" + UpdateTime;
    if (!StringUtils.equals(marker, updateTime)) {
      PluginRepository.getInstance().requestProtocolTree(userId);
      PluginPackageManager.getInstance().refreshPluginsAndPluginPackages(userId);
      updateTime = marker;
    }
  }

}
