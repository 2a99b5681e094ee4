/*
 * Obtains a device token per appkey from DeviceSecuritySDK, keeps the latest one in memory with
 * its appkey, and saves it in AppCacheSharedPreferences under "_sc_umid" plus the appkey.
 * asyncInitUmid saves only when its callback reports 200, while syncInitUmid saves whatever token
 * the SDK returns. getUmid serves the memory copy or the saved preference, and setHost selects the
 * SDK's online host.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.OnlineHost;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class UmidUtil {
    public static final String UMID_KEY = "_sc_umid";

    /**
     * Holds the last token loaded or saved; it is always set together with sCurrentAppkey so that
     * a memory hit matches the right key.
     */
    private static String sUmidToken;

    private static String sCurrentAppkey;

    public static void asyncInitUmid(final Context context, String appkey) {
        SecurityGuardManager guardManager = SecurityGuardManager.getInstance(context.getApplicationContext());
        if (guardManager != null) {
            DeviceSecuritySDK deviceSecuritySDK = DeviceSecuritySDK.getInstance(context.getApplicationContext());
            final String finalAppkey = appkey;
            deviceSecuritySDK.initAsync(appkey, 0, null, new IInitResultListener() {
                @Override
                public void onInitFinished(String result, int initHost) {
                    // Any other init result is dropped without a retry, so getUmid keeps returning
                    // the earlier value or nothing.
                    if (initHost == 200) {
                        persistentUmidToken(context, finalAppkey, result);
                    }
                }
            });
        }
    }

    public static String getUmid(Context context, String appkey) {
        // The memory copy is reused only for the appkey that last loaded or persisted it. Otherwise the
        // per-appkey preference is read, which is null or empty if no init stored one.
        if (!TextUtils.isEmpty(sUmidToken) && sCurrentAppkey != null && sCurrentAppkey.equals(appkey)) {
            return sUmidToken;
        }
        sUmidToken = AppCacheSharedPreferences.getCacheString(context, UMID_KEY + appkey);
        sCurrentAppkey = appkey;
        return sUmidToken;

    }

    private static void persistentUmidToken(Context context, String appkey, String umidToken) {
        sUmidToken = umidToken;
        sCurrentAppkey = appkey;
        AppCacheSharedPreferences.putCacheString(context, UMID_KEY + appkey, umidToken);
    }

    public static String syncInitUmid(Context context, String appkey) {
        SecurityGuardManager guardManager = SecurityGuardManager.getInstance(context);
        if (guardManager != null) {
            DeviceSecuritySDK deviceSecuritySDK = DeviceSecuritySDK.getInstance(context.getApplicationContext());
            deviceSecuritySDK.initSync(appkey, 0, null);
            // The token is saved even when it is null or empty; if SecurityGuardManager is null,
            // nothing is stored and null is returned.
            String umidToken = deviceSecuritySDK.getSecurityToken();
            persistentUmidToken(context, appkey, umidToken);
            return umidToken;
        }
        return null;
    }

    //设置生产环境和预发环境
    public static void setHost(Context context, OnlineHost onlineHost) {
        DeviceSecuritySDK deviceSecuritySDK = DeviceSecuritySDK.getInstance(context.getApplicationContext());
        deviceSecuritySDK.setOnlineHost(onlineHost);
    }
}
