package android.alibaba.support;

import android.alibaba.support.util.ApplicationUtil;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.alibaba.intl.android.network.extras.InterfaceRequestExtras;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 信息收集工具类
 */
public class AppCollectedInfoUtil implements InterfaceRequestExtras {
    private static String sDeviceId;
    public static final String _KEY_NETWORK = "network";
    /** What was collected about the device and the app, by key (see initAppCollectedInfo). */
    private static final Map<String, String> sCollectedInfo = new ConcurrentHashMap<String, String>();

    /**
     * 获取设备ID，优先使用默认请求参数中的值
     */
    public static
    @Deprecated
    String getDeviceId(Context context, String carrier) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        sDeviceId = DefaultParamsUtil.getParam("deviceId");
        if (TextUtils.isEmpty(sDeviceId)) {
            return ApplicationUtil.getDeviceId(context);
        }

        return sDeviceId;
    }


    /**
     * A copy of the default request parameters: only language, currency and app country when
     * simplified, else all of them.
     */
    public static Map<String, String> getAppDefaulParams(boolean simplified) {
        return simplified ? DefaultParamsUtil.geSimplifyDefaultParams() : DefaultParamsUtil.getAppParams();
    }

    public static void setDefaultRequestParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        DefaultParamsUtil.addParam(key, value);
    }

    public static void setLanguageSetting(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        LanguageInterface languageInterface = LanguageInterface.getInstance();
        String paramLanguage = languageInterface.getISO639NewestLanguage(language);
        DefaultParamsUtil.changeLanguage(paramLanguage);
    }


    /**
     * Collects what the app reports about itself: device id, channel, app language, country,
     * network, device model, display size and density, system version and time zone. The device
     * id, channel and language also become default request parameters. False without a context.
     */
    public static boolean initAppCollectedInfo(Context context, String deviceId, String channel, String language) {
        if (context == null) {
            return false;
        }
        putInfo("deviceId", deviceId);
        putInfo("channelId", channel);
        putInfo("appLanguage", language);
        putInfo("countryCode", Locale.getDefault().getCountry());
        putInfo("deviceModel", Build.MODEL);
        putInfo("opVersion", Build.VERSION.RELEASE);
        putInfo("timeZone", TimeZone.getDefault().getID());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        setDisplayMetrics(metrics.widthPixels, metrics.heightPixels);
        putInfo("dpScaling", String.valueOf(metrics.density));
        initNetworkType(context);
        setDefaultRequestParam(DefaultParamsUtil.KEY_DEVICE_ID, deviceId);
        setDefaultRequestParam(DefaultParamsUtil.KEY_CHANNEL, channel);
        setLanguageSetting(language);
        return true;
    }

    /** A copy of the collected information. */
    public static HashMap<String, String> getHashCollectedInfo() {
        return new HashMap<String, String>(sCollectedInfo);
    }

    public static void setDisplayMetrics(int width, int height) {
        putInfo("displayWidth", String.valueOf(width));
        putInfo("displayHeight", String.valueOf(height));
    }

    /**
     * The current network type ("wifi", "mobile", another transport name, or "none"), which is also
     * kept with the collected information.
     */
    public static String initNetworkType(Context context) {
        String type = "none";
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = "wifi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    type = "mobile";
                } else {
                    type = info.getTypeName().toLowerCase(Locale.ENGLISH);
                }
            }
        } catch (Exception e) {
            type = "unknown";
        }
        putInfo(_KEY_NETWORK, type);
        return type;
    }

    private static void putInfo(String key, String value) {
        if (value == null) {
            sCollectedInfo.remove(key);
        } else {
            sCollectedInfo.put(key, value);
        }
    }
}
