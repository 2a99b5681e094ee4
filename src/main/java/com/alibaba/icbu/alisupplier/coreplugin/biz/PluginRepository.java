/*
 * Reads and writes each user's plugin and protocol-tree tables through the shared DB provider, and
 * fetches fresh copies from the server through the network proxy. The network methods
 * refreshPlugins and requestProtocolTree write successful results back into the tables, scoped by
 * USER_ID, so the local query methods see the server's latest state after they run. Chat-box
 * plugins are also cached in memory per account long nick. Only resetIMPluginCache refreshes that
 * cache, so it must run after those rows change or getIMPlugins keeps returning the old list.
 * modifyDefaultPlugin calls the server first and updates the local row only when that call
 * succeeds.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.steelorm.dao.DBProvider;
import com.taobao.steelorm.dao.utils.ContentOpBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class PluginRepository {
    private static final String sTAG = "PluginRepository";

    private NetProviderProxy netProvider;
    private DBProvider dbProvider;
    /**
     * Chat-box plugin lists keyed by account long nick. ConcurrentHashMap rejects null values,
     * which is why resetIMPluginCache skips the put when the query returns null.
     */
    private ConcurrentHashMap<String, List<Plugin>> cachedIMPlugins;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen exactly once, even across threads.
     */
    private static class SingletonHolder {
        private static final PluginRepository sInstance = new PluginRepository();
    }

    private PluginRepository() {
        netProvider = NetProviderProxy.getInstance();
        dbProvider = DBManager.getDBProvider();
        cachedIMPlugins = new ConcurrentHashMap<>(4);
    }

    public static PluginRepository getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Builds the selection ' USER_ID=? and HIDDEN=? and (SUPPORT_WW_GROUP=? or SUPPORT_WW_NORMAL=?
     * )'. Without the parentheses, SQL's AND-before-OR precedence would let any row with
     * SUPPORT_WW_NORMAL=1 match regardless of user or hidden flag. Results are ordered by
     * SORT_INDEX.
     */
    private List<Plugin> queryWWPlugin(long userId) {
        StringBuffer selectionBufferWW = new StringBuffer(" ");
        selectionBufferWW.append("USER_ID");
        selectionBufferWW.append("=? and ");
        selectionBufferWW.append("HIDDEN");
        selectionBufferWW.append("=? and (");
        selectionBufferWW.append("SUPPORT_WW_GROUP");
        selectionBufferWW.append("=? or ");
        selectionBufferWW.append("SUPPORT_WW_NORMAL");
        selectionBufferWW.append("=? )");

        /* 查询旺旺插件
         * 条件  hidden == 0, support_ww_group == 1 或 support_ww_normal == 1
         */
        List<Plugin> plugins = dbProvider.queryForList(Plugin.class, selectionBufferWW.toString(),
                new String[]{String.valueOf(userId), "0", "1", "1"}, "SORT_INDEX");
        return plugins;
    }

    /**
     * 重置聊天框插件
     * @param account
     * @return plugins
     */
    public List<Plugin> resetIMPluginCache(IAccount account) {
        // Re-reads the chat-box plugins from the database and replaces the cached list for this
        // long nick; a null result leaves any earlier cached entry in place.
        List<Plugin> plugins = queryWWPlugin(account.getUserId());
        if (plugins != null) {
            cachedIMPlugins.put(account.getLongNick(), plugins);
        }

        return plugins;
    }

    /**
     * 获取聊天框内插件
     * @param account
     * @return
     */
    public List<Plugin> getIMPlugins(Account account) {
        // Serves from the memory cache first, and on a miss queries the database and fills the
        // cache. An empty list is cached, but a null result is not, so the next call queries
        // again.
        List<Plugin> plugins = cachedIMPlugins.get(account.getLongNick());
        if (plugins == null) {
            plugins = resetIMPluginCache(account);
        }
        return plugins;
    }

    /**
     * Matches the Plugin table by string plugin id; queryPluginById below does the same lookup
     * against MultiPlugin with an int id.
     */
    public Plugin queryPlugin(long userId, String pluginId) {
        return dbProvider.queryForObject(Plugin.class,
                "USER_ID=? and PLUGIN_ID=?", new String[]{String.valueOf(userId), pluginId});
    }

    /**
     * 通过id查询插件
     * @param userId
     * @param pluginId
     * @return
     */
    public MultiPlugin queryPluginById(long userId, int pluginId) {
        // The columns passed to buildAnd are in the same order as the argument array, user id then
        // plugin id; the two must stay aligned.
        String condition = SqlUtils.buildAnd("USER_ID", "PLUGIN_ID");
        return dbProvider.queryForObject(MultiPlugin.class, condition, new String[]{String.valueOf(userId), String.valueOf(pluginId)});
    }

    /**
     * 通过 appKey 查询插件
     * @param userId
     * @param appKey
     * @return
     */
    public MultiPlugin queryPluginByAppKey(long userId, String appKey) {
        // Returns a MultiPlugin; queryPluginByAppkey below returns the first matching Plugin row
        // instead.
        String condition = SqlUtils.buildAnd("USER_ID", "APP_KEY");
        return dbProvider.queryForObject(MultiPlugin.class, condition, new String[]{String.valueOf(userId), appKey});
    }


    /**
     * Takes the first row of a list query that has no order clause, so when several rows share the
     * app key, this code does not fix which one is returned. Returns null when nothing matches.
     */
    public Plugin queryPluginByAppkey(long userId, String key) {
        List<Plugin> datas = dbProvider.queryForList(Plugin.class,
                "USER_ID=? and APP_KEY=?", new String[]{String.valueOf(userId), key}, null);
        if (datas != null && !datas.isEmpty()) {
            Plugin item = datas.get(0);
            return item;
        }
        return null;
    }

    /**
     * 批量查询插件
     *
     * @param pluginIds 需要查询的插件列表
     * @return 已存储的插件
     */
    public List<Plugin> queryPluginList(long userId, Collection<String> pluginIds) {
        // Binds every id as its own placeholder after the user id. For ids {"7","9"} the selection
        // becomes 'USER_ID=? and PLUGIN_ID in (?,?)' with args [userId, "7", "9"]. A null or empty
        // collection logs an error and returns null rather than an empty list, so callers must
        // null-check.
        if (pluginIds != null && !pluginIds.isEmpty()) {
            StringBuilder mergeSql = new StringBuilder(" in (");
            String[] args = new String[pluginIds.size() + 1];
            args[0] = String.valueOf(userId);
            int index = 1;
            boolean isFirst = true;
            for (String pluginId : pluginIds) {
                if (!isFirst) {
                    mergeSql.append(",");
                }
                // 插件id作为参数绑定，不直接拼入sql
                mergeSql.append("?");
                args[index++] = String.valueOf(pluginId);
                isFirst = false;
            }
            mergeSql.append(")");

            List<Plugin> datas = dbProvider.queryForList(Plugin.class,
                    "USER_ID=? and PLUGIN_ID" + mergeSql.toString(), args, null);
            return datas;
        } else {
            LogUtil.e(sTAG, "queryPluginList failed. pluginIds is empty");
            return null;
        }
    }

    /**
     * 查询所有插件
     *
     * @return plugin list
     */
    public List<Plugin> queryAllPlugins(long userId) {
        // Returns every Plugin row for the user, with no order clause.
        return dbProvider.queryForList(Plugin.class,
                "USER_ID=? ",
                new String[]{String.valueOf(userId)}, null);
    }

    /**
     * Fetches the user's plugin list and group descriptions from the server, parsed by
     * MultiPluginApiParser with the user's encrypt value. On success with at least one plugin,
     * both tables are rewritten for this user. A successful but empty plugin list leaves both
     * tables untouched, group data included.
     */
    public APIResult<Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>>> refreshPlugins(long userId) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);

        JDY_API api = JDY_API.WORKBENCH_API_PLUGIN_MINE_LIST;
        final String encrypt = TopClient.getInstance().getEncrypt(userId);
        APIResult<Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>>> apiResult = netProvider
                .requestWGApi(account, api, null,
                        new MultiPluginApiParser(userId, encrypt, api));
        if (apiResult.isSuccess()) {
            Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>> pair = apiResult.getResult();
            List<MultiPlugin> pluginList = pair != null ? pair.second : null;
            List<MultiPluginsGroupDes> groupDesList = pair != null ? pair.first : null;

            if (pluginList != null && pluginList.size() > 0) {
                // 存储所有的插件到数据库中
                String sysOp1 = "USER_ID"
                        + " = " + userId;
                dbProvider.deleteInsertTx(MultiPlugin.class, pluginList, sysOp1, null);

                // 存储插件分组信息
                String groupSysOp = "USER_ID"
                        + " = " + userId;
                // Group descriptions are written under the same user scope and only inside the
                // non-empty plugin branch, so groups and plugins are always written together.
                dbProvider.deleteInsertTx(MultiPluginsGroupDes.class, groupDesList, groupSysOp, null);

                AppMonitor.Alarm.commitSuccess("Page_Plugin", "jdy");
                IWBLogUtils.d("请求插件列表成功:" + pluginList.size());
            }
        } else {
            // Picks the most specific code available: errorCode first, then subErrorCode with its
            // own message, else a fixed "0" with the main error string.
            if (!TextUtils.isEmpty(apiResult.getErrorCode())) {
                AppMonitor.Alarm.commitFail("Page_Plugin", "jdy", apiResult.getErrorCode(), apiResult.getErrorString());
            } else if (!TextUtils.isEmpty(apiResult.getSubErrorCode())) {
                AppMonitor.Alarm.commitFail("Page_Plugin", "jdy", apiResult.getSubErrorCode(), apiResult.getSubErrorString());
            } else {
                AppMonitor.Alarm.commitFail("Page_Plugin", "jdy", "0", apiResult.getErrorString());
            }

            IWBLogUtils.e("请求插件列表失败:" + apiResult.toString());
        }
        LogUtil.d(sTAG, "refreshPlugins success");
        return apiResult;
    }

    /**
     * 使用defaultPlugin查询ProtocolTree
     * @param userId
     * @param code
     * @return
     */
    public ProtocolTree queryProtocolTreeWithDefaultPlugin(long userId, String code) {
        // Looks up the tree by code, then resolves its default plugin id to a MultiPlugin and
        // attaches it. A tree with no default plugin comes back with nothing attached, and a
        // missing MultiPlugin row attaches null.
        ProtocolTree protocolTree = queryProtocolTreeByCode(userId, code);
        if (protocolTree != null && protocolTree.getDefaultPlugin() != null) {
            MultiPlugin plugin = queryPluginById(userId, protocolTree.getDefaultPlugin());
            protocolTree.setDefaultMultiPlugin(plugin);
        }
        return protocolTree;
    }

    /**
     * 根据code查询ProtocolTree
     * @param userId
     * @param code
     * @return
     */
    public ProtocolTree queryProtocolTreeByCode(long userId, String code) {
        // Matches on user id and tree code, in the same order as the argument array.
        String condition = SqlUtils.buildAnd("USER_ID", "CODE");
        return dbProvider.queryForObject(ProtocolTree.class, condition, new String[]{String.valueOf(userId), code});
    }

    /**
     * 通过插件id们查询符合要求的
     * @param userId
     * @param pluginIds
     * @return
     */
    public List<MultiPlugin> queryPluginsByProtocol(long userId, int[] pluginIds) {
        // Placeholder order is the IN list first, then USER_ID, so the ids fill params[0..n-1] and
        // the user id goes last. For ids {3,5} and user 42, params is ["3","5","42"].
        String conditionIn = SqlUtils.buildIn("PLUGIN_ID", pluginIds.length);
        conditionIn += " AND USER_ID = ? ";
        String[] params = new String[pluginIds.length + 1];
        for (int i = 0; i < pluginIds.length; i++) {
            params[i] = String.valueOf(pluginIds[i]);
        }
        params[pluginIds.length] = String.valueOf(userId);
        List<MultiPlugin> list =  dbProvider.queryForList(MultiPlugin.class, conditionIn, params, null);
        return list;
    }

    /**
     * With needRefresh false it reads the local table first and falls back to the server only when
     * no rows exist; with needRefresh true it always asks the server. The server path also
     * rewrites the table, so later local reads find rows. The return is the server result's list,
     * which may be null on failure.
     */
    public List<ProtocolTree> getProtocolTree(long userId, boolean needRefresh) {
        List<ProtocolTree> trees = null;
        if (!needRefresh) {
            String condition = "USER_ID" + "= " + userId;
            trees = dbProvider.queryForList(ProtocolTree.class, condition, null, null);
        }
        if (trees == null || trees.size() == 0) {
            APIResult<List<ProtocolTree>> result = requestProtocolTree(userId);
            trees = result.getResult();
        }
        return trees;
    }

    /**
     * 请求服务端协议树
     * @param userId
     * @return
     */
    public APIResult<List<ProtocolTree>> requestProtocolTree(long userId) {
        // Parses with ProtocolTreeApiParser, which stamps each tree with this userId, then
        // replaces the user's ProtocolTree rows on success. A failed request leaves the stored
        // trees unchanged and still returns the result for the caller to inspect.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        APIResult<List<ProtocolTree>> result = netProvider.requestWGApi(
                account,
                JDY_API.MULTI_RESOURCE_PLUGIN_PROTOCOL_MY, null, new ProtocolTreeApiParser(userId)
        );

        if (result.isSuccess() && result.getResult() != null) {
            String condition = "USER_ID" + " = " + userId;
            dbProvider.deleteInsertTx(ProtocolTree.class, result.getResult(), condition, null);
            IWBLogUtils.v("请求协议树成功");
        } else {
            IWBLogUtils.e("请求协议树失败: " + (result == null ? "" : result.toString()));
        }
        return result;
    }

    /**
     * Requests common URLs with a fixed platform parameter through the Jdy API path, not the WG
     * path the other calls use; the result is not stored.
     */
    public APIResult<List<MultiPlugin>> requestCommonUrls(long userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platform", "Android");
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        APIResult<List<MultiPlugin>> result = netProvider.requestJdyApi(account, JDY_API.GET_COMMON_URL, paramMap, new CommonUrlApiParser());
        return result;
    }


    /**
     * update protocol tree default plugin
     * @param userId
     * @param protocolTreeId
     * @param defaultPlugin
     * @return
     */
    public int updateProtocolDefaultPlugin(long userId, long protocolTreeId, long defaultPlugin) {
        // Changes only DEFAULT_PLUGIN on the row matching user and tree id, and returns the
        // affected row count: 1 for a stored row, 0 when the tree is not stored locally.
        ContentValues values = new ContentValues();
        values.put("DEFAULT_PLUGIN", defaultPlugin);
        String selection = SqlUtils.buildAnd("USER_ID", "PROTOCOL_TREE_ID");
        String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(protocolTreeId)};
        int updateCount = dbProvider.update(ProtocolTree.class, values, selection, selectionArgs);
        return updateCount;
    }

    /**
     * 通知服务端更新协议树上的defaultplugin
     * @param account
     * @param categoryId
     * @param pluginId
     * @return
     */
    public APIResult modifyDefaultPlugin(Account account, long categoryId, long pluginId) {
        // Asks the server first and touches the local row only if that succeeds. The local update
        // uses categoryId as the PROTOCOL_TREE_ID. The result is then marked successful only when
        // exactly one row changed, so a server success with no local row is reported as a failure.
        Map<String, String> queryMap = new ArrayMap<>();
        queryMap.put("category_id", String.valueOf(categoryId));
        queryMap.put("plugin_id", String.valueOf(pluginId));
        APIResult result = netProvider.requestWGApi(account, JDY_API.MULTI_RESOURCE_PLUGIN_PROTOCOL_SET, queryMap, null);
        if (result.isSuccess()) {
            int count = updateProtocolDefaultPlugin(account.getUserId(), categoryId, pluginId);
            result.setSuccess(1 == count);
        }

        return result;
    }

    /**
     * 通过id查询ProtocolTree
     * @param userId
     * @param protocolTreeId
     * @return
     */
    public ProtocolTree queryProtocolTreeById(long userId, int protocolTreeId) {
        // Same user-and-id lookup as queryProtocolTreeByCode, keyed on PROTOCOL_TREE_ID.
        String condition = SqlUtils.buildAnd("USER_ID", "PROTOCOL_TREE_ID");
        return dbProvider.queryForObject(ProtocolTree.class, condition, new String[]{String.valueOf(userId), String.valueOf(protocolTreeId)});
    }


    /**
     * 批量更新插件配置
     * @param userId
     * @param contentValues
     * @return
     */
    public int updateMultiPluginPro(long userId, List<ContentValues> contentValues) {
        // Queues one update per ContentValues, each matched by user id and the PLUGIN_ID held in
        // that same ContentValues, and applies them as one batch; the builder is sized to the list
        // length. Each entry needs PLUGIN_ID for its update to target a row.
        ContentOpBuilder opBuilder = ContentOpBuilder.create("com.alibaba.icbu.app.seller", contentValues.size());
        for (ContentValues value : contentValues) {
            String selection = "USER_ID=? and PLUGIN_ID=? ";
            String[] args = new String[]{String.valueOf(userId), String.valueOf(value.get("PLUGIN_ID"))};
            opBuilder.addUpdateOp(MultiPlugin.class, value, selection, args);
        }
        return dbProvider.applyBatch(opBuilder.getOperations());
    }

    /**
     * 通知服务端插件的顺序、显示以及添加位置
     * @param account
     * @param params
     * @return
     */
    public APIResult modifyMultiPluginPro(Account account, JSONArray params) {
        // Sends the settings array serialized as a single JSON string under plugin_settings. The
        // local table is not changed here, so updateMultiPluginPro has to mirror the change.
        Map<String, String> queryMap = new ArrayMap<>();
        queryMap.put("plugin_settings", params.toString());

        APIResult result = netProvider.requestWGApi(account, JDY_API.MULTI_RESOURCE_PLUGIN_MY_SET, queryMap, null);
        return result;
    }


    /**
     * 查询需要检查插件
     * @param userId
     * @return
     */
    public List<MultiPlugin> queryNeedCheckResPlugins(long userId) {
        // Loads protocol trees (local first, server if none) and selects MultiPlugin rows with
        // DEV_TYPE 0 that are either visible non-chat plugins or some tree's default plugin.
        // Returns null when no trees are available.
        List<ProtocolTree> trees = getProtocolTree(userId, false);
        if (trees != null && trees.size() != 0) {
            // AND binds tighter than OR, so inside the parentheses the three flag tests group
            // together and the IN test stands alone. params[0] is the user id and params[1..n] are
            // the trees' default plugin ids in tree order, filling the IN slots; for user 42 with
            // two trees defaulting to 11 and 12, params is ["42","11","12"].
            String condition = "USER_ID" + " =? AND DEV_TYPE =0 AND (" +
                    "SUPPORT_WW_GROUP =0 AND SUPPORT_WW_NORMAL =0 AND VISIBLE =1 OR " +
                    SqlUtils.buildIn("PLUGIN_ID", trees.size())+ ")";
            String[] params = new String[trees.size() + 1];
            int index = 1;
            params[0] = String.valueOf(userId);
            for (ProtocolTree tree : trees) {
                params[index++] = String.valueOf(tree.getDefaultPlugin());
            }

            List<MultiPlugin> datas = dbProvider.queryForList(MultiPlugin.class, condition, params, null);
            return datas;
        }
        return null;
    }


    /**
     * 获取平台和更多
     * @param userId
     * @param orderCond
     * @return
     */
    public List<MultiPlugin> queryMultiPluginsWithoutWW(long userId, String orderCond) {
        // Columns and args pair in order: the user id, then HIDDEN, SUPPORT_WW_NORMAL,
        // SUPPORT_WW_GROUP and UN_SHOW all equal to 0. That selects plugins that are shown and are
        // not chat-box plugins. orderCond is passed as the order clause, e.g. "SORT_INDEX ASC".
        String condition = SqlUtils.buildAnd(
                "USER_ID",
                "HIDDEN",
                "SUPPORT_WW_NORMAL",
                "SUPPORT_WW_GROUP",
                "UN_SHOW");
        String[] args = new String[] {String.valueOf(userId), "0", "0", "0", "0"};
        List<MultiPlugin> multiPlugins = dbProvider.queryForList(MultiPlugin.class, condition, args, orderCond);
        return multiPlugins;
    }

    /**
     * 查询插件分组列表
     * @param userId
     * @return
     */
    public List<MultiPluginsGroupDes> queryMultiPluginsGroupDesList(long userId) {
        // Returns every stored group description for the user, as last written by refreshPlugins.
        String condition = "USER_ID" + " = " + userId;
        List<MultiPluginsGroupDes> pluginsGroupDesList =
                dbProvider.queryForList(MultiPluginsGroupDes.class, condition, null, null);
        return pluginsGroupDesList;
    }
}
