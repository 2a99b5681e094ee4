package com.alibaba.icbu.app.seller.util;

import android.alibaba.support.sp.SPFactory;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

/**
 * Gives the support library's preferences from the app's own preference files, so both read
 * and write the same files.
 */
public class APreferencesSPBuilder implements SPFactory.SPBuilder {

    @Override
    public SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return SharedPreferencesUtils.getSharedPreferences(context, name);
    }
}
