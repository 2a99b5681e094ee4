package com.taobao.tao.amp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.amp.AmpManager;

/**
 * The shared preferences file of the message SDK (sync points, time offsets and other small
 * values), opened on the context the SDK was initialised with.
 */
public class AmpPreferenceManager {
    private static final String PREFERENCE_NAME = "amp_sdk_preference";

    public static com.taobao.tao.amp.utils.AmpPreferenceManager getInstance() { return AmpPreferenceManagerHolder.INSTANCE; }

    public SharedPreferences getSharedPreferences() {
        Context context = AmpManager.getParamsProvider().getContext();
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears every stored value; returns whether the clear was written.
     */
    public boolean delete() {
        return getSharedPreferences().edit().clear().commit();
    }

    private static final class AmpPreferenceManagerHolder {
        static final AmpPreferenceManager INSTANCE = new AmpPreferenceManager();
    }
}
