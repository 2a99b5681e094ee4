/*
 * Supplies IM notification settings from one shared instance, reading each flag from whatever hook
 * HermesModule holds at call time. When no hook is registered, both settings answer true, so
 * notifications stay on by default.
 */
package com.alibaba.hermes.internal;

import android.alibaba.hermes.HermesModule;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.injection.ImSettingsConfigHook;

public class DefaultImSettingsConfig implements ImSettingsUtils.ImSettingsConfig {

    private static final DefaultImSettingsConfig sInstance = new DefaultImSettingsConfig();

    public static DefaultImSettingsConfig getInstance() {
        return sInstance;
    }

    private DefaultImSettingsConfig() {

    }

    @Override
    public boolean isImNotifyStatus() {
        // The hook is looked up on every call rather than cached, so a hook set or replaced later
        // takes effect at once.
        ImSettingsConfigHook hook = HermesModule.getInstance().getImSettingsConfigHook();
        return null == hook || hook.isNeedDisplayATMNotification();
    }

    @Override
    public boolean isImSetPcOnlineNotify() {
        ImSettingsConfigHook hook = HermesModule.getInstance().getImSettingsConfigHook();
        return null == hook || hook.isNeedGetATMMessage();
    }

}
