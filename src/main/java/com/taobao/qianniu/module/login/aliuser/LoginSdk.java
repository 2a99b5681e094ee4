/*
 * Sets up the Taobao login SDK once per process and lets other threads block until that setup has
 * finished. initSdk maps the configured environment to a login environment type, builds a
 * TaobaoAppProvider carrying the app key and TTID, calls Login.init, sends a monitor track and
 * initializes LoginStatus; then, holding lock, it sets DONE and wakes every waiter. waitSdkReady
 * waits on that same lock until DONE is set.
 */
package com.taobao.qianniu.module.login.aliuser;

import android.alibaba.track.base.model.TrackMap;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoAppProvider;
import com.taobao.daldafen.module.login.utils.ImLog;

import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.TBSdkLog;

public class LoginSdk {

  private static final String TAG = "LoginSdk";
  private static AtomicBoolean DOING = new AtomicBoolean(false);
  private static AtomicBoolean DONE = new AtomicBoolean(false);
  private static final Object lock = new Object();

  private static boolean hasInit = false;

  public static void initSdk(ConfigManager configManager) {
    // A main-thread call is only logged as an error; the setup still runs on that thread.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      ImLog.e(TAG, "initSdk in main thread!");
    }

    // Only the thread that flips DOING from false runs the setup; a concurrent caller returns at
    // once without waiting, and the DONE check stops a rerun after completion.
    if (DOING.compareAndSet(false, true)
        && !DONE.get()) {
      ImLog.d(TAG, "initSdk -- begin");
      TBSdkLog.setTLogEnabled(false);
      TBSdkLog.setPrintLog(true);
      LoginEnvType loginEnvType;
      // DAILY maps to DEV, PRERELEASE to PRE, and any other environment to ONLINE.
      if (configManager.getEnvironment() == ConfigManager.Environment.DAILY) {
        loginEnvType = LoginEnvType.DEV;
      } else if (configManager.getEnvironment() == ConfigManager.Environment.PRERELEASE) {
        loginEnvType = LoginEnvType.PRE;
      } else {
        loginEnvType = LoginEnvType.ONLINE;
      }
      TaobaoAppProvider loginInfo = new TaobaoAppProvider(configManager.getEnvironment());
      loginInfo.setAppkey(configManager.getLoginSDKAppkey());
      loginInfo.setTTID(configManager.getString("APP_TTID"));
      Login.init(AppContext.getInstance().getContext(),
          loginInfo.getTTID(),
          configManager.getVersionName(),
          loginEnvType,
          loginInfo);

      IcbuTrack.monitorTrack("LogoutDialogAppKey", new TrackMap("entry","LoginSdk_initSdk")
          .addMap("loginSDKAppKey",configManager.getLoginSDKAppkey())
          .addMap("loginEnvType", String.valueOf(loginEnvType.getSdkEnvType()))
      );

      LoginStatus.init(AppContext.getInstance().getContext());
      ImLog.d(TAG, "initSdk -- process");
      hasInit = true;
      // DONE is set and notifyAll called under the same lock the waiter checks DONE with, so a
      // waiter cannot test DONE, miss the notify and then sleep.
      synchronized (lock) {
        DONE.set(true);
        DOING.set(false);
        lock.notifyAll();
        ImLog.d(TAG, "initSdk -- end");
      }


    }
  }

  public static void waitSdkReady() {
    if (hasInit) {
      return;
    }
    ImLog.d(TAG, "waitSdkReady -- begin");
    synchronized (lock) {
      while (!DONE.get()) {
        try {
          // The 3-second timeout re-checks DONE on each wake; the loop leaves only once DONE is
          // true, and any exception, including an interrupt, is printed and the wait resumes.
          lock.wait(3000);
          ImLog.d(TAG, "waitSdkReady -- wake");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    ImLog.d(TAG, "waitSdkReady -- end");
  }
}
