package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the attribution data of the user-growth client in its own preferences file: the last
 * entity sent and the install referrer.
 */
public class SharedPreferencesManager {

    private static final String PREFS_NAME = "uga_attr";
    private static final String KEY_ENTITY = "uga_attr_entity";
    private static final String KEY_REFERRER = "google_play_referrer";

    private final SharedPreferences mPreferences;

    public SharedPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setGooglePlayReferrer(String referrer) {
        mPreferences.edit().putString(KEY_REFERRER, referrer).apply();
    }

    public String getGooglePlayReferrer() {
        return mPreferences.getString(KEY_REFERRER, null);
    }

    public void saveUgaAttrEntity(UgaAttrEntity entity) {
        if (entity == null) {
            mPreferences.edit().remove(KEY_ENTITY).apply();
        } else {
            mPreferences.edit().putString(KEY_ENTITY, UgaAttrEntity.toJSONString(entity)).apply();
        }
    }

    /**
     * The entity saved last, or null.
     */
    public UgaAttrEntity reloadUgaAttrEntity() {
        String json = mPreferences.getString(KEY_ENTITY, null);
        return json == null ? null : UgaAttrEntity.toUgaAttrEntity(json);
    }
}
