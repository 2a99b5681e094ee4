/*
 * Keeps the state of the signed-in user as a single shared instance: the hashed user id and app
 * context, one backing UserStore per storage type and one UserDataModel per model class. A login
 * path sets the id, after which registerDataMananger gives each new model a tag-prefixed
 * UserModelStore over the store of its type and runs a version check that may call onUpgrade.
 * clear and logout deinit every model and drop both caches, so stores for the next user are built
 * afresh.
 */
package com.alibaba.icbu.app.seller.user;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.SupportManager;
import android.content.Context;
import android.nirvana.core.cache.DatabaseCache;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.util.MD5Helper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * class                 UserSession
 * description           承载用户DataModel的区间，存储单位为用户
 */
public class UserSession {
    private static final String KEY_VERSION = "version";

    static class Holder {
        private static UserSession sInstance = new UserSession();

        private Holder() {
        }
    }

    public static UserSession getInstance() {
        return Holder.sInstance;
    }

    private UserSession() {
    }

    private final SparseArray<UserStore> stores = new SparseArray<UserStore>();
    private final Map<Class<? extends UserDataModel>, UserDataModel> dataMgrs = new ConcurrentHashMap<Class<? extends UserDataModel>, UserDataModel>();

    private String aliId;
    private Context context;

    /**
     * Set by any login path and cleared by logout; while it is false, registerDataMananger ignores
     * models.
     */
    private volatile boolean isLogging = false;

    public void login(Context context, AccountInfo info) {
        // A second login without a logout is ignored and keeps the current user; forceLogin
        // replaces it.
        if (!isLogging) {
            init(context, info);
            isLogging = true;
        }
    }

    /**
     * 强制登陆，如果用户存在另一种登陆方式中，强制登陆，触发用户区块更新
     */
    public void forceLogin(Context context, AccountInfo info) {
        // Models are deinited and stores dropped first, so new stores are built for the new user
        // id.
        clear();
        init(context, info);
        isLogging = true;
    }

    /**
     * Signs the account in: binds it to the push channel, switches the session to it and opens
     * its own database. An account without an aliId is refused.
     */
    public boolean onLogin(Context context, AccountInfo accountInfo) {
        if (accountInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(accountInfo.aliId)) {
            Log.e("UserSession", "token is invalid!");
            return false;
        }
        Context appContext = context.getApplicationContext();
        AccsInterface.getInstance().bindUser(appContext, accountInfo.aliId);
        Global.getSettingMgr();
        forceLogin(appContext, accountInfo);
        // The database file is named after loginId, e.g. loginId "abc" gives "db_abc.db", while
        // the stores use the hashed aliId.
        String dbName = String.format("db_%s.db", accountInfo.loginId);
        DatabaseCache.getInstance().initPersonalContext(appContext, dbName, 99, SupportManager.getPersonalSQLiteOpenHelperBuilder());
        return true;
    }

    public void init(Context context, AccountInfo info) {
        this.context = context.getApplicationContext();
        // The hashed aliId names the per-user store files and prefixes keys in the security-guard
        // store.
        this.aliId = MD5Helper.md5(info.aliId);
    }

    public void logout() {
        if (isLogging) {
            clear();
            context = null;
            aliId = null;
            isLogging = false;
        }
    }

    public void clear() {
        // Each model is deinited before the maps are cleared, so it can still save through its
        // store.
        Iterator<UserDataModel> iterator = dataMgrs.values().iterator();
        while (iterator.hasNext()) {
            UserDataModel model = iterator.next();
            model.deinit();
        }
        dataMgrs.clear();

        stores.clear();
    }

    public void registerDataMananger(Class<? extends UserDataModel> clazz, UserDataModel model) {
        if (model != null && isLogging) {
            // A class that is already registered keeps its first model; the new one is neither
            // initialised nor stored.
            if (!dataMgrs.containsKey(clazz)) {
                initDataModel(model);
                dataMgrs.put(clazz, model);
            }
        }
    }

    public void initDataModel(UserDataModel model) {
        model.init(createModelStore(model.getTag(), model.getStoreType()));
        checkUpgrade(model);
    }

    public UserDataModel getDataManager(Class<? extends UserDataModel> clazz) {
        return dataMgrs.get(clazz);
    }

    private UserStore getStoreByType(int store_type) {
        UserStore store = stores.get(store_type);
        // Stores are created lazily and cached per type until clear; unknown types fall back to
        // the shared-preferences store.
        if (store == null) {
            switch (store_type) {
                case UserDataModel.STORE_TYPE_SECURITY:
                    store = new UserSecurityStore(aliId);
                    break;
                case UserDataModel.STORE_TYPE_SECURITY_GUARD:
                    store = new UserSecuritySharedPreferenceStore(aliId);
                    break;
                default:
                    store = new UserSharedPreferenceStore(context, aliId);
                    break;
            }
            stores.put(store_type, store);
        }

        return store;
    }

    private UserModelStore createModelStore(String tag, int store_type) {
        UserStore store = getStoreByType(store_type);
        return new UserModelStore(tag, store);
    }

    private void checkUpgrade(UserDataModel model) {
        String versionKey = model.getTag() + "_" + KEY_VERSION;
        UserStore store = getStoreByType(UserDataModel.STORE_TYPE_PREFS);
        // The version lives under tag + "_version" in the preferences store whatever the model's
        // own store type is; a missing entry reads as 0, so a model of version 1 first gets
        // onUpgrade(0, 1).
        int oldVersion = store.getInt(versionKey);
        int newVersion = model.getVersion();
        if (newVersion > oldVersion) {
            model.onUpgrade(oldVersion, newVersion);
            store.saveInt(versionKey, newVersion);
        }
    }
}
