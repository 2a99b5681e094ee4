/*
 * Keeps string values by key for as long as this ViewModel lives; a null or empty key is ignored
 * by setValue and yields null from getValue.
 */
package com.alibaba.intl.android.metapage.vm;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;

public class PageValueVM extends ViewModel {
    private final HashMap<String, String> mContextValueMap = new HashMap<>();

    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mContextValueMap.get(key);
    }

    public void setValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mContextValueMap.put(key, value);
    }
}
