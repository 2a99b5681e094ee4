package com.taobao.message.kit.util;

/**
 * Environment of the message kit: the application and its debug and foreground state.
 */
public class Env {
    public static String getAppKey(String arg0) { return null; }
    public static android.app.Application getApplication() {
        android.content.Context context = com.alibaba.wxlib.util.SysUtil.getApplication();
        if (context == null || context instanceof android.app.Application) {
            return (android.app.Application) context;
        }
        return (android.app.Application) context.getApplicationContext();
    }
    public static String getUtDeviceId() { return null; }
    public static boolean isAppBackground() { return !com.alibaba.wxlib.util.SysUtil.isForeground(); }
    public static boolean isDebug() { return com.alibaba.wxlib.util.SysUtil.isDebug(); }
    public static boolean isMainProgress() { return com.alibaba.wxlib.util.SysUtil.isMainProcess(); }

    /** The message module's own debug switch ("message_module_debug" in the app's config). */
    public static boolean isMessageModuleDebug() {
        return Boolean.parseBoolean(getDefaultConfig("message_module_debug", "false"));
    }

    /** The environment: 0 online, 1 pre-release, 2 daily (from the app's configured environment). */
    public static int getType() {
        com.alibaba.icbu.alisupplier.config.ConfigManager.Environment environment =
                com.alibaba.icbu.alisupplier.config.ConfigManager.getInstance().getEnvironment();
        if (environment == com.alibaba.icbu.alisupplier.config.ConfigManager.Environment.DAILY) {
            return 2;
        }
        if (environment == com.alibaba.icbu.alisupplier.config.ConfigManager.Environment.PRERELEASE) {
            return 1;
        }
        return 0;
    }

    /** The app's configured value of key, or defaultValue where it has none. */
    public static String getDefaultConfig(String key, String defaultValue) {
        String value = com.alibaba.icbu.alisupplier.config.ConfigManager.getInstance().getString(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
