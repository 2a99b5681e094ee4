/*
 * Per-user cache store: init records the user identity, and every later read, write or clear goes
 * to AppCacheSharedPreferences with that identity as the preference name, so each user's lists
 * stay apart.
 */
package com.alibaba.intl.android.support.user;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;

/**
 * 基于用户的SharedPreference
 */
class IUserCacheSharedPreference implements IUserCacheContainer {

    private String mIdentity;

    public IUserCacheSharedPreference() {
    }

    @Override
    public void init(String identity) {
        // Must run before the other methods; until then mIdentity is null and is passed on as the
        // name.
        mIdentity = identity;
        // The returned preferences are not kept; only the call with the application context
        // happens here.
        AppCacheSharedPreferences.getSharedPreferences(SourcingBase.getInstance().getApplicationContext());
    }

    @Override
    public void clean(Context context) {
        AppCacheSharedPreferences.clearCacheByName(context, mIdentity);
    }

    @Override
    public ArrayList<String> getCacheArrayList(Context context, String key) {
        return AppCacheSharedPreferences.getCacheArrayList(context, mIdentity, key);
    }

    @Override
    public String getUserIdentity() {
        return mIdentity;
    }

    @Override
    public void putCacheArrayList(Context context, String key, ArrayList<String> values) {
        AppCacheSharedPreferences.putCacheArrayList(context, mIdentity, key, values);
    }
}
