/*
 * Package-private contract for caches kept apart per user. init sets the identity that separates
 * them, string lists are stored and read by key, and clean drops that user's entries.
 */
package android.alibaba.support.user;

import android.content.Context;

import java.util.ArrayList;

/**
 * 按用户隔离的缓存存储
 */
interface IUserCacheContainer {

    String getUserIdentity();

    /**
     * @param identity 用户标识，缓存按它隔离
     */
    void init(String identity);

    void putCacheArrayList(Context context, String key, ArrayList<String> value);

    ArrayList<String> getCacheArrayList(Context context, String key);

    /**
     * 清除该用户的全部缓存
     */
    void clean(Context context);
}
