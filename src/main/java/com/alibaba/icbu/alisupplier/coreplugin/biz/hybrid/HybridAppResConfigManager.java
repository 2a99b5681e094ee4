/*
 * Stores plugin resource package records per user in the local database, one row per USER_ID and
 * PLUGIN_ID, and refreshes them from the plugin resource API on a background thread. Readers
 * trigger a non-forced refresh when nothing is stored. A refresh is throttled by one global
 * last-query timestamp to once every three hours unless forced. Writes either replace a single
 * record or the user's whole set. The "hybridapp_update_config" broadcast tells listeners to
 * reread after a change.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginResourcePck;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.time.TimeUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridAppResConfigManager {

    private static final String TAG = "HybridAppResConfigManager";

    private NetProviderProxy netProvider;
    private IAccountBehalf accountManager;
    private DBProvider daldafenDAO;

    //3小时
    private static final long QUERY_OFFSET = 3 * 60 * 60 * 1000;

    public HybridAppResConfigManager() {
        netProvider = NetProviderProxy.getInstance();
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
        daldafenDAO = DBManager.getDBProvider();
    }

    /**
     * Removes every row of the user, offline records included; used when the server reports no
     * resources.
     */
    void clearConfig(long userId) {
        log("clearConfig " + userId);
        daldafenDAO.delete(PluginResourcePck.class, "USER_ID = ?", new String[]{String.valueOf(userId)});
    }

    /**
     * A null pluginId returns null without a fetch. A missing record starts a throttled background
     * fetch and still returns null now. An offline record is released and reported as null.
     */
    public PluginResourcePck getConfig(long userId, String pluginId) {
        log("getConfig -- userId " + userId + " pluginId " + pluginId);
        PluginResourcePck pluginResourcePck = getPckInfo(userId, pluginId);
        if (null == pluginResourcePck && null != pluginId) {    //还未加载
            submitGetConfigTask(false, userId);
        }

        if (null != pluginResourcePck && pluginResourcePck.isOffLine()) {
            pluginResourcePck.release();
            return null;
        }

        return pluginResourcePck;
    }

    /**
     * Only rows whose OFF_LINE is not 1 are returned; an empty or null result starts a throttled
     * fetch, and the caller gets that empty or null result.
     */
    public List<PluginResourcePck> getConfig(long userId) {
        log("getConfig -- userId " + userId);
        List<PluginResourcePck> pagesInfo = getPckInfo(userId);
        if (pagesInfo == null || pagesInfo.size() == 0) {
            submitGetConfigTask(false, userId);
        }
        return pagesInfo;
    }

    private PluginResourcePck getPckInfo(long userId, String pluginId) {
        if (pluginId == null) {
            return null;
        }
        return daldafenDAO.queryForObject(PluginResourcePck.class, "USER_ID = ? and PLUGIN_ID = ?",
                new String[]{String.valueOf(userId), pluginId});
    }

    private List<PluginResourcePck> getPckInfo(long userId) {
        return daldafenDAO.queryForList(PluginResourcePck.class, "USER_ID = ? and OFF_LINE != ?",
                new String[]{String.valueOf(userId), String.valueOf(1)}, null);
    }

    private boolean updatePckInfo(PluginResourcePck pluginResourcePck) {
        if (pluginResourcePck == null || pluginResourcePck.getPluginId() == null || pluginResourcePck.getUserId() == null) {
            return false;
        }
        // Replaces any row with the same USER_ID and PLUGIN_ID with the given record; success
        // means the returned row count is above zero.
        Integer rows = daldafenDAO.deleteInsertTx(PluginResourcePck.class, pluginResourcePck, "USER_ID = ? and PLUGIN_ID = ?",
                new String[]{String.valueOf(pluginResourcePck.getUserId()), pluginResourcePck.getPluginId()});
        return rows > 0;
    }

    /**
     * All of the user's rows are deleted first, then each record is written. The result is true
     * even if single writes fail, so records lacking a pluginId or userId are simply dropped.
     */
    private boolean updatePckInfo(List<PluginResourcePck> pluginResourcePcks, long userId) {
        if (pluginResourcePcks == null || pluginResourcePcks.size() == 0) {
            return false;
        }
        daldafenDAO.delete(PluginResourcePck.class, "USER_ID = ?", new String[]{String.valueOf(userId)});

        for (PluginResourcePck pluginResourcePck : pluginResourcePcks) {
            updatePckInfo(pluginResourcePck);
        }

        return true;
    }

    /**
     * The old record is read only for its version and offline flag and released before the write.
     * A broadcast is sent only when one of them changed, e.g. version "1.0" replaced by "1.0" with
     * the same offline state sends nothing, while "1.1" sends one.
     */
    public boolean updateConfig(PluginResourcePck pluginResourcePck) {
        log("updateConfig -- pluginResourcePck " + pluginResourcePck);
        if (pluginResourcePck == null || pluginResourcePck.getPluginId() == null || pluginResourcePck.getUserId() == null) {
            return false;
        }
        PluginResourcePck old = getPckInfo(pluginResourcePck.getUserId(), pluginResourcePck.getPluginId());
        log("updateConfig -- old " + old);
        String oldVersion = (null == old) ? null : old.getVersion();
        boolean oldIsOffLine = (null != old) && old.isOffLine();
        if (null != old) {
            old.release();
        }
        boolean result = updatePckInfo(pluginResourcePck);
        if (result) {
            if (!StringUtils.equals(oldVersion, pluginResourcePck.getVersion()) || oldIsOffLine != pluginResourcePck.isOffLine()) {
                sendConfigUpdateBroadcast();
            }
        }
        return result;
    }

    /**
     * A successful list replacement always broadcasts, without comparing against the old rows.
     */
    public boolean updateConfig(List<PluginResourcePck> resPcks, long userId) {
        log("updateConfig -- list " + (null != resPcks ? resPcks.size() : 0));
        if (resPcks == null || resPcks.size() == 0) {
            return false;
        }
        boolean result = updatePckInfo(resPcks, userId);
        if (result) {
            sendConfigUpdateBroadcast();
        }
        return result;
    }

    /**
     * A refresh runs when forced, when more than three hours passed since the stored time, or when
     * the clock reads at or before it. For example, a last query at 1,000,000 and now 5,000,000
     * differ by 4,000,000, below 10,800,000, so nothing runs. A stored time of 0 means any real
     * clock passes.
     */
    void submitGetConfigTask(boolean force, final long userId) {
        if (DebugController.isEnable(DebugKey.DISALLOW_REQ_HY_VER)) {
            return;
        }
        long t = PriviVel.global().getLong("hybridapp_last_query_time", 0L);
        final long cTime = System.currentTimeMillis();
        log("submitGetConfigTask -- update t  " + t + " -- ctime " + cTime);
        if (force || ((cTime - t) > QUERY_OFFSET || cTime <= t)) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Only plugins the repository reports as needing a resource check are queried;
                    // their ids are joined with commas, e.g. "12,34".
                    List<MultiPlugin> slots = PluginRepository.getInstance().queryNeedCheckResPlugins(userId);
                    if (null == slots || slots.size() == 0) {
                        log("submitGetConfigTask -- slots is null  ");
                        return;
                    }

                    StringBuilder pluginIds = new StringBuilder();
                    for (MultiPlugin plugin : slots) {
                        if (pluginIds.length() > 0) {
                            pluginIds.append(',');
                        }
                        pluginIds.append(plugin.getPluginId());
                    }

                    log("submitGetConfigTask -- pluginIds is  " + pluginIds);

                    // Returning here leaves the last-query time untouched, so the next call may
                    // retry at once. Past this point the time is stored before the request, so a
                    // failed response also waits out the three-hour window unless forced.
                    if (TextUtils.isEmpty(pluginIds)) {
                        return;
                    }

                    // record the query time before the request is sent
                    PriviVel.global().putLong("hybridapp_last_query_time", cTime);

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("typeList", String.valueOf(1));
                    param.put("pluginIdList", pluginIds.toString());

                    // The request runs synchronously on the worker thread; if it fails, or its
                    // JSON is null, stored rows stay as they were.
                    APIResult result = netProvider.requestWGApi(accountManager.getAccount(userId), JDY_API.GET_PLUGIN_RESOURCE_API, param, null);
                    JSONObject resultJson = result.getJsonResult();

                    log("submitGetConfigTask -- result is  " + resultJson);

                    if (result.isSuccess() && null != resultJson) {
                        try {
                            JSONObject body = resultJson.getJSONObject(JDY_API.GET_PLUGIN_RESOURCE_API.method);
                            // A missing or empty body, or one without "data", is taken as the
                            // server having no resources for the user, and all of the user's
                            // stored rows are cleared.
                            if (body == null || body.length() == 0 || !body.has("data")) {
                                clearConfig(userId);
                                return;
                            }
                            JSONArray array = body.getJSONArray("data");
                            int length = array.length();
                            if (length == 0) {
                                clearConfig(userId);
                                return;
                            }

                            List<PluginResourcePck> pluginResourcePcks = new ArrayList<>(length);
                            for (int i = 0; i < length; i++) {
                                // A malformed item is logged and skipped, and a null newInstance
                                // result is dropped, so one bad entry does not abort the batch.
                                try {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    PluginResourcePck pck = PluginResourcePck.newInstance(userId, jsonObject);
                                    if (null != pck) {
                                        pluginResourcePcks.add(pck);
                                    }
                                } catch (JSONException e) {
                                    LogUtil.e(TAG, "submitGetConfigTask parse result failed! ", e);
                                }
                            }
                            // If every item was skipped the list is empty; updateConfig then
                            // returns false without deleting, so the old rows remain.
                            updateConfig(pluginResourcePcks, userId);
                            PluginResourcePck.release(pluginResourcePcks);
                            // Records, per user and under the API's name, the time of a response
                            // that reached this point.
                            TimeUtils.setTimeStamp(userId, JDY_API.GET_PLUGIN_RESOURCE_API.name(), System.currentTimeMillis());
                        } catch (Exception e) {
                            LogUtil.e(TAG, "submitGetConfigTask parse result failed! ", e);
                        }
                    }
                }
            }, "query plugin res pck version", true);
        }
    }

    /**
     * The intent carries only its action, so receivers must reread the database to see what
     * changed.
     */
    private void sendConfigUpdateBroadcast() {
        Intent intent = new Intent("hybridapp_update_config");
        AppContext.getInstance().getContext().sendBroadcast(intent);
    }


    private void log(String msg) {
        if (DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
            LogUtil.d(TAG, msg);
        }
    }


}
