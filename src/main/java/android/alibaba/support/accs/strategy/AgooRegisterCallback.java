/*
 * Receives the result of Agoo registration. On failure it marks the Agoo bind as failed and
 * reports a monitor event, but only when the app was launched by icon. On success it marks the
 * bind as successful, unregisters the network listener receiver and binds runtime users with the
 * application captured at construction.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.AccsInitializer;
import android.alibaba.support.accs.AccsUserManager;
import android.alibaba.support.accs.util.AccsMonitorConstant;
import android.alibaba.support.accs.util.AccsUtil;
import android.app.Application;

import com.alibaba.android.sourcingbase.utils.AppStartMonitor;
import com.taobao.agoo.IRegister;

public class AgooRegisterCallback extends IRegister {
  private final Application mApplication;

  public AgooRegisterCallback(Application application) {
    mApplication = application;
  }

  @Override
  public void onFailure(String s, String s1) {
    AccsUserManager.setBindAgooSuccess(false);
    if (AccsUtil.isDebug()) {
      AccsUtil.d("AgooRegister.onFailure--------------->>errorCode: " + s + ", errorMsg: " + s1);
    }

    // Failures are monitored only for icon launches.
    if (AppStartMonitor.getInstance().isLaunchByIcon()) {
      AccsMonitorConstant.accsMonitor("agooRegisterFailure", null, s, s1);
    }
  }

  @Override
  public void onSuccess(String taobaoDeviceToken) {
    if (AccsUtil.isDebug()) {
      AccsUtil.d("AgooRegister.onSuccess--------------->>taobaoDeviceToken: " + taobaoDeviceToken);
    }

    AccsUserManager.setBindAgooSuccess(true);
    AccsInitializer.unregisterNetworkListenerBroadcastReceiver();
    // IntlAppReceiver.onBindApp makes the same call with 1 after a successful ACCS app bind.
    AccsUserManager.bindUserWithRuntime(mApplication, 2);
  }
}
