/*
 * Serves as the ACCS app receiver: it maps incoming serviceIds to service class names and turns
 * bind and unbind result codes into listener callbacks and monitor reports. serviceMap is static:
 * it is seeded in the static block, extended by registerAccsService (reached through
 * AccsInterfaceImpl.registerServiceId) and returned as is by getAllServices. The four bind and
 * unbind callbacks treat code 200 as success, and their failures send a monitor event, except for
 * user bind code 300. Every result is routed through mDefaultOnAccsBindListener, which forwards it
 * to each listener from AccsInterfaceImpl.getOnAccsBindListeners.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.AccsUserManager;
import android.alibaba.support.accs.impl.interfaces.AccsInterfaceImpl;
import android.alibaba.support.accs.util.AccsMonitorConstant;
import android.alibaba.support.accs.util.AccsUtil;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.interfaces.OnAccsBindListener;
import com.taobao.accs.IAppReceiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntlAppReceiver implements IAppReceiver {
  private static final String DEFAULT_AGOO_SERVICE = "org.android.agoo.accs.AgooService";
  private final Application mApplication;
  /**
   * Static, so it is shared by all instances and by registerAccsService. Keys are serviceIds and
   * values are service class names, and putting an existing key overwrites its value.
   */
  private static Map<String, String> serviceMap = new HashMap<String, String>();

  static {
    // serviceId 与处理它的 service 的对应关系
    serviceMap.put("ICBU-mobile", "android.alibaba.support.accs.AccsDispatcherService");
    serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
    serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
    serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
    serviceMap.put("pushDispatcher", "android.alibaba.support.accs.AccsDispatcherService");
    serviceMap.put("icbu-mobile-language", "android.alibaba.support.accs.AccsDispatcherService");
    serviceMap.put("icbu-mobile-inapp-push", "android.alibaba.support.accs.AccsDispatcherService");
    serviceMap.put("icbu-mobile-home", "android.alibaba.support.accs.AccsDispatcherService");
    serviceMap.put("icbu-aliuser-message", "android.alibaba.support.accs.AccsDispatcherService");
  }

  public IntlAppReceiver(Application application) {
    mApplication = application;
  }

  /**
   * A per-instance, single-entry cache of the last lookup, unlike the shared serviceMap.
   */
  private String mPreviousServiceId = null;
  private String mPreviousService = "";
  /**
   * 按 serviceId 查找对应的 service，并缓存上一次的查询结果
   */
  @Override
  public String getService(String accsDataId) {
    if (null == accsDataId) {
      // A null id returns "" without touching the cache.
      return "";
    }

    if (accsDataId.equals(mPreviousServiceId) && !TextUtils.isEmpty(mPreviousService)) {
      // Only a cached hit is returned here; a cached miss falls through to the map. Callers never
      // receive null from this method.
      return TextUtils.isEmpty(mPreviousService) ? "" : mPreviousService;
    }

    String service = serviceMap.get(accsDataId);
    // The cache is updated whether or not the lookup hit. A cached miss is not reused, so a service
    // registered later for the same id is still found.
    mPreviousServiceId = accsDataId;
    mPreviousService = service;

    // For example, "agooAck" returns the AgooService class name. An unknown id such as "foo"
    // leaves null in the cache and returns "".
    if(!TextUtils.isEmpty(service)) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("IntlAppReceiver#getService-->>serviceId=", accsDataId, ", service=", service);
      }
      return service;
    }

    if (AccsUtil.isDebug()) {
      AccsUtil.d("IntlAppReceiver#getService: serviceMap is empty -->>serviceId=", accsDataId);
    }

    return "";
  }

  @Override
  public void onBindApp(int errorCode) {
    // On success the bind flag is set and listeners are notified before runtime users are bound,
    // so listeners hear about the app bind first.
    if (errorCode == 200) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("IntlAppReceiver#onBindApp-->>success code:", String.valueOf(errorCode));
      }

      AccsUserManager.setBindAccsSuccess(true);
      mDefaultOnAccsBindListener.onBindApp(true);

      AccsUserManager.bindUserWithRuntime(mApplication, 1);
    } else {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("IntlAppReceiver#onBindApp-->>errorCode: ", String.valueOf(errorCode));
      }

      AccsUserManager.setBindAccsSuccess(false);
      mDefaultOnAccsBindListener.onBindApp(false);

      AccsMonitorConstant.accsMonitor("accsBindAppError", null, String.valueOf(errorCode), null);
    }
  }

  /**
   *
   * @param userId 域外用户ID
   * @param errorCode 绑定结果
   */
  @Override
  public void onBindUser(String userId, int errorCode) {
    // Unlike onBindApp, a user bind result changes no AccsUserManager state and only notifies
    // listeners.
    if (errorCode == 200) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("IntlAppReceiver#onBindUser-->>success code: ", String.valueOf(errorCode), ", userId: ", userId);
      }
      mDefaultOnAccsBindListener.onAccsBindUser(true, userId);
    } else {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("IntlAppReceiver#onBindUser-->>errorCode: ", String.valueOf(errorCode), ", userId: ", userId);
      }

      mDefaultOnAccsBindListener.onAccsBindUser(false, userId);

      // 错误码 300 不上报
      if (300 != errorCode) {
        AccsMonitorConstant.accsMonitor("accsBindUserError", userId, String.valueOf(errorCode), null);
      }
    }
  }

  /**
   * 仅在调试时打印收到的数据
   */
  @Override
  public void onData(String userId, String dataId, byte[] data) {
    // Incoming data is not dispatched from here.
    if (AccsUtil.isDebug()) {
      AccsUtil.d("IntlAppReceiver#onData-->>userId=", userId, ", dataId=", dataId, ", data[]=", Arrays.toString(data));
    }
  }

  @Override
  public void onSendData(String dataId, int errorCode) {
    if (AccsUtil.isDebug()) {
      AccsUtil.d("IntlAppReceiver#onSendData-->>errorCode: ", String.valueOf(errorCode), ", dataId: ", dataId);
    }
  }

  @Override
  public void onUnbindApp(int errorCode) {
    // Unbind results only notify listeners and monitoring, and leave AccsUserManager's bind flags
    // unchanged.
    if (errorCode == 200) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("IntlAppReceiver#onUnbindApp-->>success code: ", String.valueOf(errorCode));
      }
      mDefaultOnAccsBindListener.onUnbindApp(true);
    } else {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("IntlAppReceiver#onUnbindApp-->>errorCode: ", String.valueOf(errorCode));
      }

      mDefaultOnAccsBindListener.onUnbindApp(false);
      AccsMonitorConstant.accsMonitor("accsUnbindAppError", null, String.valueOf(errorCode), null);
    }
  }

  @Override
  public void onUnbindUser(int errorCode) {
    // Unlike the other callbacks, this logs the code before branching on it.
    if (AccsUtil.isDebug()) {
      AccsUtil.d("IntlAppReceiver#onUnbindUser-->>errorCode: ", String.valueOf(errorCode));
    }
    if (errorCode == 200) {
      mDefaultOnAccsBindListener.onAccsUnbindUser(true);
    } else {
      mDefaultOnAccsBindListener.onAccsUnbindUser(false);
      AccsMonitorConstant.accsMonitor("accsUnbindUserError", null, String.valueOf(errorCode), null);
    }
  }

  /**
   * 将绑定结果转发给已注册的监听
   */
  private final OnAccsBindListener mDefaultOnAccsBindListener = new OnAccsBindListener() {
    @Override
    public void onAgooUnbindUser(boolean unbindSuccess, String userId) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("AppReceiver#OnAccsBindListener#onAgooUnbindUser---->unbindSuccess: "
          + unbindSuccess + ", aliId: " + userId);
      }

      // The list is fetched on every call, so listeners added after construction are included.
      // Each forwarding method below follows the same pattern.
      List<OnAccsBindListener> mOnAgooBindListeners = AccsInterfaceImpl.getOnAccsBindListeners();
      if (null != mOnAgooBindListeners) {
        for (OnAccsBindListener listener : mOnAgooBindListeners) {
          listener.onAgooUnbindUser(unbindSuccess, userId);
        }
      }
    }

    @Override
    public void onUnbindApp(boolean unbindSuccess) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("AppReceiver#OnAccsBindListener#onUnbindApp---->unbindAppSuccess: " + unbindSuccess);
      }

      List<OnAccsBindListener> mOnAgooBindListeners = AccsInterfaceImpl.getOnAccsBindListeners();
      if (null != mOnAgooBindListeners) {
        for (OnAccsBindListener listener : mOnAgooBindListeners) {
          listener.onUnbindApp(unbindSuccess);
        }
      }
    }

    @Override
    public void onAccsBindUser(boolean bindSuccess, String userId) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("AppReceiver#OnAccsBindListener#onAgooBindUser---->unbindSuccess: "
          + bindSuccess + ", aliId: " + userId);
      }

      List<OnAccsBindListener> mOnAgooBindListeners = AccsInterfaceImpl.getOnAccsBindListeners();
      if (null != mOnAgooBindListeners) {
        for (OnAccsBindListener listener : mOnAgooBindListeners) {
          listener.onAccsBindUser(bindSuccess, userId);
        }
      }
    }

    @Override
    public void onAccsUnbindUser(boolean unbindSuccess) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("AppReceiver#OnAccsBindListener#onAccsUnbindUser---->unbindSuccess: " + unbindSuccess);
      }

      List<OnAccsBindListener> mOnAgooBindListeners = AccsInterfaceImpl.getOnAccsBindListeners();
      if (null != mOnAgooBindListeners) {
        for (OnAccsBindListener listener : mOnAgooBindListeners) {
          listener.onAccsUnbindUser(unbindSuccess);
        }
      }
    }

    @Override
    public void onBindApp(boolean bindSuccess) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("AppReceiver#OnAccsBindListener#onBindApp---->bindSuccess: " + bindSuccess);
      }

      List<OnAccsBindListener> mOnAgooBindListeners = AccsInterfaceImpl.getOnAccsBindListeners();
      if (null != mOnAgooBindListeners) {
        for (OnAccsBindListener listener : mOnAgooBindListeners) {
          listener.onBindApp(bindSuccess);
        }
      }
    }

    @Override
    public void onAgooBindUser(boolean bindSuccess, String userId) {
      if (AccsUtil.isDebug()) {
        AccsUtil.d("AppReceiver#OnAccsBindListener#onAgooBindUser---->unbindSuccess: "
          + bindSuccess + ", aliId: " + userId);
      }

      List<OnAccsBindListener> mOnAgooBindListeners = AccsInterfaceImpl.getOnAccsBindListeners();
      if (null != mOnAgooBindListeners) {
        for (OnAccsBindListener listener : mOnAgooBindListeners) {
          listener.onAgooBindUser(bindSuccess, userId);
        }
      }
    }
  };

  /**
   * 注册 serviceId 对应的 service
   *
   * @param serviceId serviceId
   * @param service   处理该 serviceId 的 service
   */
  public static boolean registerAccsService(String serviceId, String service) {
    // A null id or service is rejected with false. A known id, including a built-in one such as
    // "agooAck", is overwritten.
    if (null == serviceId || null == service) {
      return false;
    }

    serviceMap.put(serviceId, service);
    return true;
  }

  @Override
  public Map<String, String> getAllServices() {
    // Returns the live static map, so later registrations show up in it.
    return serviceMap;
  }
}
