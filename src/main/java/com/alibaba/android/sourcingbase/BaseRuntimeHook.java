package com.alibaba.android.sourcingbase;

import android.app.Activity;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What the runtime context asks the app at run time. The app overrides what it knows; the rest
 * answers from the device: its locale, its time zone, a medium device with no delay.
 */
public abstract class BaseRuntimeHook {

    public Activity getAppTopActivity() {
        return null;
    }

    public boolean isLowLevelDevice() {
        return false;
    }

    public boolean isMediumLevelDevice() {
        return true;
    }

    public boolean isHighLevelDevice() {
        return false;
    }

    public boolean isBusinessAsyncDelay() {
        return false;
    }

    public int getBusinessAsyncDelayTime() {
        return 0;
    }

    public String getCurrentDeviceCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getCurrentDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCurrentTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getCurrentCountry() {
        return getCurrentDeviceCountry();
    }

    public String getCurrentCurrency() {
        return null;
    }

    public String getCurrentLanguage() {
        return getCurrentDeviceLanguage();
    }
}
