/*
 * Keeps one process-wide cache bound to a single user identity and delegates list storage to a
 * shared-preferences container scoped by that identity.
 */
package android.alibaba.support.user;

import android.alibaba.support.internal.SupportModule;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 按用户标识隔离的缓存，标识变化时重新创建实例
 */
public class UserCache {

    protected static UserCache sInstance = null;

    public static UserCache getInstance(String identity) {
        // TextUtils.equals treats two nulls as equal, so getInstance(null) reuses a null-identity
        // instance. Any different identity replaces sInstance, while references obtained earlier
        // keep their old identity.
        if (null != sInstance && TextUtils.equals(sInstance.getUserIdentity(), identity)) {
            return sInstance;
        } else {
            sInstance = new UserCache(identity);
            return sInstance;
        }
    }

    private IUserCacheContainer mCacheImpl;

    private UserCache(String identity) {
        mCacheImpl = new IUserCacheSharedPreference();
        mCacheImpl.init(identity);
    }

    public String getUserIdentity() {
        return mCacheImpl.getUserIdentity();
    }

    /**
     * 缓存一个字符串列表
     */
    public void putCacheArrayList(Context context, String key, ArrayList<String> value) {
        mCacheImpl.putCacheArrayList(context.getApplicationContext(), key, value);
    }

    /**
     * 读取缓存的字符串列表
     */
    public ArrayList<String> getCacheArrayList(Context context, String key) {
        return mCacheImpl.getCacheArrayList(context.getApplicationContext(), key);
    }

    public void clean() {
        // Clears with the application from SupportModule rather than a caller-supplied context.
        mCacheImpl.clean(SupportModule.getInstance().getApplication());
    }
}
