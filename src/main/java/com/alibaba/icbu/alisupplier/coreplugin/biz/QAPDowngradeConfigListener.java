/*
 * Keeps in memory, per account and appkey, the downgrade settings carried by the wormhole config
 * "qap.config.downgrade", and merges in locally cached exception entries. Each load or change
 * event rebuilds entries from that config and the exception cache, and an appkey whose cached
 * exception has "downgrade" true gets that exception placed first in its array. getDowngradeInfo
 * reads the map, and when the appkey has no entry it falls back to the exception alone.
 * onConfigDelete drops entries. addException only writes the preference cache, so an exception
 * reaches this instance on the next onConfigChange, which rereads that cache.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormholeConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.config.remote.RemoteConfigConstants;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.util.HashMap;
import java.util.Map;

public class QAPDowngradeConfigListener extends RemoteConfigConstants implements WormHoleConfigListener {
    private static final String sTAG = "QAPDowngradeConfigListener";
    private IAccountBehalf accountManager;

    // 降级配置，key 为账号 longNick + appkey
    private Map<String, JSONArray/*每个小程序的配置*/> downgradeConfigArray;

    // 异常配置
    private JSONObject exceptionConfig;

    public class DowngradeConfig {
        public boolean isDowngrade;
        public Object info;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and exactly once by class initialization.
     */
    private static class SingletonHolder {
        private static final QAPDowngradeConfigListener sInstance = new QAPDowngradeConfigListener();
    }

    private QAPDowngradeConfigListener() {
        // The account manager is taken once here; every later lookup by userId goes through it.
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
        downgradeConfigArray = new HashMap<>();
        exceptionConfig = new JSONObject();
    }

    public static QAPDowngradeConfigListener getInstance() {
        return QAPDowngradeConfigListener.SingletonHolder.sInstance;
    }

    @Override
    public boolean isMyConfig(String configKey) {
        return TextUtils.equals(configKey, "qap.config.downgrade");
    }

    @Override
    public void onConfigLoaded(long userId) {
        // A first load is handled exactly like a change, by a full rebuild from the current
        // config.
        onConfigChange(userId);
    }

    @Override
    public void onConfigChange(long userId) {
        JSONArray configArray = WormholeConfigManager.getInstance().getWormHoleConfigByBiztype(userId, "qap.config.downgrade");
        // With no config, or no account for the user, the existing map and exception config are
        // left untouched.
        if (configArray == null) {
            return;
        }
        IAccount account = accountManager.getAccount(userId);
        if (account == null) {
            return;
        }

        // 先取本地异常缓存
        String key = ResourceUtils.getVersionKey("qapexcep");
        // An empty cached string means no exceptions are stored; exceptionConfig then keeps
        // whatever it held before rather than being reset.
        String cached = PriviVel.global().getString(key, "");
        if (!TextUtils.isEmpty(cached)) {
            exceptionConfig = JSONObject.parseObject(cached);
        }

        // Entries are put, never cleared first, so an appkey missing from the new config keeps the
        // array from an earlier call.
        int length = configArray.size();
        for (int index = 0; index < length; index++) {
            JSONObject value = configArray.getJSONObject(index);
            String appkey = value.getString("appkey");
            JSONArray jsonArray = value.getJSONArray("config_value");
            if (!TextUtils.isEmpty(appkey)) {
                JSONObject exception = exceptionConfig.getJSONObject(appkey);
                // The exception is inserted at index 0 of the config's own array, so consumers
                // reading the array in order see it before the regular entries.
                if (exception != null && exception.getBooleanValue("downgrade")) {
                    // 优先使用异常配置
                    jsonArray.add(0, exception);
                }
            }
            // The key is the plain concatenation with no separator, e.g. longNick "abc" and appkey
            // "123" give "abc123".
            downgradeConfigArray.put(account.getLongNick() + appkey, jsonArray);
        }
        if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
            IWBLogUtils.d(sTAG, downgradeConfigArray.toString());
        }
    }

    public JSONArray getDowngradeInfo(String accountLongNick, String appkey) {
        // Lookup uses the same concatenated key as onConfigChange. A miss returns a fresh empty
        // array, and that array is stored in the map only when it carries a downgrade exception.
        JSONArray info = downgradeConfigArray.get(accountLongNick + appkey);
        if (info == null) {
            info = new JSONArray();

            JSONObject exception = exceptionConfig.getJSONObject(appkey);
            if (exception != null && exception.getBooleanValue("downgrade")) {
                info.add(exception);
                downgradeConfigArray.put(accountLongNick + appkey, info);
            }
        }
        return info;
    }

    @Override
    public void onConfigDelete(long userId, JSONArray configArray) {
        if (configArray != null && !configArray.isEmpty()) {
            IAccount account = accountManager.getAccount(userId);
            if (account == null) {
                return;
            }
            int length = configArray.size();
            for (int index = 0; index < length; index++) {
                JSONObject jsonObject = configArray.getJSONObject(index);
                if (TextUtils.equals(jsonObject.getString("config_key"), "qap.config.downgrade")) {
                    // Only items whose "config_key" is the downgrade key remove anything; the key
                    // is rebuilt as longNick plus the item's "appkey".
                    downgradeConfigArray.remove(account.getLongNick() + jsonObject.getString("appkey"));
                }
            }
        }
    }

    /**
     * 添加一条异常配置
     */
    public static void addException(String appkey, JSONObject object) {
        // Reads the whole cached JSON, replaces any earlier exception stored under the same
        // appkey, and writes the whole object back; an empty appkey is ignored.
        if (!TextUtils.isEmpty(appkey)) {
            String key = ResourceUtils.getVersionKey("qapexcep");
            String cached = PriviVel.global().getString(key, "");

            JSONObject exceptionConfig;
            if (!TextUtils.isEmpty(cached)) {
                exceptionConfig = JSONObject.parseObject(cached);
            } else {
                exceptionConfig = new JSONObject();
            }
            exceptionConfig.put(appkey, object);
            PriviVel.global().putString(ResourceUtils.getVersionKey("qapexcep"), exceptionConfig.toJSONString());
        }
    }
}
