/*
 * Keeps an in-memory list of wormhole config entries for each user and tells registered listeners
 * when a list changes. A full load queries the local resource table for the config namespace, and
 * the array it returns becomes the user's list. Incremental broadcasts are then merged into that
 * list by config_key plus appkey, replacing, appending or removing entries. Cache reads and
 * writes, and the listener callbacks made during them, run under this singleton's monitor. Account
 * callbacks start refreshWarmholeTask, which reloads in the background and registers a broadcast
 * receiver only the first time it sees a user id.
 */
package com.alibaba.icbu.alisupplier.config.resource.wormhole;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.AppMonitorWormHole;
import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.config.resource.model.ResourceTableEntity;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchEWorkbentchCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WormholeConfigManager implements ISwitchEWorkbentchCallback, LoginJdyCallback {
    private ResourceManager resourceManager = ResourceManager.getInstance();
    /**
     * Cache keyed by user id; each value is the list of config objects as last loaded or merged,
     * and every access holds this instance's monitor.
     */
    private LongSparseArray<JSONArray> mWormHoleRemoteConfigArray = new LongSparseArray<>(10);
    /**
     * Copy-on-write list, so each notification loop iterates a snapshot, and a listener added
     * while a loop runs is not called by that loop.
     */
    private List<WormHoleConfigListener> wormHoleConfigListeners = new CopyOnWriteArrayList<>();
    /**
     * User ids whose receiver is already registered; add() returning false is what prevents a
     * second registration, and nothing in this class removes an id.
     */
    private final Set<Long> mRegisteredUserIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    /**
     * Read once when the singleton is built, so AppContext must hold a context before
     * getInstance() is first called.
     */
    private Context mContext = AppContext.getInstance().getContext();

    private WormholeConfigManager() {

    }

    public static WormholeConfigManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialization guarantees it is created only once across threads.
     */
    private static class SingletonHolder {
        private static final WormholeConfigManager sInstance = new WormholeConfigManager();
    }

    /**
     * 存储面板配置
     *
     * @param userId 用户Id
     * @param data   面板配置
     */
    public synchronized void processWormHoleConfig(long userId, String data) {
        // Parses the JSON text from queryDataByNameSpace and, when it carries a result array,
        // calls onConfigLoaded on every listener. Empty input, such as the empty string returned
        // after an exception, leaves the cache untouched and notifies no one.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONArray wormHoleRemoteConfigArray = mWormHoleRemoteConfigArray.get(userId);
        // Replaces the user's cache wholesale. An error response has no "result" and keeps the
        // cache.
        JSONArray array = JSONObject.parseObject(data).getJSONArray("result");
        if (array != null) {
            mWormHoleRemoteConfigArray.put(userId, array);
        }
        // Listeners run inside this monitor. They may call getWormHoleConfigByBiztype, because the
        // lock is reentrant, but other cache users wait until every listener returns.
        if (array != null && wormHoleConfigListeners != null) {
            for (WormHoleConfigListener wormHoleConfigListener : wormHoleConfigListeners) {
                if (wormHoleConfigListener != null) {
                    wormHoleConfigListener.onConfigLoaded(userId);
                }
            }
        }
    }

    public void addWormHoleListener(WormHoleConfigListener wormHoleConfigListener) {
        if (wormHoleConfigListener == null)
            return;
        wormHoleConfigListeners.add(wormHoleConfigListener);
    }

    /**
     * Returns null when nothing is cached for the user, and otherwise a new array, possibly empty,
     * of the cached objects whose config_key matches; those objects are shared with the cache, not
     * copied.
     */
    public synchronized JSONArray getWormHoleConfigByBiztype(long userId, String configKey) {
        JSONArray allConfigList = mWormHoleRemoteConfigArray.get(userId);
        if (allConfigList == null)
            return null;

        JSONArray result = new JSONArray();
        int len = allConfigList.size();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = allConfigList.getJSONObject(i);
            if (jsonObject != null && StringUtils.equals(jsonObject.getString("config_key"), configKey)) {
                result.add(jsonObject);
            }
        }
        return result;
    }

    /**
     * 初始化虫洞配置面板拉取和接收广播任务
     *
     * @param account 当前账户
     */
    public void refreshWarmholeTask(final IAccount account) {
        // All of the work, including the synchronous reload, runs on a background thread, so
        // callers on the main thread are not blocked.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    return;
                }
                // The reload runs on every call, even for a user whose receiver already exists, so
                // each login or switch refreshes the cache.
                reloadWormHoleRemoteConfig(account);
                // Set.add returns false for an id already present, and the method stops before
                // building a receiver.
                if (!mRegisteredUserIds.add(account.getUserId())) {
                    return;
                }

                // 虫洞数据广播接收者
                WormHoleUtils.WormHoleReceiver wormHoleReceiver = new WormHoleUtils.WormHoleReceiver(account.getUserId(),
                        "jdy_remote_config", new WormHoleUtils.MyDataProcesser() {
                    @Override
                    public boolean processMyData(Context context, Intent intent, String remoteData) {
                        // Merges one broadcast into the user's cache: each incoming element wraps
                        // its config under object, and a cached entry matches when both config_key
                        // and appkey are equal. Example: the cache holds {a,x}. A non-DELETE
                        // broadcast with {a,x} and {b,x} replaces the first entry and appends
                        // {b,x}, giving two entries. A DELETE broadcast with the same data swaps
                        // in {a,x}, skips {b,x}, then removes {a,x}, leaving none.
                        synchronized (WormholeConfigManager.this) {
                        if (!TextUtils.isEmpty(remoteData)) {
                            JSONArray wormHoleRemoteConfigArray = JSONObject.parseObject(remoteData).getJSONArray("data");
                            JSONArray allConfigList = mWormHoleRemoteConfigArray.get(account.getUserId());
                            // A broadcast that arrives before the first full load starts a fresh
                            // list, and the next full load that returns a result replaces it.
                            if (allConfigList == null) {
                                allConfigList = new JSONArray();
                                mWormHoleRemoteConfigArray.put(account.getUserId(), allConfigList);

                            }

                            String opt = intent.getStringExtra("opt");
                            boolean isDelete = TextUtils.equals("DELETE", opt);
                            JSONArray deleteConfig = new JSONArray();
                            int len = wormHoleRemoteConfigArray.size();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = wormHoleRemoteConfigArray.getJSONObject(i);
                                JSONObject config = object.getJSONObject("object");
                                boolean isNeedAdd = true;
                                int cLen = allConfigList.size();
                                for (int j = 0; j < cLen; j++) {
                                    JSONObject item = allConfigList.getJSONObject(j);
                                    String configKey = item.getString("config_key");
                                    String appkey = item.getString("appkey");
                                    if (TextUtils.equals(configKey, config.getString("config_key")) && TextUtils.equals(appkey, config.getString("appkey"))) {
                                        // The incoming object is swapped in before it is collected
                                        // for deletion, so the later remove by equality finds that
                                        // same object in the list.
                                        allConfigList.set(j, config);
                                        if (isDelete) {
                                            deleteConfig.add(config);
                                        }
                                        isNeedAdd = false;
                                        break;
                                    }
                                }
                                // An entry not yet cached is appended, except under DELETE.
                                if (isNeedAdd && !isDelete) {
                                    allConfigList.add(config);
                                }
                            }
                            int dLen = deleteConfig.size();
                            for (int i = 0; i < dLen; i++) {
                                allConfigList.remove(deleteConfig.get(i));
                            }
                            // Every listener gets onConfigChange, then every listener gets
                            // onConfigDelete, whatever the operation; outside DELETE the delete
                            // list is empty.
                            if (allConfigList != null && wormHoleConfigListeners != null) {
                                for (WormHoleConfigListener wormHoleConfigListener : wormHoleConfigListeners) {
                                    if (wormHoleConfigListener != null) {
                                        wormHoleConfigListener.onConfigChange(account.getUserId());
                                    }
                                }
                                for (WormHoleConfigListener wormHoleConfigListener : wormHoleConfigListeners) {
                                    if (wormHoleConfigListener != null) {
                                        wormHoleConfigListener.onConfigDelete(account.getUserId(), deleteConfig);
                                    }
                                }
                            }
                        }
                        }
                        return true;
                    }
                });
                // Registers the user's receiver once on the application context.
                WormHoleUtils.register(mContext, wormHoleReceiver);
            }
        }, "RefreshWormHoleRemoteConfigTask", false);
    }

    /**
     * 初始化虫洞配置面板接收广播
     *
     * @param userId 用户id
     */
    public WormHoleUtils.WormHoleReceiver createWormHoleReceiver(final long userId) {
        // Builds, but does not register, a receiver bound to one user; the caller registers it
        // with WormHoleUtils.register and later unregisters it. Its merge matches the one in
        // refreshWarmholeTask, but listeners are filtered through ownsAnyConfig, and
        // onConfigDelete is sent only for a DELETE broadcast.
        return new WormHoleUtils.WormHoleReceiver(userId,
                "jdy_remote_config", new WormHoleUtils.MyDataProcesser() {
            @Override
            public boolean processMyData(Context context, Intent intent, String remoteData) {
                synchronized (WormholeConfigManager.this) {
                if (!TextUtils.isEmpty(remoteData)) {
                    JSONArray wormHoleRemoteConfigArray = JSONObject.parseObject(remoteData).getJSONArray("data");
                    JSONArray allConfigList = mWormHoleRemoteConfigArray.get(userId);
                    if (allConfigList == null) {
                        allConfigList = new JSONArray();
                        mWormHoleRemoteConfigArray.put(userId, allConfigList);

                    }

                    String opt = intent.getStringExtra("opt");
                    boolean isDelete = TextUtils.equals("DELETE", opt);
                    JSONArray deleteConfig = new JSONArray();
                    int len = wormHoleRemoteConfigArray.size();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = wormHoleRemoteConfigArray.getJSONObject(i);
                        JSONObject config = object.getJSONObject("object");
                        String config_key = config.getString("config_key");
                        boolean isNeedAdd = true;
                        int cLen = allConfigList.size();
                        for (int j = 0; j < cLen; j++) {
                            JSONObject item = allConfigList.getJSONObject(j);
                            String configKey = item.getString("config_key");
                            String appkey = item.getString("appkey");
                            if (TextUtils.equals(configKey, config_key) && TextUtils.equals(appkey, config.getString("appkey"))) {
                                allConfigList.set(j, config);
                                if (isDelete) {
                                    deleteConfig.add(config);
                                }
                                isNeedAdd = false;
                                break;
                            }
                        }
                        if (isNeedAdd && !isDelete) {
                            allConfigList.add(config);
                        }
                    }
                    // Removal happens before any listener is notified.
                    int dLen = deleteConfig.size();
                    for (int i = 0; i < dLen; i++) {
                        allConfigList.remove(deleteConfig.get(i));
                    }
                    // Each listener is notified once per broadcast, with its full delete list.
                    if (allConfigList != null && wormHoleConfigListeners != null) {
                        // 如果不是该listener监听的面板配置则不触发监听
                        for (WormHoleConfigListener wormHoleConfigListener : wormHoleConfigListeners) {
                            // ownsAnyConfig checks the incoming broadcast entries, not the merged
                            // cache, so the test depends only on the keys this broadcast carries.
                            if (wormHoleConfigListener != null && ownsAnyConfig(wormHoleConfigListener, wormHoleRemoteConfigArray)) {
                                wormHoleConfigListener.onConfigChange(userId);
                                if (isDelete) {
                                    wormHoleConfigListener.onConfigDelete(userId, deleteConfig);
                                }
                            }
                        }
                    }
                }
                }
                return true;
            }
        });
    }

    /**
     * Returns true as soon as one broadcast element's object has a config_key that the listener
     * claims. Example: with keys a and b and a listener that owns only b, it returns true on the
     * second element; an empty array returns false.
     */
    private static boolean ownsAnyConfig(WormHoleConfigListener listener, JSONArray remoteConfigs) {
        int len = remoteConfigs.size();
        for (int i = 0; i < len; i++) {
            JSONObject config = remoteConfigs.getJSONObject(i).getJSONObject("object");
            if (listener.isMyConfig(config.getString("config_key"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拉取虫洞配置面板
     *
     * @param account 当前账号
     */
    public void reloadWormHoleRemoteConfig(IAccount account) {
        // Queries the config namespace with the user's uid and long nick, synchronously on the
        // caller's thread, and passes the JSON text to processWormHoleConfig; a null account does
        // nothing. No where, args, limit or orderBy is set, so those reach the table query as
        // null, and appkey access checks are skipped.
        JSONObject params = new JSONObject();
        params.put("nameSpace", "jdy_remote_config");
        if (account != null) {
            params.put("uid", String.valueOf(account.getUserId()));
            params.put("longNick", account.getLongNick());

            params.toJSONString();
            String backResultData = queryDataByNameSpace(account.getUserId(), params);
            processWormHoleConfig(account.getUserId(), backResultData);
        }
    }


    public org.json.JSONArray queryDataByNameSpace(String where, String args, String nameSpace, long userId, String limit, String orderBy) {
        // Splits a comma-separated argument string after trimming only its ends. Example: " 1,2 "
        // gives ["1","2"], while "1, 2" keeps the leading space in " 2"; empty args pass null.
        String[] argsArray = StringUtils.isEmpty(args) ? null : args.trim().split(",");
        return resourceManager.queryDataByNameSpace(userId, nameSpace, where, argsArray, limit, orderBy);
    }

    /**
     * Answers a namespace query as JSON text: {"result": rows} on success, {errorCode, errorMsg}
     * when the table cannot be prepared, refreshed or accessed, and the empty string on any
     * exception. params may be rewritten in place.
     */
    public String queryDataByNameSpace(long userId, String appkey, JSONObject params) {

        long startTime = SystemClock.elapsedRealtime();

        try {
            String nameSpace = params.getString("nameSpace");
            org.json.JSONObject result = new org.json.JSONObject();
            ResourceTableEntity tableEntity = resourceManager.mResourceDao.queryTableEntityByNamespace(userId, nameSpace);

            // Becomes true only when the table was just built, and that skips the data refresh
            // below.
            boolean isInitTableAndData = false;
            // 表不存在或数据过期 需要初始化
            if (!resourceManager.isTableExist(nameSpace, userId) ||
                    tableEntity == null ||
                    !resourceManager.isTableValid(tableEntity)) {

                //初始化
                isInitTableAndData = resourceManager.initTableAndData(nameSpace, userId);
                LogUtil.e("ModuleQueryData", "Table not exist : %1$s initTableAndData:%2$s", nameSpace, isInitTableAndData);

                if (!isInitTableAndData) {
                    result.put("errorCode", 204);
                    result.put("errorMsg", " Table not exist : " + nameSpace);
                    return result.toString();
                }
                // Read again because the entity was missing or stale before initialization.
                tableEntity = resourceManager.mResourceDao.queryTableEntityByNamespace(userId, nameSpace);
            }

            String userRainbow = resourceManager.getRemoteConfig("userRainbowProxy");
            LogUtil.d("dxh", "rainbow没降级：" + userRainbow);
            // When the remote switch reads "false" in any letter case, an existing table is
            // refreshed through initData before the query; any other value, including null, skips
            // the refresh.
            if (!isInitTableAndData && "false".equalsIgnoreCase(userRainbow)) {
                LogUtil.e("ModuleQueryData", "isDataValid or userRainbow : %1$s", nameSpace);
                if (!resourceManager.initData(nameSpace, userId)) {
                    result.put("errorCode", 203);
                    result.put("errorMsg", "request api/initData error! " + nameSpace);
                    return result.toString();
                }
            }

            // Access control applies only when the caller passes an appkey; the deprecated
            // overload passes null and skips it.
            if (StringUtils.isNotBlank(appkey)) {
                final int accessType = tableEntity.getAccessType();

                // Type 1: the table may be read when it has no appkey or when its appkey equals
                // the caller's; otherwise error 110 is returned.
                if (accessType == 1) {
                    if (tableEntity.getAppkey() == null || StringUtils.equals(String.valueOf(tableEntity.getAppkey()), appkey)) {
                    } else {
                        result.put("errorCode", 110);
                        result.put("errorMsg", "PERMISSION MISSED:" + nameSpace);
                        return result.toString();
                    }
                } else if (accessType == 2) {
                    // Type 2 limits rows to the caller's appkey by appending a placeholder clause
                    // and adding the appkey as the last arg, so placeholders and args stay in the
                    // same order. Example: where "type = ?", args "3" and appkey k give where
                    // "type = ? and  appkey = ? " and args "3,k".
                    StringBuilder where = new StringBuilder();
                    String whereClause = params.getString("where");
                    if (StringUtils.isNotBlank(whereClause)) {
                        where.append(whereClause);
                        where.append(" and ");
                    }
                    where.append(" appkey = ? ");
                    params.put("where", where.toString());

                    String argsClause = params.getString("args");

                    params.put("args", !StringUtils.isBlank(argsClause) ? argsClause + "," + appkey : appkey);
                }
            }

            // The org.json rows are serialized inside this wrapper, which is why
            // processWormHoleConfig reads them under result.
            result.put("result", queryDataByNameSpace(params.getString("where"),
                    params.getString("args"),
                    params.getString("nameSpace"),
                    userId,
                    params.getString("limit"),
                    params.getString("orderBy")));

            long stopTime = SystemClock.elapsedRealtime();
            LogUtil.d("ModuleQueryData", "ModuleQueryData process time:%d", (stopTime - startTime));


            // Elapsed time comes from the monotonic clock, so changes to the wall clock do not
            // distort the statistic.
            AppMonitorWormHole.commitStat("query_data", (stopTime - startTime));
            return result.toString();
        } catch (Exception e) {
            LogUtil.e("ModuleQueryData", e.getMessage());
        }
        return "";
    }

    @Deprecated
    public String queryDataByNameSpace(long userId, JSONObject params) {
        // Passing a null appkey skips both access-type checks.
        return queryDataByNameSpace(userId, null, params);
    }

    @Override
    public void onPostSwitchEWorkbentch(final IAccount account) {
        // Each workbench switch reloads the cache and registers a receiver for a user id not yet
        // seen.
        refreshWarmholeTask(account);
    }

    @Override
    public void onPreLogout(IAccount account, boolean isSwitchAccount) {

    }

    @Override
    public void onPostLogin(IAccount account, boolean isSwitchAccount) {
        // Only a plain login refreshes here; a login flagged as an account switch does not.
        if (!isSwitchAccount) {
            refreshWarmholeTask(account);
        }

    }

    @Override
    public void onPostLogoutAll() {

    }
}
