/*
 * Stores one tag string per user id in a private SharedPreferences file, plus a companion long key
 * holding that entry's expiry time. get() returns the tag only while its expiry is still in the
 * future.
 */
package com.taobao.daldafen.icbu.im.conversation.list.tag;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 标签的本地缓存数据源 : {@link SharedPreferences} 实现
 */

class TagCache {
    private static final String NAME = "icbu_im_contact_tags";
    private static final String KEY_UPDATED_TIME_POSTFIX = "_updated";

    private final SharedPreferences mSp;

    TagCache(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Value and expiry are written through two separate asynchronous applies; expiry is now plus
     * 3,600,000 ms.
     */
    void put(String key, String value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, value)
                .apply();

        //标记更新时间（为了缓存过期检查）
        editor = mSp.edit();
        //一小时过期
        editor.putLong(keyOfUpdatedTime(key), System.currentTimeMillis() + 60 * 60 * 1000);
        editor.apply();
    }

    String get(String key) {
        // A missing expiry reads as 0, which is never in the future, so unknown keys return null;
        // an entry stored at time T is returned until T+3,600,000.
        if (mSp.getLong(keyOfUpdatedTime(key), 0) > System.currentTimeMillis()) {
            return mSp.getString(key, null);
        }

        return null;
    }

    void clear() {
        mSp.edit()
                .clear()
                .apply();
    }

    /**
     * e.g. key "abc" stores its expiry under "abc_updated".
     */
    private static String keyOfUpdatedTime(String key) {
        return key + KEY_UPDATED_TIME_POSTFIX;
    }
}
