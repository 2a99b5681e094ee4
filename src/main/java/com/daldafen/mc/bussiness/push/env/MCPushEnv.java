/*
 * Keeps the Mi push settings of the message-center process. It detects a Xiaomi phone running
 * MIUI, caching that result and the user's opt-out flag in static fields. User and remote switch
 * requests are written to global preferences under separate keys. Mi push registration starts only
 * when the device qualifies and the user has not opted out.
 */
package com.daldafen.mc.bussiness.push.env;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.push.ThirdPushChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * MC Push自己的环境设置
 */
public class MCPushEnv {

    public static final int MODE_MI = 1;
    public static final int MODE_RAINBOW = 2;

    /**
     * Origin values for updatePushMode; any value other than FROM_USER is handled as remote.
     */
    public static final int FROM_USER = 0;

    public static final int FROM_REMOTE = 1;

    /**
     * Runs getprop for ro.miui.ui.version.name; a non-blank first output line means MIUI. Any
     * failure is logged and yields false, and the reader is closed with close errors ignored.
     */
    private static boolean isMIUIRom() {
        boolean result = false;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String s = input.readLine();
            LogUtil.d("isMIUIRom", s);
            result = !StringUtils.isBlank(s);
        } catch (Exception e) {
            LogUtil.e("isMIUIRom", e.getMessage(), e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable th) {
                }
            }
        }
        return result;
    }

    /**
     * Tri-state cache: -1 not checked yet, 1 Mi phone with MIUI, 0 not; the getprop process is
     * spawned at most once while the result stays cached.
     */
    private static int is_mi_phone_and_miui = -1;

    public static boolean isMiPhoneAndMIUI() {
        boolean result;
        if (is_mi_phone_and_miui != -1) {
            result = is_mi_phone_and_miui == 1;
        } else {
            result = PhoneInfo.isXiaoMiMobile() && isMIUIRom();
            is_mi_phone_and_miui = result ? 1 : 0;
        }
        return result;
    }

    /**
     * Same tri-state, loaded lazily from key_user_disable_mi_push with default 0; a read failure
     * counts as not disabled.
     */
    private static int user_disable_mi_push = -1;

    public static boolean isUserForceDisableMiPush() {
        if (user_disable_mi_push == -1) {
            try {
                user_disable_mi_push = PriviVel.global().getInt("key_user_disable_mi_push", 0);
            } catch (Exception e) {
                user_disable_mi_push = 0;
            }
        }
        return user_disable_mi_push == 1;
    }

    /**
     * Clears key_disable_mi_push only on Mi phones with MIUI; this key is separate from the user
     * opt-out key.
     */
    private static void remoteSwitchToMiPush() {
        if (isMiPhoneAndMIUI()) {
            PriviVel.global().putInt("key_disable_mi_push", 0);
        }
    }

    public static boolean isMiPushMode() {
        return false;
    }

    /**
     * Mode values other than MODE_MI mean rainbow; e.g. (FROM_REMOTE, MODE_RAINBOW) stores
     * key_disable_mi_push = 1.
     */
    public static void updatePushMode(int from, int mode) {
        if (from == FROM_USER) {
            if (mode == MODE_MI) {
                userForceSwitchToMiPush();
            } else {
                userForceSwitchToRainbowPush();
            }
        } else {
            if (mode == MODE_MI) {
                remoteSwitchToMiPush();
            } else {
                remoteSwitchToRainbowPush();
            }
        }
    }

    /**
     * Updates the cached flag and the stored preference together so later reads see 0 without
     * reloading; does nothing on other devices.
     */
    private static void userForceSwitchToMiPush() {
        if (isMiPhoneAndMIUI()) {
            user_disable_mi_push = 0;
            PriviVel.global().putInt("key_user_disable_mi_push", user_disable_mi_push);
        }
    }

    /**
     * Applies on any device, unlike the switch to Mi push.
     */
    private static void userForceSwitchToRainbowPush() {
        user_disable_mi_push = 1;
        PriviVel.global().putInt("key_user_disable_mi_push", user_disable_mi_push);
    }

    /**
     * Registers this device with the Mi push channel (through the vendor push registration), on a
     * Mi phone with MIUI where the user has not turned Mi push off.
     */
    public static void initMiPush() {
        if (!isMiPhoneAndMIUI() || isUserForceDisableMiPush()) {
            return;
        }
        ThirdPushChannel.initThirdPushChannel(AppContext.getInstance().getContext());
    }

    /**
     * The Mi push registration failed: pushes keep coming through the rainbow channel.
     */
    public static void onRegisterFailed() {
        LogUtil.e("MCPushEnv", "mi push register failed, use rainbow push");
        remoteSwitchToRainbowPush();
    }

    /**
     * Sets the remote disable flag regardless of device type.
     */
    private static void remoteSwitchToRainbowPush() {
        PriviVel.global().putInt("key_disable_mi_push", 1);
    }
}
