/*
 * Implements the AccsInterface facade by passing each call to AccsUserManager, AccsInitializer,
 * IntlAppReceiver, AccsConnectReceiver or the ACCSClient for an app name. The bind and unbind
 * methods first swap the given context for its application context when there is one, then hand it
 * to AccsUserManager. The Agoo variants also keep a runtime user list in step, registering or
 * unregistering the id before the bind call. The static getters expose the listener lists held in
 * AccsInterface's static fields. AccsConnectReceiver and IntlAppReceiver read these lists to fan
 * out connection and bind events.
 */
package android.alibaba.support.accs.impl.interfaces;

import android.alibaba.support.accs.AccsEnvironment;
import android.alibaba.support.accs.AccsInitializer;
import android.alibaba.support.accs.AccsUserManager;
import android.alibaba.support.accs.strategy.AccsConnectReceiver;
import android.alibaba.support.accs.strategy.IntlAppReceiver;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.intl.accs.interfaces.AccsBusinessDataListener;
import com.alibaba.android.intl.accs.interfaces.AccsConnectInfo;
import com.alibaba.android.intl.accs.interfaces.AccsConnectListener;
import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.intl.accs.interfaces.AccsTagListener;
import com.alibaba.android.intl.accs.interfaces.OnAccsBindListener;
import com.taobao.accs.ACCSClient;

import java.util.List;

public class AccsInterfaceImpl extends AccsInterface {
  @Override
  public void bindAccsUser(Context context, String userId) {
    // The application context is used when available. A null context, or one whose
    // getApplicationContext returns null, is passed through unchanged.
    if (null != context) {
      Context applicationContext = context.getApplicationContext();
      if (null != applicationContext) {
        context = applicationContext;
      }
    }
    AccsUserManager.bindAccsUserId(context, userId);
  }

  /**
   * 注册 Agoo 的外部用户并绑定
   */
  @Override
  public void bindAgooUser(Context context, String userId) {
    // The runtime Agoo user is registered before the context check, so it is recorded even when
    // context is null.
    AccsUserManager.registerRuntimeAgooUser(userId);

    if (null != context) {
      Context applicationContext = context.getApplicationContext();
      if (null != applicationContext) {
        context = applicationContext;
      }
    }
    AccsUserManager.bindAgooUserId(context, userId);
  }

  /**
   * 检查当前 Accs 是否已连接
   */
  @Override
  public boolean isAccsConnected(String appName) {
    // Any exception from getting the client or querying it is printed and reported as false.
    // Callers therefore cannot tell "not connected" apart from a failed lookup.
    try {
      return ACCSClient.getAccsClient(appName).isAccsConnected();
    } catch (Exception exc) {
      exc.printStackTrace();
    }
    return false;
  }

  /**
   * 网络是否可用
   */
  @Override
  public boolean isNetworkReachable(String appName) {
    try {
      // Uses the same exception-to-false rule as isAccsConnected.
      return ACCSClient.getAccsClient(appName).isNetworkReachable();
    } catch (Exception exc) {
      exc.printStackTrace();
    }
    return false;
  }

  @Override
  public void unbindAccsUser(Context context, String userId) {
    if (null != context) {
      Context applicationContext = context.getApplicationContext();
      if (null != applicationContext) {
        context = applicationContext;
      }
    }
    AccsUserManager.unbindAccsUserId(context, userId);
  }

  @Override
  public void unbindAgooUser(Context context, String userId) {
    // This mirrors bindAgooUser: the runtime list is updated before the unbind call.
    AccsUserManager.unregisterRuntimeAgooUser(userId);

    if (null != context) {
      Context applicationContext = context.getApplicationContext();
      if (null != applicationContext) {
        context = applicationContext;
      }
    }
    AccsUserManager.unbindAgooUserId(context, userId);
  }

  /**
   * 解除全部用户绑定
   */
  @Override
  public void unbindAllUser(Context context) {
    if (null != context) {
      Context applicationContext = context.getApplicationContext();
      if (null != applicationContext) {
        context = applicationContext;
      }
    }

    // The ACCS side is unbound by passing the literal "#alluser#" as the user id, while the Agoo
    // side has its own unbind-all call. The runtime Agoo list is cleared last.
    AccsUserManager.unbindAccsUserId(context, "#alluser#");
    AccsUserManager.unbindAllAgooUserId(context);
    AccsUserManager.clearRuntimeAgooUsers();
  }

  public static List<AccsBusinessDataListener> getAccsBusinessDataListeners() {
    // Returns the shared static list itself rather than a copy, so changes made through it affect
    // every notifier that iterates it.
    return AccsInterface.sAccsBusinessDataListener;
  }

  public static List<AccsConnectListener> getAccsConnectListeners() {
    return AccsInterface.sAccsConnectListener;
  }

  public static List<AccsTagListener> getAccsTagListeners() {
    return AccsInterface.sAccsTagListeners;
  }

  /**
   * Accs 与 Agoo 绑定结果的监听
   */
  public static List<OnAccsBindListener> getOnAccsBindListeners() {
    // IntlAppReceiver's default bind listener reads this list on every bind or unbind result.
    return AccsInterface.sOnAccsBindListener;
  }

  /**
   * 当前 Accs 连接状态信息
   */
  @Override
  public AccsConnectInfo getCurrentAccsConnectInfo() {
    // Returns null before the first non-null connection change, and again after a null ConnectInfo
    // has been received.
    return AccsConnectReceiver.getCurrentAccsConnectInfo();
  }

  // 当前 inapp Host 是否为 DCDN 配置的 Host
  @Override
  public boolean isDCDNEnable() {
    // Only the first HOST_INAPP entry is compared, so the array must be non-empty or this throws.
    return AccsEnvironment.DCDN_CNAME_HOST.equals(AccsEnvironment.HOST_INAPP[0]);
  }

  @Override
  public void initialize(Application application, boolean debug) {
    AccsInitializer.initialize(application, debug);
  }

  @Override
  public void reinitialize(Application application, boolean debug) {
    AccsInitializer.reinitialize(application, debug);
  }

  @Override
  public void registerServiceId(String serviceId, String service) {
    // The boolean result is dropped, so a null id or service is ignored silently.
    IntlAppReceiver.registerAccsService(serviceId, service);
  }

  @Override
  public void init(Application application) {

  }
}
