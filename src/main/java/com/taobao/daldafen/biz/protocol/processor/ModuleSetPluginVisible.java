/*
 * Adds an installed plugin, identified by its appkey argument, straight to the workbench and posts
 * each outcome to the caller as JSON with result and error_msg through ProtocolObserver. A plugin
 * that is hidden or already visible is rejected. Otherwise a settings entry with a new sort index,
 * the visible flag and its folder goes to the server, and only after the server accepts it is the
 * local plugin row updated and the widget refresh flag set. getLastVisibleIndex supplies the sort
 * index and caches it in lastSortIndex between calls. The returned BizResult carries no success
 * flag, so callers learn the outcome from the posted result.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.ContentValues;
import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 不显示设置界面 直接添加插件至工作台
 */
public class ModuleSetPluginVisible implements ProtocolProcessor {

    /**
     * Sort index handed out last by getLastVisibleIndex. A value of -1 means not yet computed, so
     * the first call scans the plugin list and later calls on this instance just add 256.
     */
    private int lastSortIndex = -1;

    static {
        ReportUtil.by(-1216888140);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> ret = new BizResult<Void>();
        // The account is resolved from the metadata user id and is used below for the sort index,
        // the server request and the database filter.
        Account account = AccountManager.getInstance().getAccount(params.metaData.userId);
        String appKey = params.args.get("appkey");
        if (StringUtils.isNotEmpty(appKey)) {
            MultiPlugin plugin = PluginRepository.getInstance().queryPluginByAppKey(params.metaData.userId, appKey);
            if (plugin != null) {
                // A plugin the user has not ordered is rejected, and a failure is posted with a
                // localized message.
                if (plugin.isUnShow()) {
                    JSONObject data = new JSONObject();
                    data.put("result", "fail");
                    data.put("error_msg", AppContext.getInstance().getContext().getString(R.string.module_set_user_has_not_ordered_this_plugin));
                    ProtocolObserver.postResult(false, data.toString(), params.metaData.requestId);
                } else if (plugin.isVisible()) {
                    JSONObject data = new JSONObject();
                    data.put("result", "fail");
                    data.put("error_msg", AppContext.getInstance().getContext().getString(R.string.module_set_plugin_already_exists_on_workbench));
                    ProtocolObserver.postResult(true, data.toString(), params.metaData.requestId);
                } else {
                    // values holds the columns for the local update, and plugin_setting_json holds
                    // the same settings for the server. Each field is added only when the plugin
                    // already has that field set.
                    ContentValues values = new ContentValues();
                    org.json.JSONObject plugin_setting_json = new org.json.JSONObject();
                    JSONArray plugin_settings_array = new JSONArray();
                    try {
                        plugin_setting_json.put("pluginId", plugin.getPluginId());
                        if (plugin.getSortIndex() != null) {
                            // Masking with 0xffffff00 clears the low eight bits. For example, if
                            // the largest qualifying visible sort index is 1000,
                            // getLastVisibleIndex returns 1256 and the mask gives 1024, which is
                            // still above 1000.
                            int sortIndex = getLastVisibleIndex(account.getUserId()) & 0xffffff00;
                            values.put("SORT_INDEX", sortIndex);
                            plugin_setting_json.put("sortIndex", sortIndex);
                        }
                        if (plugin.getVisible() != null) {
                            // The plugin is made visible by writing 1, whatever its current value
                            // is.
                            values.put("VISIBLE", 1);
                            plugin_setting_json.put("visible", 1);
                        }
                        if (plugin.getUserFolder() != null) {
                            values.put("USER_FOLDER", plugin.getUserFolder());
                            plugin_setting_json.put("userFolder", plugin.getUserFolder());
                            // An empty folder string also marks the server entry with
                            // moveFromFolder.
                            if (plugin.getUserFolder().equals("")) {
                                plugin_setting_json.put("moveFromFolder", true);
                            }
                        }
                        plugin_settings_array.put(plugin_setting_json);
                    } catch (Exception e) {
                        JSONObject data = new JSONObject();
                        data.put("result", "fail");
                        data.put("error_msg", "plugin arges is exception");
                        ProtocolObserver.postResult(false, data.toString(), params.metaData.requestId);
                    }
                    // If the plugin has none of sort index, visible or folder set, values is
                    // empty, and nothing is sent or posted.
                    if (values.size() > 0) {
                        Map<String, String> args = new ArrayMap<>();
                        args.put("plugin_settings", plugin_settings_array.toString());
                        // The settings array is sent as a JSON string under plugin_settings, and
                        // the local row is touched only after this request succeeds.
                        APIResult result = NetProviderProxy.getInstance().requestWGApi(account, JDY_API.MULTI_RESOURCE_PLUGIN_MY_SET, args, null);
                        if (result != null && result.isSuccess()) {
                            // The filter names USER_ID then APP_KEY, matching the order of the
                            // values in valuesWhere.
                            String where = SqlUtils.buildAnd("USER_ID", "APP_KEY");
                            String[] valuesWhere = new String[]{String.valueOf(account.getUserId()), appKey};
                            int ret2 = DBManager.getDBProvider().a(MultiPlugin.class, values, where, valuesWhere);
                            result.setSuccess(ret2 > 0);
                            // The per-account refresh flag is set whenever the server accepted the
                            // change.
                            PriviVel.account(Long.toString(account.getUserId())).putBoolean("plugin_widget_is_need_refresh", true);
                            JSONObject data = new JSONObject();
                            data.put("result", "success");
                            data.put("error_msg", "");
                            ProtocolObserver.postResult(true, data.toString(), params.metaData.requestId);
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("result", "fail");
                            data.put("error_msg", AppContext.getInstance().getContext().getString(R.string.module_set_adding_workbench_failed));
                            ProtocolObserver.postResult(false, data.toString(), params.metaData.requestId);
                        }
                    }
                }
            } else {
                // No plugin with this appkey exists for the user.
                JSONObject data = new JSONObject();
                data.put("result", "fail");
                data.put("error_msg", "plugin info not found");
                ProtocolObserver.postResult(false, data.toString(), params.metaData.requestId);
            }
        } else {
            // Reached when the appkey argument is missing or empty.
            JSONObject data = new JSONObject();
            data.put("result", "fail");
            data.put("error_msg", "pluginAppKey is empty");
            ProtocolObserver.postResult(false, data.toString(), params.metaData.requestId);
        }
        return ret;
    }

    /**
     * 获取排在最后一个可见插件之后的排序值
     */
    private int getLastVisibleIndex(long userId) {

        // After the first call the scan is skipped, and each further call on this instance returns
        // the previous value plus 256. For example, 1256 becomes 1512, which the caller masks to
        // 1280.
        if (lastSortIndex != -1) {
            lastSortIndex = lastSortIndex + 256;
            return lastSortIndex;
        }

        // Plugins filtered by either protocol tree are left out of the search for the last index.
        ProtocolTree filterTree = PluginRepository.getInstance().queryProtocolTreeByCode(userId, "shangpinguanli");
        ProtocolTree filterTree2 = PluginRepository.getInstance().queryProtocolTreeByCode(userId, "jiaoyiguanli");
        // Plugins are loaded for the user ordered by SORT_INDEX, but the loop still keeps the
        // running maximum rather than relying on that order.
        List<MultiPlugin> list = PluginPackageManager.getInstance().loadPlugins(userId, false, "SORT_INDEX");
        if (list != null) {
            for (MultiPlugin app : list) {
                // Only visible, not cleaned plugins count, and the comparison starts from -1, so
                // any non-negative index can be taken.
                if (app.isVisible() && !app.isCleaned()) {
                    if (lastSortIndex < app.getSortIndex()
                            && !filterTree.filtPlugin(app.getPluginId())
                            && !filterTree2.filtPlugin(app.getPluginId())) {
                        lastSortIndex = app.getSortIndex();
                    }
                }
            }
        }
        // If nothing qualified, or the largest index is below 256, the result is 256. Otherwise it
        // is that index plus 256, so 700 becomes 956.
        if (lastSortIndex < 256) {
            lastSortIndex = 256;
        } else {
            lastSortIndex = lastSortIndex + 256;
        }
        return lastSortIndex;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
