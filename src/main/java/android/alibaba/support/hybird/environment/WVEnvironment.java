/*
 * Gathers device, app and runtime environment values into one static string map handed to hybrid
 * pages. The static initializer reads platform, device and app fields once on class load. init()
 * computes bar heights and builds the base map. getConfig(activity) builds the map if needed, then
 * writes per-call values into it (bar heights, app size, language, currency, country, layout
 * direction, zip code, address id, dark mode) and returns that same shared map. Custom options
 * present when the map is first built are merged into it.
 */
package android.alibaba.support.hybird.environment;

import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.taobao.windvane.util.ScreenUtil;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.intl.hybrid.darkmode.IDarkMode;
import com.alibaba.android.intl.hybrid.interfaces.IHybridActivityBase;
import com.alibaba.android.intl.hybrid.mtop.MTopRunTimeEnv;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVEnvironment {
  public static final String PLATFORM = "android";
  public static String PLATFORM_BRAND = "";
  public static String PLATFORM_MODEL = "";
  public static String PLATFORM_VERSION = "";
  public static String APP_NAME;
  public static String APP_VERSION;
  public static String APP_VERSION_CODE;
  public static String DEVICE_ID;
  public static String DEBUG_MODE;
  public static String DEVICE_HEIGHT;
  public static String DEVICE_WIDTH;
  /**
   * Cache of the last size read from the active activity's decor view; it stays "" until a read
   * succeeds.
   */
  private static String APP_HEIGHT = "";
  private static String APP_WIDTH = "";
  /**
   * Stays null until initBaseConfigMap runs; after that a single plain HashMap is returned to and
   * mutated by every caller.
   */
  private static Map<String, String> globalConfigs;
  private static Map<String, String> options;
  public static final String TAG = "WVEnvironment";
  /**
   * Holds "48" until initBarHeight runs; initBarHeight stores Float.toString of an int, so 63
   * becomes "63.0".
   */
  public static String APP_STATUS_BAR_HEIGHT = "48";
  public static String APP_NAVIGATION_BAR_HEIGHT = "48";

  static {
    PLATFORM_VERSION = Build.VERSION.RELEASE;
    // Letter release names "P" and "Q", in any case, are rewritten to "9.0.0" and "10.0.0".
    if (PLATFORM_VERSION != null && PLATFORM_VERSION.toUpperCase(Locale.ROOT).equals("P")) {
      PLATFORM_VERSION = "9.0.0";
    }
    if (PLATFORM_VERSION != null && PLATFORM_VERSION.toUpperCase(Locale.ROOT).equals("Q")) {
      PLATFORM_VERSION = "10.0.0";
    }
    PLATFORM_MODEL = Build.MODEL;
    PLATFORM_BRAND = Build.BRAND;
    Context context = SourcingBase.getInstance().getApplicationContext();
    // With no application context at class load, app, device-id, debug and screen fields stay
    // null, and the map later holds those nulls.
    if (context != null) {
      APP_NAME = context.getPackageName();
      APP_VERSION = ApplicationUtil.getVersion(context);
      APP_VERSION_CODE = ApplicationUtil.getVersionCode(context);
      DEVICE_ID =
          ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
      DEBUG_MODE = SourcingBase.getInstance().getRuntimeContext().isDebug() ? "true" : "false";

      DEVICE_WIDTH = String.valueOf(ScreenUtil.getScreenWidth());
      DEVICE_HEIGHT = String.valueOf(ScreenUtil.getScreenHeight());
    }

    options = new ConcurrentHashMap<>();
  }

  /**
   * The activity argument is unused; the size comes from ActivityTraceHelper's active activity.
   * With useCache true and both cached values non-empty, the cache is returned unread. With no
   * active activity, the previous cache (possibly "") is returned.
   */
  @NonNull
  public static String[] getAppWidthAndHeight(boolean useCache, IHybridActivityBase activity) {
    String appWidth;
    String appHeight;
    // Without the cache flag the size is always re-read from the active activity
    if (!useCache
        || (TextUtils.isEmpty(APP_WIDTH) || TextUtils.isEmpty(APP_HEIGHT))) {
      Reference<Activity> weakActivity = ActivityTraceHelper.getInstance().getActiveActivity();
      Activity topActivity = null;
      if (weakActivity != null) {
        topActivity = weakActivity.get();
      }
      if (topActivity != null) {
        View rootView = topActivity.getWindow().getDecorView();
        if (rootView != null) {
          appWidth = String.valueOf(rootView.getWidth());
          appHeight = String.valueOf(rootView.getHeight());
          APP_WIDTH = appWidth;
          APP_HEIGHT = appHeight;
        }
      }
    }
    String[] appWidthAndHeight = new String[] {APP_WIDTH, APP_HEIGHT};
    return appWidthAndHeight;
  }

  public static String getBaseConfigValue(String key) {
    if (globalConfigs == null) {
      return null;
    }
    return globalConfigs.get(key);
  }

  public static Map<String, String> getConfig() {
    return getConfig(null);
  }

  /**
   * Tiers are tested from high down; a device matching none reports "unknow".
   */
  private static String getDeviceEvaluation() {
    if (NirvanaDevice.isHighLevelDevice()) {
      return "high";
    } else if (NirvanaDevice.isMediumLevelDevice()) {
      return "medium";
    } else if (NirvanaDevice.isLowLevelDevice()) {
      return "low";
    }
    return "unknow";
  }

  private static String getLayoutDirection(Context context) {
    boolean isRtl =
        (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    if (isRtl) {
      return "rtl";
    }
    return "ltr";
  }

  /**
   * An empty host from MTopRunTimeEnv falls back to a fixed default host.
   */
  private static String getMTopRunTimeHost() {
    String host = MTopRunTimeEnv.getHost();
    if (TextUtils.isEmpty(host)) {
      return "acs.m.alibaba.com";
    }
    return host;
  }

  /**
   * Bar heights must be set before getConfig copies them into the map; the base map itself is
   * built only once.
   */
  public static void init() {
   initBarHeight();

    initBaseConfigMap();
  }

  public static void initBarHeight() {
    APP_STATUS_BAR_HEIGHT =
        Float.toString(getStatusBarHeight(SourcingBase.getInstance().getApplicationContext()));
    APP_NAVIGATION_BAR_HEIGHT =
        Float.toString(getNavigationBarHeight(SourcingBase.getInstance().getApplicationContext()));
  }

  /**
   * Builds only when the map is null, so the device and app entries keep their first values for
   * the process lifetime.
   */
  private static void initBaseConfigMap() {
    if (globalConfigs == null) {
      globalConfigs = new HashMap<>();
      globalConfigs.put("platform", PLATFORM);
      globalConfigs.put("platformVersion", PLATFORM_VERSION);

      globalConfigs.put("deviceBrand", PLATFORM_BRAND);
      globalConfigs.put("deviceModel", PLATFORM_MODEL);
      globalConfigs.put("deviceId", DEVICE_ID);

      globalConfigs.put("appName", APP_NAME);
      globalConfigs.put("appVersion", APP_VERSION);
      globalConfigs.put("appVersionCode", APP_VERSION_CODE);
      globalConfigs.put("debugMode", DEBUG_MODE);
      globalConfigs.put("networkEnv", getMTopRunTimeEnv());
      globalConfigs.put("networkHost", getMTopRunTimeHost());
      globalConfigs.put("density", String.valueOf(ScreenUtils.getDeviceDensity()));
      globalConfigs.put("deviceEvaluationLevel", getDeviceEvaluation());
      globalConfigs.put("clientWidth", DEVICE_WIDTH);
      globalConfigs.put("clientHeight", DEVICE_HEIGHT);

      // Merged last, so a custom key overrides a base key of the same name; options added after
      // this point reach only getCustomOptions, not the map.
      globalConfigs.putAll(getCustomOptions());
    }
  }

  /**
   * If init() was never called, statusBarHeight carries the "48" default. An exception skips the
   * remaining puts but the map is still returned.
   */
  public static Map<String, String> getConfig(IHybridActivityBase activity) {
    initBaseConfigMap();
    try {
      globalConfigs.put("statusBarHeight", APP_STATUS_BAR_HEIGHT);

      if (activity != null && activity.isContentOverlapsNavigationBar()) {
        globalConfigs.put("bottomBarHeight", APP_NAVIGATION_BAR_HEIGHT);
      } else {
        globalConfigs.put("bottomBarHeight", "0");
      }

      // useCache false forces a fresh read on every call.
      String[] appWidthAndHeight = getAppWidthAndHeight(false, activity);
      globalConfigs.put("appWidth", appWidthAndHeight[0]);
      globalConfigs.put("appHeight", appWidthAndHeight[1]);

      // --------- 默认参数 设置 ------------
      globalConfigs.put("appLanguage", DefaultParamsUtil.getCurrentLanguage());
      globalConfigs.put("appCurrency", DefaultParamsUtil.getCurrentCurrency());
      globalConfigs.put("appCountry", DefaultParamsUtil.getCurrentAppCountry());
      // ---- 判断用户当前语言是 rtl(right to left) 还是 ltr(left to right) ----
      globalConfigs.put(
          "appDirection", getLayoutDirection(SourcingBase.getInstance().getApplicationContext()));

      globalConfigs.put("appZipCode", DefaultParamsUtil.getAppZipCode());
      globalConfigs.put("addressId", DefaultParamsUtil.getAppAddressId());

      IDarkMode darkMode = DarkModeManager.getDarkModeInstance();
      // The key is only written while dark mode is enabled; since the shared map is never cleared,
      // a value written by an earlier call stays.
      if (darkMode != null && darkMode.isEnableDarkMode()) {
        globalConfigs.put("isDarkMode", String.valueOf(darkMode.isDarkMode()));
      }

    } catch (Exception exception) {
      LogUtil.e(TAG, exception.toString());
    }
    return globalConfigs;
  }

  public static void addCustomOptions(String key, String value) {
    options.put(key, value);
  }

  public static Map<String, String> getCustomOptions() {
    return options;
  }

  /**
   * 0 gives Release, 1 and 5 give Pre, 2 gives Test, 3 gives Test_sandbox, and 4 or any other code
   * gives Daily.
   */
  private static String getMTopRunTimeEnv() {
    String environment = "Release";
    switch (MTopRunTimeEnv.getEnv()) {
      case 0:
        environment = "Release";
        break;

      case 1:
        environment = "Pre";
        break;

      case 2:
        environment = "Test";
        break;
      case 3:
        environment = "Test_sandbox";
        break;
      case 4:
      default:
        environment = "Daily";
        break;
      case 5:
        environment = "Pre";
        break;
    }
    return environment;
  }

  /**
   * A zero or negative height from ScreenUtils is replaced by 48.
   */
  private static int getNavigationBarHeight(Context context) {
    int navigationBarHeight = ScreenUtils.getNavigationBarHeight(context);

    return navigationBarHeight > 0 ? navigationBarHeight : 48;
  }

  private static int getStatusBarHeight(Context context) {
    int statusBarHeight = ScreenUtils.getStatusBarHeight(context);

    return statusBarHeight > 0 ? statusBarHeight : 48;
  }
}
