/*
 * Collects application, device and network details into a VocData and returns it serialized as one
 * JSON string for feedback. The single static method keeps no state between calls, and each call
 * reads the values fresh.
 */
package android.alibaba.voc.utils;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.DeviceUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.voc.pojo.AppInfo;
import android.alibaba.voc.pojo.DeviceInfo;
import android.alibaba.voc.pojo.NetworkInfo;
import android.alibaba.voc.pojo.VocData;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.Locale;

public class VocUserDeviceInfoUtil {
    /**
     * appKey, channel, usernick and utdid are copied as given. Every other value is read from the
     * context, Build, Locale or helper utilities at call time.
     */
    public static String getUserDeviceInfo(Context context, String appKey, String channel, String usernick, String utdid) {
        AppInfo appInfo = new AppInfo();
        appInfo.appBuildVersion = ApplicationUtil.getVersionCode(context);
        appInfo.appKey = appKey;
        appInfo.appVersion = ApplicationUtil.getVersion(context);
        appInfo.channel = channel;
        appInfo.processMemory = ApplicationUtil.getCurrentProcessMemory();
        appInfo.processName = ApplicationUtil.getCurrentProcessName(context);
        appInfo.userNick = usernick;

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.availableMemory = DeviceUtil.getRomAvailableSize();
        // getDeviceId and getSubscriberId need the READ_PHONE_STATE permission. Without it they
        // throw SecurityException, which is caught below and leaves imei and imsi unset.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        deviceInfo.brand = Build.BRAND;
        deviceInfo.country = Locale.getDefault().getCountry();
        // The core count is turned into text, e.g. 8 cores gives "8".
        deviceInfo.cpu = String.valueOf(DeviceUtil.getCpuNumCores());
        deviceInfo.deviceId = DeviceUtil.getAndroidId();
        deviceInfo.displayOs = Build.PRODUCT;
        try {
            deviceInfo.imei = tm.getDeviceId();
            deviceInfo.imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The boolean becomes "true" or "false".
        deviceInfo.isRoot = String.valueOf(DeviceUtil.isRoot());
        // getDisplayLanguage gives a language name in the default locale, e.g. "English", while
        // country above is a code such as "US".
        deviceInfo.language = Locale.getDefault().getDisplayLanguage();
        deviceInfo.model = Build.MODEL;
        deviceInfo.os = "Android";
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        deviceInfo.platform = "Android";
        deviceInfo.resolution = DeviceUtil.getDisplayDensity();
        deviceInfo.rom = Build.MANUFACTURER;
        deviceInfo.sdAvailableSize = DeviceUtil.getSDAvailableSize();
        deviceInfo.sdTotalSize = DeviceUtil.getSDTotalSize();
        deviceInfo.totalMemory = DeviceUtil.getRomTotalSize();
        deviceInfo.utdid = utdid;

        // Only accessType and ip are filled; networkSpeed stays null.
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.accessType = NetworkUtil.getNetworkType(context);
        networkInfo.ip = NetworkUtil.getLocalHostIp();

        VocData data = new VocData();
        // Build.MODEL is stored twice, at the top level and inside deviceInfo.model.
        data.model = Build.MODEL;
        data.appInfo = appInfo;
        data.deviceInfo = deviceInfo;
        data.networkInfo = networkInfo;
        // Starts as an empty string, so the method returns "" rather than null when serialization
        // throws.
        String userInfoForVocFeedback = "";
        try {
            userInfoForVocFeedback = JsonMapper.getJsonString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoForVocFeedback;
    }
}
