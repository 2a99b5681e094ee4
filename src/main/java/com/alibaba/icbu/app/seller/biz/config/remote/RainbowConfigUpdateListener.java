package com.alibaba.icbu.app.seller.biz.config.remote;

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
import com.taobao.qianniu.android.base.Env;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the "userRainbowProxy" and "rainbow" biz types. Both versions are stored globally, not
 * per account.
 */
public class RainbowConfigUpdateListener extends AbsConfigListener {
  private static final String sTag = "RainbowConfigUpdateListener";

  private RemoteConfigManager mRemoteConfigManager;
  private AccountManager mAccountManager;

  private static final String KEY_IP = "ip";
  private static final String KEY_PORT = "port";

  public RainbowConfigUpdateListener() {
    mRemoteConfigManager = RemoteConfigManager.getInstance();
    mAccountManager = AccountManager.getInstance();
  }

  @Override
  public void onConfigUpdate(long userId) {
    JSONObject remoteConfig = mRemoteConfigManager.getConfigByBiztype("userRainbowProxy");
    if (needRefreshConfig("userRainbowProxy", remoteConfig)) {
      handleRainbowProxyConfig(remoteConfig.optString("contents"));
      PriviVel.global().putString(ResourceUtils.getVersionKey("userRainbowProxy"), remoteConfig.optString("version"));
    }

    JSONObject newRainbowConfig = mRemoteConfigManager.getConfigByBiztype("rainbow");
    LogUtil.d(sTag, "onConfigUpdate -- config " + newRainbowConfig);
    if (needRefreshConfig("rainbow", newRainbowConfig)) {
      handleRainbowConfig(newRainbowConfig.optString("contents"));
      PriviVel.global().putString(ResourceUtils.getVersionKey("rainbow"), newRainbowConfig.optString("version"));

    }
  }

  public void onConfigProcess(RemoteConfig remoteConfig) {
    if (remoteConfig == null) {
      return;
    }

    long userId = remoteConfig.getUserId();
    // A config without a user id is checked against the foreground account.
    if (userId == 0) {
      userId = mAccountManager.getForeAccountUserId();
    }

    if (StringUtils.equals(remoteConfig.getBizType(), "userRainbowProxy")) {
      String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("userRainbowProxy"), "");
      if (remoteConfig.isVersionValid(localVersion)) {
        if (remoteConfig.isContentsValid(userId)) {
          handleRainbowProxyConfig(remoteConfig.getContents());
        }
        // The version advances even when the contents are rejected.
        PriviVel.global().putString(ResourceUtils.getVersionKey("userRainbowProxy"), remoteConfig.getCurrentBizVersion());
        mRemoteConfigManager.updateConfig(remoteConfig);
      }
    } else if (StringUtils.equals(remoteConfig.getBizType(), "rainbow")) {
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

  private void handleRainbowProxyConfig(String contents) {
    if (StringUtils.isBlank(contents)) {
      return;
    }

    // Boolean.valueOf gives true only for "true", ignoring case; any other non-blank text turns
    // the proxy off.
    WebUtils.setRainbowProxy(Boolean.valueOf(contents));

    Bundle bundle = new Bundle();
    bundle.putBoolean("switch", Boolean.valueOf(contents));
    // Sends the same switch value to other processes.
    ProcessSyncManager.getInstance().syncEvent("switchRainbow", bundle);
  }

  private void handleRainbowConfig(String contents) {
    LogUtil.d(sTag, "handleRainbowConfig -- contents " + contents);

    // Stored host and port keys are per environment name, so only the current environment is
    // changed.
    Env env = ConfigManager.getInstance().getEnvironment().getTopEnv();
    String envtype = env.name();

    if (StringUtils.isNotBlank(contents)) {
      try {
        JSONObject contentsJson = new JSONObject(contents);
        JSONArray ipJson = contentsJson.optJSONArray(KEY_IP);
        String newRainbowPort = contentsJson.optString(KEY_PORT);

        // A missing or empty ip array clears the stored host and port.
        if (ipJson == null || StringUtils.isBlank(newRainbowPort) || ipJson.length() <= 0) {
          clearRainbowConfig(envtype);
          return;
        }
        // pick one of the offered hosts at random
        int size = ipJson.length();
        // size is at least 1 here, so the index falls in 0 to size - 1. For example, 3 hosts give
        // index 0, 1 or 2.
        String newRainbowHost = ipJson.optString(new Random().nextInt(size));
        env.setRainbowHost(newRainbowHost);
        env.setRainbowPort(newRainbowPort);

        LogUtil.d(sTag, "rainbow- receive config from remote: %1$s, %2$s", newRainbowHost, newRainbowPort);

        try {
          PriviVel.global().putString(Utils.getRainbowHostKey(envtype), newRainbowHost);
          PriviVel.global().putInt(Utils.getRainbowPortKey(envtype), Integer.parseInt(newRainbowPort));
        } catch (Exception e) {
        }

        CConfig conf = new CConfig();
        conf.setRainbowHost(newRainbowHost);
        conf.setRainbowPort(Integer.parseInt(newRainbowPort));
        LogUtil.d(sTag, "rainbow- update config from remote: " + conf);
        RBAgent.getInstance().updateConfig(3, conf);
      } catch (Exception e) {
        LogUtil.e(sTag, e.getMessage());
      }
    } else {
      clearRainbowConfig(envtype);
    }

    // The raw contents are stored even when blank or unparsable.
    PriviVel.global().putString(ResourceUtils.getContentsKey("rainbow"), contents);
  }

  private void clearRainbowConfig(String envName) {
    // The cleared state is a null host and port 0.
    PriviVel.global().putString(Utils.getRainbowHostKey(envName), null);
    PriviVel.global().putInt(Utils.getRainbowPortKey(envName), 0);
  }
}
