/*
 * Detects whether the device passes both PhoneInfo.isXiaoMiMobile() and a system-property probe,
 * and caches a positive answer in a static field. The check itself is static, while a holder class
 * that is loaded lazily supplies the single instance.
 */
package com.alibaba.icbu.alisupplier.system.device;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DeviceEnvManager {
    private static int ID_DEVICE_MI_PHONE_MIUI = 1;
    private static int sDeviceEnvID = -1;

    /**
     * Runs the shell command getprop for one property and treats any non-blank first line of
     * output as a match. An exception from exec or from reading yields false, and the reader is
     * closed in finally in every case.
     */
    private static boolean isMIUIRom() {
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = bufferedReader.readLine();
            LogUtil.d("isMIUIRom", line);
            return !StringUtils.isBlank(line);
        } catch (Exception e) {
            LogUtil.e("isMIUIRom", e.getMessage(), e);
            return false;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable t) {
                    //ignore
                }
            }
        }
    }

    public static boolean isMiPhoneAndMIUI() {
        if (sDeviceEnvID != -1) {
            return sDeviceEnvID == ID_DEVICE_MI_PHONE_MIUI;
        }
        // The short-circuit && skips starting the getprop process when the device check already
        // fails.
        int deviceId = PhoneInfo.isXiaoMiMobile() && isMIUIRom() ? ID_DEVICE_MI_PHONE_MIUI : -1;

        sDeviceEnvID = deviceId;

        return deviceId == ID_DEVICE_MI_PHONE_MIUI;
    }

    private DeviceEnvManager() {
    }

    public static DeviceEnvManager getInstance() {
        return H.ins;
    }

    public static class H {
        static DeviceEnvManager ins = new DeviceEnvManager();

        private H() {
        }
    }
}
