/*
 * Backs the user cache container with AppCacheSharedPreferences, using the identity given to init
 * as the name that scopes every stored list and every clear. init must run before the other
 * methods, since each of them passes mIdentity through.
 */
package android.alibaba.support.user;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.internal.SupportModule;
import android.content.Context;

import java.util.ArrayList;

class IUserCacheSharedPreference implements IUserCacheContainer {
    private String mIdentity;

    @Override
    public String getUserIdentity() {
        return mIdentity;
    }

    @Override
    public void init(String identity) {
        mIdentity = identity;

        // Touches the shared preferences with the application from SupportModule during init; the
        // returned value is not kept.
        AppCacheSharedPreferences.getSharedPreferences(SupportModule.getInstance().getApplication());
    }

    @Override
    public void putCacheArrayList(Context context, String key, ArrayList<String> value) {
        AppCacheSharedPreferences.putCacheArrayList(context, mIdentity, key, value);
    }

    @Override
    public ArrayList<String> getCacheArrayList(Context context, String key) {
        return AppCacheSharedPreferences.getCacheArrayList(context, mIdentity, key);
    }

    @Override
    public void clean(Context context) {
        AppCacheSharedPreferences.clearCacheByName(context, mIdentity);
    }
}
