/*
 * Keeps the latest ACCS connection state in a static field and pushes it to the registered
 * AccsConnectListeners. onConnectStateChanged is the entry point: it logs the change and, in debug
 * builds, logs disconnects with a stack trace. On null info it clears the stored state; otherwise
 * it copies the TaoBaseService.ConnectInfo into a new AccsConnectInfo, stores it and notifies the
 * listeners. AccsInterfaceImpl.getCurrentAccsConnectInfo reads the stored snapshot.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.impl.interfaces.AccsInterfaceImpl;
import android.alibaba.support.accs.util.AccsUtil;
import android.util.Log;

import com.alibaba.android.intl.accs.interfaces.AccsConnectInfo;
import com.alibaba.android.intl.accs.interfaces.AccsConnectListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.log.TLog;

import java.util.List;

public class AccsConnectReceiver {

  private static final String TAG = "[ATMAccsConnectChange";

  /**
   * Null until the first non-null change, and reset to null when a null ConnectInfo arrives.
   */
  private static AccsConnectInfo mAccsConnectInfo;

  // 仅提供静态方法，不允许实例化
  private AccsConnectReceiver() {
  }

  @Deprecated
  public static AccsConnectInfo getCurrentAccsConnectInfo() {
    return mAccsConnectInfo;
  }

  private static void notifyConnectedChanged(TaoBaseService.ConnectInfo connectInfo) {
    // A fresh object is built on every change, so the field is replaced rather than mutated and
    // earlier readers keep their snapshot.
    final AccsConnectInfo accsChangeInfo = new AccsConnectInfo();
    accsChangeInfo.connected = connectInfo.connected;
    accsChangeInfo.host = connectInfo.host;
    accsChangeInfo.isCenterHost = connectInfo.isCenterHost;
    accsChangeInfo.isInapp = connectInfo.isInapp;
    accsChangeInfo.errorCode = connectInfo.errorCode;
    accsChangeInfo.errorDetail = connectInfo.errordetail;

    // The state is stored before listeners run, so a listener that calls getCurrentAccsConnectInfo
    // sees the new state.
    mAccsConnectInfo = accsChangeInfo;

    List<AccsConnectListener> mAccsConnectListeners =
      AccsInterfaceImpl.getAccsConnectListeners();
    if (mAccsConnectListeners == null) {
      return;
    }

    // Null entries are skipped. An exception in one listener ends the loop, because it is caught
    // only in onConnectStateChanged, so later listeners miss that change.
    for (AccsConnectListener listener : mAccsConnectListeners) {
      if (listener != null) {
        listener.onConnectChanged(accsChangeInfo);
      }
    }
  }

  /**
   * 记录连接状态变化，并通知已注册的连接监听
   */
  public static void onConnectStateChanged(TaoBaseService.ConnectInfo connectInfo,
                                           boolean boolAccsChange) {
    String strInfo;
    if (null != connectInfo) {
      strInfo = connectInfo.toString();
    } else {
      strInfo = "ConnectInfoNull";
    }

    // boolAccsChange is logged as "connected" and is separate from connectInfo.connected.
    TLog.loge(
      "[ATM", "MPMSGS",
      TAG
        + " connected=" + boolAccsChange + ", info=" + strInfo
    );

    if (AccsUtil.isDebug()) {
      if (!boolAccsChange) {
        // The IllegalAccessError is only created to attach a stack trace to the log and is never
        // thrown.
        Log.e(
          TAG, "onConnectStateChanged onDisconnected. info=" + strInfo,
          new IllegalAccessError("onConnectStateChanged"));
      }
    }

    // A null info clears the stored state without notifying any listener.
    if (null == connectInfo) {
      mAccsConnectInfo = null;
      return;
    }

    try {
      notifyConnectedChanged(connectInfo);
    } catch (Throwable exc) {
      // 监听回调异常忽略
    }
  }
}
