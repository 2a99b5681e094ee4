package com.taobao.tao.amp.utils;

public class AmpPreferenceManager {
    public Object delete() { return null; }
    public static com.taobao.tao.amp.utils.AmpPreferenceManager getInstance() { return AmpPreferenceManagerHolder.INSTANCE; }
    public Object getSharedPreferences() { return null; }

    private static final class AmpPreferenceManagerHolder {
        static final AmpPreferenceManager INSTANCE = new AmpPreferenceManager();
    }
}
