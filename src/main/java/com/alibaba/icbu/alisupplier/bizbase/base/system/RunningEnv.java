/*
 * Static device and environment checks: registering the doze receiver, detecting a Xiaomi phone
 * that runs MIUI, deciding whether MI push is used, finding a running process by name, and
 * deciding whether hardware acceleration is supported for the manufacturer and model. Answers are
 * cached in static int fields, where -1 means not yet computed, 0 means false and 1 means true.
 * The manufacturer, MIUI and acceleration probes are therefore worked out once and then read from
 * the cache. isMiPushMode builds on isMiPhoneAndMIUI, which needs both the manufacturer check and
 * the MIUI system property.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class RunningEnv {

    private static final String TAG = "RunningEnv";

    private static int is_mi_phone_and_miui = -1;
    /**
     * Preference flags loaded together on the first isMiPushMode call. A value of 1 in either one
     * means push is disabled.
     */
    private static int disable_mi_push = -1;
    private static int user_disable_mi_push = -1;
    private static int hw_accelerated = -1;

    // registers the doze receiver unless the app is ignoring battery optimizations
    public static void checkDozeModeWhiteList(){
        // When the app is already exempt, no receiver is registered, because DozeChangedReceiver
        // would return at once for an exempt app anyway. Any Throwable, such as one from a null
        // power service, is caught and logged, so callers are never interrupted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Context context = AppContext.getInstance().getContext();
                String packageName = context.getPackageName();
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean whiteList = powerManager.isIgnoringBatteryOptimizations(packageName);
                if (!whiteList) {
                   registerDozeChangedReceiver();
                }
            }catch (Throwable t){
                LogUtil.e(TAG,"checkDozeModeWhiteList"+t.getMessage());
            }
        }
    }

    private static boolean isMIUIRom(){
        BufferedReader reader = null;
        try {
            // Runs getprop for the MIUI version name property and reads the first line of its
            // output. A non-blank value counts as MIUI. Null output, a blank line or any exception
            // gives false. The reader is closed in finally, and errors from close are ignored.
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()),1024);
            String ui = reader.readLine();
            LogUtil.d("isMIUIRom",ui);
            return !StringUtils.isBlank(ui);
        }catch (Exception ex){
            LogUtil.e("isMIUIRom",ex.getMessage(),ex);
        }finally {
            if (reader != null){
                try {
                    reader.close();
                }catch (Throwable t){

                }
            }
        }
        return false;
    }

    public static boolean isMiPhoneAndMIUI(){
        if ( is_mi_phone_and_miui != -1 ){
            return is_mi_phone_and_miui == 1;
        }
        // Both parts must hold. Because && short-circuits, the shell probe runs only when the
        // manufacturer check passes. The result is stored as 1 or 0, so later calls return from
        // the cache.
        is_mi_phone_and_miui = PhoneInfo.isXiaoMiMobile() && isMIUIRom()
                ? 1 : 0;
        return is_mi_phone_and_miui == 1;
    }

    public static boolean isMiPushMode() {
        // Both preference values are read together on the first call. If reading throws, both fall
        // back to 0, which counts as not disabled.
        if ( disable_mi_push == -1 ){
            try {
                disable_mi_push = PriviVel.global().getInt("key_disable_mi_push",0);
                user_disable_mi_push = PriviVel.global().getInt("key_user_disable_mi_push",0);
            } catch ( Exception e ) {
                disable_mi_push = 0;
                user_disable_mi_push = 0;
            }
        }
        // MI push is used only when neither the stored flag nor the user flag equals 1 and the
        // device is a Xiaomi phone on MIUI. For example, key_user_disable_mi_push set to 1 turns
        // push off on any device.
        return user_disable_mi_push != 1 && disable_mi_push != 1 && RunningEnv.isMiPhoneAndMIUI();
    }

    public static boolean isProcessRunning(String processName) {
        // Compares the given name with each running app process name using StringUtils.equals. A
        // null list from ActivityManager gives false.
        List processInfos = ((ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE))
            .getRunningAppProcesses();
        if ( processInfos == null ) {
            return false;
        }

        for ( Object obj : processInfos ) {
            String targetProcessName = ((ActivityManager.RunningAppProcessInfo) obj).processName;
            if ( StringUtils.equals(processName, targetProcessName) ) {
                return true;
            }
        }
        return false;
    }

    private static void registerDozeChangedReceiver() {
        // The receiver is registered on the application context for
        // ACTION_DEVICE_IDLE_MODE_CHANGED, and only on API 23 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
            AppContext.getInstance().getContext().registerReceiver(new DozeChangedReceiver(),intentFilter);
        }
    }

    public static boolean supportHwAccelerated(){
        if (hw_accelerated != -1){
            return hw_accelerated == 1;
        }

        // A null manufacturer or a null model is treated as supported and cached as 1.
        String deviceId, deviceModel;
        deviceId = Build.MANUFACTURER;
        if (deviceId == null) {
            hw_accelerated = 1;
            return true;
        }
        String lowwerdeviceId = deviceId.toLowerCase();

        deviceModel = Build.MODEL;
        if (deviceModel == null) {
            hw_accelerated = 1;
            return true;
        }
        String lowerDeviceModel = deviceModel.toLowerCase();

        // Manufacturer and model are matched in lower case against a fixed list of models. A
        // listed model gives 0; anything else gives 1, including any unlisted manufacturer. For
        // example, manufacturer OPPO with model R7t becomes oppo and r7t, matches the list, and
        // the method returns false.
        switch (lowwerdeviceId) {
            case "huawei":
                hw_accelerated = lowerDeviceModel.equals("h30-u10") || lowerDeviceModel.equals("x1 7.0") ||
                        lowerDeviceModel.equals("huawei p7-l07") || lowerDeviceModel.equals("huawei mt2-l01")
                        ? 0 : 1;
                break;
            case "vivo":
                hw_accelerated = lowerDeviceModel.equals("vivo x5max+") || lowerDeviceModel.equals("vivo x5l")
                        ? 0 : 1;
                break;
            case "samsung":
                hw_accelerated = lowerDeviceModel.equals("sch-i959") ? 0 : 1;
                break;
            case "oppo":
                hw_accelerated = lowerDeviceModel.equals("r7t") || lowerDeviceModel.equals("oppo r7")
                        ? 0 : 1;
                break;
            case "coolpad":
                hw_accelerated = lowerDeviceModel.equals("coolpad 8690") ? 0 : 1;
                break;
            case "meizu":
                hw_accelerated = lowerDeviceModel.equals("m1 note") || lowerDeviceModel.equals("mx4") ||
                        lowerDeviceModel.equals("m356") ? 0 : 1;
                break;
            case "lenovo":
                hw_accelerated = lowerDeviceModel.equals("lenovo a916") ? 0 : 1;
                break;
            case "alps":
                hw_accelerated = lowerDeviceModel.equals("coolpad 8675") || lowerDeviceModel.equals("iph 5") ? 0 : 1;
                break;
            case "xiaomi":
                hw_accelerated = lowerDeviceModel.equals("mi 3") || lowerDeviceModel.equals("m1 note") ||
                        lowerDeviceModel.equals("mi pad")
                        ? 0 : 1;
                break;
            default:
                hw_accelerated = 1;
        }

        return hw_accelerated == 1;
    }
}
