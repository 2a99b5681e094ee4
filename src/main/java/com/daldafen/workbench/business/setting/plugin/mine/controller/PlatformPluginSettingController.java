/*
 * Manages a seller account's workbench plugin list: it loads plugins from the plugin repository,
 * trims each protocol tree down to one representative plugin, and groups plugins into folders by
 * sort index or into categories. It also saves moves, renames, visibility changes and
 * default-plugin changes. Each sort index packs a slot in its upper bits (index & 0xFFFFFF00, in
 * steps of 256) and a position inside that slot in its low byte, so plugins sharing a slot form
 * one folder. Most work runs as background jobs submitted through BaseController, and results
 * reach the UI only as the MsgBus events defined at the bottom of the class. The single shared
 * instance caches two protocol trees and the last handed-out sort index; filterPlugins resets that
 * cache and getLastVisibleIndex advances it.
 */
package com.daldafen.workbench.business.setting.plugin.mine.controller;

import com.taobao.daldafen.core.account.manager.AccountManager;
import android.content.ContentValues;
import android.net.Uri;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginGroup;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.api.WorkbenchApi;
import com.daldafen.workbench.business.setting.plugin.category.model.PluginModel;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformPluginSettingController extends BaseController {
    /**
     * Resolves an account from a user id for the jobs that receive only an id.
     */
    private AccountManager accountManager = AccountManager.getInstance();

    private static final String sTAG = "PlatformPluginSettingController";
    private PluginRepository pluginRepository = PluginRepository.getInstance();
    private PluginPackageManager pluginPackageManager = PluginPackageManager.getInstance();
    /**
     * Cache for getLastVisibleIndex; -1 means nothing is cached and the next call must scan the
     * plugin list. filterPlugins sets it back to -1 whenever it reloads a protocol tree.
     */
    private int lastSortIndex = -1;
    /**
     * One executor instance, shared by visitPlugin and the open methods, that runs the protocol
     * URIs they build.
     */
    UniformUriExecutor mUniformUriExecuteHelperLazy = UniformUriExecutor.create();
    /**
     * Cached protocol trees, looked up by code in filterPlugins and tied to the user id they were
     * loaded for. They are null until loaded or after modifyDefaultPlugin2 clears them. They
     * decide which plugins get collapsed in filterPlugins and which are skipped when picking the
     * last visible index.
     */
    private ProtocolTree productTree;
    private ProtocolTree tradeTree;

    static {
        ReportUtil.by(1207529097);
    }

    /**
     * Private, so the holder below creates the only instance.
     */
    private PlatformPluginSettingController() {
    }

    /**
     * Holder idiom: the JVM initialises this class, and with it the instance, on the first
     * getInstance call, and class initialisation is thread-safe.
     */
    private static class SingletonHolder {
        static {
            ReportUtil.by(417129820);
        }

        private static final PlatformPluginSettingController INSTANCE = new PlatformPluginSettingController();
    }

    public static PlatformPluginSettingController getInstance() {
        return PlatformPluginSettingController.SingletonHolder.INSTANCE;
    }


    /**
     * 加载账号下的插件，全量
     */
    public void loadPluginsAsync(final Account account, final boolean fromCache) {
        // Runs buildPluginGroups off the caller's thread under the task name given here; the
        // result arrives as a GetPluginsEvent rather than as a return value.
        submitSerial("submitGetPluginsTask", true, new Runnable() {

            @Override
            public void run() {
                buildPluginGroups(account, fromCache);
            }
        });
    }

    /**
     * 查询筛选的plugin
     */
    @WorkerThread
    public List<MultiPlugin> loadFilteredPlugins(Account account, boolean fromCache) {

        // Plugins come back ordered by ascending sort index, which buildPluginGroups relies on to
        // see each folder's members side by side. filterPlugins then edits this same list in place
        // and removes collapsed protocol-tree members. A null list is returned as is.
        List<MultiPlugin> filterPluginList = pluginPackageManager.loadPlugins(
                account.getUserId(), fromCache, "SORT_INDEX ASC");

        if (null != filterPluginList) {
            filterPlugins(account.getUserId(), filterPluginList, fromCache);
        }
        return filterPluginList;
    }

    /**
     * 直接查询无旺旺的插件列表
     */
    @WorkerThread
    public List<MultiPlugin> loadPluginsWithoutWW(Account account) {
        // Applies the same filtering as loadFilteredPlugins, but the query comes straight from the
        // repository. filterPlugins is told fromCache is false, so cached trees are reused when
        // they belong to this user.
        List<MultiPlugin> filterPluginList = PluginRepository.getInstance().queryMultiPluginsWithoutWW(account.getUserId(), "SORT_INDEX ASC");
        if (null != filterPluginList) {
            filterPlugins(account.getUserId(), filterPluginList, false);
        }
        return filterPluginList;
    }

    /**
     * 全量加载账号下的插件，并用文件夹分组
     *
     * @param account
     * @param fromCache
     */
    @WorkerThread
    public void buildPluginGroups(Account account, boolean fromCache) {
        // A null account returns before any event is posted. Otherwise exactly one GetPluginsEvent
        // is posted at the end, with groups left null when no plugin list could be loaded.
        if (account == null) return;
        GetPluginsEvent event = new GetPluginsEvent();
        event.accountId = account.getLongNick();

        List<MultiPlugin> filterPluginList = loadFilteredPlugins(account, fromCache);

        if (null != filterPluginList) {
            ArrayList<MultiPluginGroup> groups = new ArrayList<MultiPluginGroup>();
            MultiPluginGroup onHomepageGroup = new MultiPluginGroup();
            // Set when the stored sort indexes cannot be trusted to describe the folders; it
            // triggers resortPlugins after grouping.
            boolean robust = false;
            for (MultiPlugin plugin : filterPluginList) {
                // Hidden plugins are left out of every group. Cleaned ones are collected into one
                // group that is added after all slot-based groups.
                if (!plugin.isVisible()) {
                    continue;
                }
                if (plugin.isCleaned()) {
                    onHomepageGroup.addPlugin(plugin);
                    continue;
                }
                // Slot of this plugin: the sort index with its low byte cleared. Example: 773
                // (0x305) gives 768 (0x300), and 769 also gives 768, so both fall in one slot.
                int newActIndex = plugin.getSortIndex() & 0xFFFFFF00;
                // A slot below 256 (sort index 0 to 255, or negative) or above 100000 is treated
                // as invalid, so the whole list gets renumbered.
                if (!robust && (newActIndex > 100000 || newActIndex < 256)) {
                    robust = true;
                }
                if (groups.size() == 0) {
                    MultiPluginGroup group = new MultiPluginGroup();
                    group.addPlugin(plugin);
                    groups.add(group);
                } else {
                    // Only the last group is compared because the list is sorted by sort index, so
                    // a plugin can join only the group built just before it.
                    MultiPluginGroup groupTmp = groups.get(groups.size() - 1);
                    List<MultiPlugin> list = groupTmp.getPlugins();
                    MultiPlugin lastPlugin = list.get(list.size() - 1);
                    int actIndexTmp = lastPlugin.getSortIndex() & 0xFFFFFF00;
                    // Sharing a slot is not enough: the plugin joins the previous group only when
                    // both carry the same non-blank folder name. Example: 768 and 769 with no
                    // folder land in separate groups and mark the list for resorting, since the
                    // code expects folderless plugins to sit in slots of their own.
                    if (newActIndex == actIndexTmp) {
                        String curFolder = plugin.getUserFolder();
                        //同一个文件夹 放到同一组
                        if (StringUtils.isNotBlank(curFolder) &&
                                StringUtils.equals(curFolder, lastPlugin.getUserFolder())) {
                            groupTmp.addPlugin(plugin);
                        } else {
                            MultiPluginGroup group = new MultiPluginGroup();
                            group.addPlugin(plugin);
                            groups.add(group);
                            //需要重新排序
                            robust = true;
                        }
                    } else {
                        //位于 新的排序区间,新增一个新的分组
                        MultiPluginGroup group = new MultiPluginGroup();
                        group.addPlugin(plugin);
                        groups.add(group);
                    }
                }
            }

            //已清理的插件归入不常用分组
            if (onHomepageGroup.getPlugins().size() > 0) {
                // The not-frequently-used group gets its name from a string resource; slot-based
                // groups are left unnamed here.
                onHomepageGroup.setName(AppContext.getInstance().getContext().getString(R.string.constants_not_frequentlyused));
                groups.add(onHomepageGroup);
            }

            // resortPlugins gets the groups in the order built here, with the cleaned group last.
            // It renumbers them slot by slot in list order and writes the new indexes back onto
            // these same plugin objects.
            if (robust) {
                resortPlugins(account, groups);
            }

            //非开放账号且非ICBU账号添加常用网址入口
            if (!account.isOpenAccount() && !AccountHelper.isIcbuAccount(account)) {
                // A synthetic entry with slot id -1 and type 3, built here rather than loaded, and
                // always added as the final group.
                MultiPlugin commonUrlPlugin = new MultiPlugin();
                commonUrlPlugin.setSlotId(-1);
                commonUrlPlugin.setType(3);
                commonUrlPlugin.setName(AppContext.getInstance().getContext().getString(R.string.constants_frequentlyused_websites));
                commonUrlPlugin.setCategoryName("commonUrl");

                MultiPluginGroup group = new MultiPluginGroup();
                group.addPlugin(commonUrlPlugin);
                groups.add(group);
            }
            event.groups = groups;
        }
        MsgBus.postMsg(event);
    }

    /**
     * 移动插件位置,生成独立的新的文件夹
     *
     * @param account
     * @param dragPlugin
     * @param resPlugin
     */
    public void moveToNewFolder(final Account account, final MultiPlugin dragPlugin, final MultiPlugin resPlugin) {
        // The dragged plugin keeps its slot and takes position 0, and the plugin it was dropped on
        // takes position 1 of the same slot. Example: a drag index of 0x305 (773) gives 768 for
        // the dragged plugin and 769 for the target. Both in-memory models change at once, before
        // the server call, so they stay changed even if the save fails.
        final int newActIndex = dragPlugin.getSortIndex() & 0xFFFFFF00;
        dragPlugin.setSortIndex(newActIndex);
        resPlugin.setSortIndex(newActIndex + 1);
        submitJobNoCancel(new Runnable() {

            @Override
            public void run() {
                final FolderEvent event = new FolderEvent(FolderEvent.TYPE_MOVE_IN);
                try {
                    // The same two changes are prepared twice, as JSON for the server and as
                    // ContentValues for the local table. Both stores therefore receive the same
                    // slot, position and default folder name.
                    final JSONArray settings = new JSONArray();
                    final String folderName = AppContext.getInstance().getContext().getString(R.string.constants_folder);
                    final List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
                    JSONObject jsonObject = new JSONObject();
                    ContentValues contentValues = new ContentValues();
                    jsonObject.put("pluginId", dragPlugin.getPluginId());
                    jsonObject.put("sortIndex", dragPlugin.getSortIndex());
                    jsonObject.put("userFolder", folderName);
                    settings.put(jsonObject);
                    contentValues.put("PLUGIN_ID", dragPlugin.getPluginId());
                    contentValues.put("SORT_INDEX", dragPlugin.getSortIndex());
                    contentValues.put("USER_FOLDER", folderName);
                    contentValuesList.add(contentValues);

                    jsonObject = new JSONObject();
                    jsonObject.put("pluginId", resPlugin.getPluginId());
                    jsonObject.put("sortIndex", resPlugin.getSortIndex());
                    jsonObject.put("userFolder", folderName);
                    settings.put(jsonObject);
                    contentValues = new ContentValues();
                    contentValues.put("PLUGIN_ID", resPlugin.getPluginId());
                    contentValues.put("SORT_INDEX", resPlugin.getSortIndex());
                    contentValues.put("USER_FOLDER", folderName);
                    contentValuesList.add(contentValues);

                    // The local table is written only after the server accepts the change. A
                    // server failure leaves isSuccess false, and so does a local update that
                    // touches no rows.
                    APIResult result = pluginRepository.modifyMultiPluginPro(account, settings);
                    if (result.isSuccess()) {
                        int count = pluginRepository.updateMultiPluginPro(account.getUserId(), contentValuesList);
                        event.isSuccess = (count != 0);
                    }

                } catch (JSONException e) {
                    LogUtil.e(sTAG, e.getMessage());
                } finally {
                    // Posting in finally means listeners hear back once, whether the save
                    // succeeded, failed or hit a JSON error.
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 移动插件位置,移入已存在的文件夹
     * 如果当前文件夹的插件次序超过254 重新排序该文件夹
     *
     * @param account
     * @param dragPlugin
     * @param groups
     */
    public void appendToFolder(final Account account, final MultiPlugin dragPlugin, final List<MultiPlugin> groups) {
        // A list with one plugin or none is ignored and posts no event. The code reads the
        // second-to-last entry as the plugin the dragged one will follow, so the list is expected
        // to end with the dragged plugin.
        if (groups.size() > 1) {
            final MultiPlugin lastPlugin = groups.get(groups.size() - 2);
            final int index = lastPlugin.getSortIndex();
            // The low byte holds the position inside the folder, and at 255 (0xFF) there is no
            // room for one more. In that case the whole folder is renumbered through
            // saveFolderOrder instead. Example: a predecessor at 0x3FE (1022) lets the dragged
            // plugin take 1023, while a predecessor at 0x3FF sends the folder to saveFolderOrder.
            if ((index & 0xFF) > 0xFE) {
                MultiPluginGroup group = new MultiPluginGroup();
                group.addPlugins(groups);
                ArrayList<MultiPluginGroup> lists = new ArrayList<MultiPluginGroup>();
                lists.add(group);
                saveFolderOrder(account, lists);
            } else {
                // The model is updated at once. The folder name comes from the first plugin of the
                // list, which already belongs to the folder.
                dragPlugin.setSortIndex(index + 1);
                submitJobNoCancel(new Runnable() {

                    @Override
                    public void run() {
                        final FolderEvent event = new FolderEvent(FolderEvent.TYPE_MOVE_IN);
                        // Visibility is passed as null and cleaned as false, so the request
                        // carries sort index, folder and cleaned. That clears the
                        // at-least-two-fields check in requestPluginSettingUpdate.
                        event.isSuccess = updatePluginSettings(account, dragPlugin.getPluginId(), index + 1, null, groups.get(0).getUserFolder(), false);
                        MsgBus.postMsg(event);
                    }
                });
            }
        }
    }

    /**
     * 移出文件夹,移动到最后的位置
     *
     * @param userId
     * @param dragPlugin
     */
    public void moveToLastPosition(final long userId, final MultiPlugin dragPlugin) {
        submitJobNoCancel(new Runnable() {

            @Override
            public void run() {
                // Asks for a fresh slot past every visible plugin and clears its low byte, so the
                // plugin sits at position 0. Example: with 773 as the highest visible index,
                // getLastVisibleIndex returns 1029 and the mask gives 1024.
                int newSortIndex = getLastVisibleIndex(userId);
                final int newActIndex = newSortIndex & 0xFFFFFF00;
                dragPlugin.setSortIndex(newActIndex);

                final FolderEvent event = new FolderEvent(FolderEvent.TYPE_MOVE_OUT);
                // An empty folder name takes the plugin out of its folder, and
                // requestPluginSettingUpdate then also sends moveFromFolder. The account is looked
                // up by id because only the id is passed in.
                event.isSuccess = updatePluginSettings(accountManager.getAccount(userId), dragPlugin.getPluginId(), dragPlugin.getSortIndex(), null, "", false);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 修改文件夹名称
     *
     * @param account
     * @param group
     */
    public void renameFolder(final Account account, final MultiPluginGroup group, final String name) {
        submitJobNoCancel(new Runnable() {

            @Override
            public void run() {
                // Only the folder name changes; sort indexes stay as they are, so the folder keeps
                // its place. Each plugin in the group gets one JSON entry and one local row
                // update.
                final FolderEvent event = new FolderEvent(FolderEvent.TYPE_RENAME);
                List<MultiPlugin> plugins = group.getPlugins();
                JSONArray settings = new JSONArray();
                List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
                try {
                    for (MultiPlugin plugin : plugins) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pluginId", plugin.getPluginId());
                        jsonObject.put("userFolder", name);
                        settings.put(jsonObject);

                        ContentValues contentValues = new ContentValues(2);
                        contentValues.put("PLUGIN_ID", plugin.getPluginId());
                        contentValues.put("USER_FOLDER", name);
                        contentValuesList.add(contentValues);
                    }

                    // As in moveToNewFolder, local rows are written only after the server accepts.
                    // The event is posted in finally, with isSuccess false on any failure.
                    APIResult result = pluginRepository.modifyMultiPluginPro(account, settings);
                    if (result.isSuccess()) {
                        int count = pluginRepository.updateMultiPluginPro(account.getUserId(), contentValuesList);
                        event.isSuccess = (count != 0);
                    }

                } catch (JSONException e) {
                    LogUtil.e(sTAG, e.getMessage());
                } finally {
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 修改插件是否可见,可见时排到最后并移出文件夹
     *
     * @param userId
     * @param pluginId
     * @param visible
     */
    public void submitModifyPluginVisible(final long userId, final int pluginId, final boolean visible) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                // Showing a plugin gives it a new slot after the last visible one. Hiding it
                // leaves sortIndex null, so its stored index is not changed.
                final SettingPluginEvent event = new SettingPluginEvent(SettingPluginEvent.TYPE_MODIFY_VISIBLE);
                Integer newSortIndex = null;
                if (visible) {
                    newSortIndex = getLastVisibleIndex(userId);
                    newSortIndex = newSortIndex & 0xFFFFFF00;
                }

                // The folder is always the empty string, so in both directions the plugin leaves
                // its folder. The request always carries at least visible and folder, which passes
                // the two-field check in requestPluginSettingUpdate.
                event.isSuccess = updatePluginSettings(accountManager.getAccount(userId), pluginId, newSortIndex, visible, "", null);
                event.pluginId = pluginId;
                event.visible = visible;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Folds the nullable APIResult into a boolean. No request sent, a failed request, and a local
     * update touching no rows all give false.
     */
    private boolean updatePluginSettings(IAccount account, int pluginId, Integer sortIndex, Boolean visible, String folder, Boolean cleaned) {
        APIResult result = requestPluginSettingUpdate(account, pluginId, sortIndex, visible, folder, cleaned);
        return result != null && result.isSuccess();
    }

    /**
     * 修改PluginSetting信息
     *
     * @param account
     * @param pluginId
     * @param sortIndex
     * @param visible
     * @param folder
     */
    public APIResult requestPluginSettingUpdate(IAccount account, int pluginId, Integer sortIndex, Boolean visible, String folder, Boolean cleaned) {
        // A null argument means leave that field alone. Each non-null one is added both to the
        // JSON entry for the server and to the ContentValues for the local row. pluginId goes only
        // into the JSON and the WHERE clause, never into ContentValues. Returns null when nothing
        // was sent.
        APIResult ret = null;
        ContentValues contentValues = new ContentValues();
        JSONObject jsonObject = new JSONObject();
        JSONArray settings = new JSONArray();
        try {
            jsonObject.put("pluginId", pluginId);
            if (sortIndex != null) {
                contentValues.put("SORT_INDEX", sortIndex);
                jsonObject.put("sortIndex", sortIndex);
            }
            if (visible != null) {
                contentValues.put("VISIBLE", visible ? 1 : 0);
                jsonObject.put("visible", visible ? 1 : 0);
            }
            if (folder != null) {
                contentValues.put("USER_FOLDER", folder);
                jsonObject.put("userFolder", folder);
                // An empty folder name also marks the entry with moveFromFolder;
                // moveToLastPosition and submitModifyPluginVisible pass an empty name to take a
                // plugin out of its folder.
                if (folder.equals("")) {
                    jsonObject.put("moveFromFolder", true);
                }
            }
            if (cleaned != null) {
                contentValues.put("CLEANED", cleaned ? 1 : 0);
                jsonObject.put("cleaned", cleaned ? 1 : 0);
            }
            settings.put(jsonObject);
        } catch (Exception e) {
        }

        //至少有两项修改时才提交
        if (contentValues.size() > 1) {
            Map<String, String> parames = new ArrayMap<String, String>();
            parames.put("plugin_settings", settings.toString());
            // The single-element JSON array goes out as the plugin_settings parameter.
            ret = NetProviderProxy.getInstance().requestApi(account, WorkbenchApi.PLUGIN_SETTINGS, parames, null);
            if (ret != null && ret.isSuccess()) {
                // The local row is matched on both user id and plugin id, with whereArgs in the
                // same order as the columns given to buildAnd.
                String where = SqlUtils.buildAnd("USER_ID", "PLUGIN_ID");
                String[] whereArgs = {String.valueOf(account.getUserId()), String.valueOf(pluginId)};
                int count = DBManager.getDBProvider().update(MultiPlugin.class, contentValues, where, whereArgs);
                // The server result's success flag is overwritten with the local outcome. Callers
                // see success only when the server accepted and at least one row changed.
                ret.setSuccess(count > 0);
            }
        }
        return ret;
    }

    /**
     * Returns a sort index one slot (256) beyond the highest plugin that is visible, not cleaned,
     * and not filtered out by either cached protocol tree. After the first scan the result is
     * cached in lastSortIndex, and each later call just adds 256, so back-to-back moves get
     * distinct slots without reloading.
     */
    private int getLastVisibleIndex(long userId) {
        if (lastSortIndex != -1) {
            lastSortIndex += 256;
            return lastSortIndex;
        }
        List<MultiPlugin> filterPluginList = pluginPackageManager.loadPlugins(userId, false, "SORT_INDEX");
        if (null != filterPluginList) {
            for (MultiPlugin plugin : filterPluginList) {
                // The scan starts from -1, so the first qualifying plugin always sets
                // lastSortIndex. A tree whose filtPlugin returns true for a plugin keeps that
                // plugin out of the maximum.
                if (plugin.isVisible() && !plugin.isCleaned() && (lastSortIndex < plugin.getSortIndex())
                        && (productTree == null || !productTree.filtPlugin(plugin.getPluginId()))
                        && (tradeTree == null || !tradeTree.filtPlugin(plugin.getPluginId()))) {
                    lastSortIndex = plugin.getSortIndex();
                }
            }
        }
        // With no qualifying plugin, or only ones below 256, the result is 256, the first slot;
        // otherwise one slot is added. Example: a highest index of 773 gives 1029, which callers
        // mask to 1024; the next call then returns 1285, masked to 1280.
        if (lastSortIndex < 256) {
            lastSortIndex = 256;
        } else {
            lastSortIndex += 256;
        }
        return lastSortIndex;
    }

    /**
     * 批量保存文件夹及其排序信息
     *
     * @param account
     * @param groups
     */
    public void saveFolderOrder(final Account account, final List<MultiPluginGroup> groups) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                final FolderEvent event = new FolderEvent(FolderEvent.TYPE_RESORT);
                final JSONArray settings = new JSONArray();
                List<ContentValues> contentValues = new ArrayList<ContentValues>();
                // The groups must be non-empty, since the first one seeds the minimum. The lowest
                // folder index across all groups becomes the starting slot.
                int indexTmp = groups.get(0).getFolderIndex();
                for (MultiPluginGroup group : groups) {
                    int tmp = group.getFolderIndex();
                    if (tmp < indexTmp) {
                        indexTmp = tmp;
                    }
                }
                try {
                    // Raised to 256 so no folder is written into the first, invalid slot range
                    // that buildPluginGroups treats as a reason to resort.
                    if (indexTmp < 256) {
                        indexTmp = 256;
                    }
                    try {
                        for (MultiPluginGroup group : groups) {
                            List<MultiPlugin> list = group.getPlugins();
                            for (int i = 0; i < list.size(); i++) {
                                MultiPlugin plugin = list.get(i);
                                // Each group gets consecutive positions from its base, and the
                                // base moves one slot (256) per group. Example: starting at 512
                                // with groups of 3 and 2 plugins gives 512, 513, 514 and 768, 769.
                                int newIndex = indexTmp + i;
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("pluginId", plugin.getPluginId());
                                jsonObject.put("sortIndex", newIndex);
                                settings.put(jsonObject);

                                ContentValues cvTmp = new ContentValues(2);
                                cvTmp.put("PLUGIN_ID", plugin.getPluginId());
                                cvTmp.put("SORT_INDEX", newIndex);
                                contentValues.add(cvTmp);
                            }
                            indexTmp += 256;
                        }
                        APIResult result = pluginRepository.modifyMultiPluginPro(account, settings);
                        if (result.isSuccess()) {
                            int count = pluginRepository.updateMultiPluginPro(account.getUserId(), contentValues);
                            event.isSuccess = (count != 0);
                        }
                    } catch (JSONException e) {
                        LogUtil.e(sTAG, e.getMessage());
                    }
                } finally {
                    // The outer finally posts the TYPE_RESORT event even if something other than a
                    // JSONException escapes.
                    MsgBus.postMsg(event);
                }
            }
        });

    }

    /**
     * When clear is set, the cached trees are dropped so the next filterPlugins reloads them and
     * resets lastSortIndex. The chosen plugin first takes over the placement of the tree's current
     * entry through applyProtocolDefault. The repository's modifyDefaultPlugin call runs in both
     * cases and alone decides isSuccess.
     */
    public void modifyDefaultPlugin2(final Account account, final int protocolTreeId, final boolean clear, final int pluginId, final boolean config) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                APIResult result = null;
                if (clear) {
                    productTree = null;
                    tradeTree = null;
                    result = applyProtocolDefault(account.getUserId(), protocolTreeId, pluginId);
                }
                DefaultPluginEvent event = new DefaultPluginEvent(DefaultPluginEvent.TYPE_MODIFY);
                event.isSuccess = PluginRepository.getInstance().modifyDefaultPlugin(account, protocolTreeId, pluginId).isSuccess();
                event.protocolTreeId = protocolTreeId;
                event.defaultPluginId = pluginId;
                if (clear) {
                    event.clearDefault = true;
                }
                MsgBus.postMsg(event);
                // The platform config event goes out only when config is requested and the
                // placement copy succeeded. It is never posted when clear is false, because result
                // then stays null.
                if (config && null != result && result.isSuccess()) {
                    MsgBus.postMsg(new WorkbenchGlobals.EventConfigPlatform(2));
                }
            }
        });
    }

    /**
     * Picks the plugin whose place the new default takes. The tree's current default wins if it
     * appears in the list and stops the loop; otherwise the member with the highest sort index
     * wins, with later entries winning ties. Its sort index, visibility, folder and cleaned state
     * are then copied onto pluginId. Example: members at 512 and 768, with no default among them,
     * give the 768 plugin's settings. Returns null when none of the tree's plugins are found.
     */
    private APIResult applyProtocolDefault(long userId, int protocolTreeId, int pluginId) {
        IAccount account = accountManager.getAccount(userId);
        ProtocolTree protocolTree = PluginRepository.getInstance().queryProtocolTreeById(account.getUserId(), protocolTreeId);
        List<MultiPlugin> pluginList = PluginRepository.getInstance().queryPluginsByProtocol(account.getUserId(), protocolTree.getPluginIdArray());
        MultiPlugin plugin = null;
        for (MultiPlugin tmp : pluginList) {
            if (tmp.getPluginId().equals(protocolTree.getDefaultPlugin())) {
                plugin = tmp;
                break;
            } else {
                if (null == plugin || plugin.getSortIndex() <= tmp.getSortIndex()) {
                    plugin = tmp;
                }
            }
        }
        if (null != plugin) {
            // Sort index and visibility are always non-null here, so the two-field check in
            // requestPluginSettingUpdate always passes.
            return requestPluginSettingUpdate(account, pluginId,
                    plugin.getSortIndex(), plugin.getVisible() == 1, plugin.getUserFolder(), plugin.isCleaned());
        }
        return null;
    }

    public void loadPluginsAndCategories(final Account account, final boolean fromCache) {
        if (account == null) return;

        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                SettingPluginEvent event = new SettingPluginEvent(SettingPluginEvent.TYPE_LOAD);
                // Loaded with no sort order, because grouping below is by category id, not by sort
                // index.
                List<MultiPlugin> allPluginList = pluginPackageManager.loadPlugins(account.getUserId(), fromCache, null);

                if (null != allPluginList) {
                    // 本地没有指定的插件时通知
                    String appKey = "";
                    // This check is skipped for accounts that is1688Count accepts. Otherwise a
                    // missing plugin for the environment-dependent app key posts
                    // QueryPluginEvent(false), and loading continues either way.
                    if (!AccountHelper.is1688Count(account.getLongNick())) {
                        ConfigManager.Environment env = ConfigManager.getInstance().getEnvironment();
                        if (env == ConfigManager.Environment.DAILY) {
                            appKey = "DAILY_PLUGIN_APPKEY";
                        } else {
                            appKey = "PLUGIN_APPKEY";
                        }
                        Plugin orderByPlugin = PluginRepository.getInstance().queryPluginByAppkey(account.getUserId(), appKey);
                        if (null == orderByPlugin) {
                            MsgBus.postMsg(new QueryPluginEvent(false));
                        }
                    }

                    // Protocol-tree members are collapsed before grouping, so a category holds at
                    // most the representative plugin of each tree.
                    filterPlugins(account.getUserId(), allPluginList, fromCache);
                    ArrayMap<Integer, MultiPluginGroup> groups = new ArrayMap<Integer, MultiPluginGroup>();
                    MultiPluginGroup group;
                    // One group per distinct category id; plugins keep their list order inside
                    // each group.
                    for (MultiPlugin plugin : allPluginList) {
                        group = groups.get(plugin.getCategoryId());
                        if (group == null) {
                            group = new MultiPluginGroup();
                            groups.put(plugin.getCategoryId(), group);
                        }
                        group.addPlugin(plugin);
                    }
                    attachGroupDescriptions(account.getUserId(), groups);

                    // The posted list holds the same plugin objects that the loop below then tags
                    // with protocol tree ids.
                    event.setObj(new ArrayList<MultiPluginGroup>(groups.values()));
                    MsgBus.postMsg(event);

                    List<ProtocolTree> protocolTrees = PluginRepository.getInstance().getProtocolTree(account.getUserId(), fromCache);
                    if (null != protocolTrees) {
                        for (MultiPlugin plugin : allPluginList) {
                            // A plugin contained in several trees ends up with the id of the last
                            // matching tree.
                            for (ProtocolTree protocol : protocolTrees) {
                                if (protocol.containsPlugin(plugin.getPluginId())) {
                                    plugin.setProtocolTreeId(protocol.getProtocolTreeId());
                                }
                            }
                        }
                    }

                } else {
                    // A null plugin list still posts the TYPE_LOAD event, with no object set.
                    MsgBus.postMsg(event);
                }
            }
        });

    }

    /**
     * Matches each stored description to the category group with the same id. Descriptions without
     * an id or without a matching group are ignored, and groups without a description are left as
     * they are.
     */
    private void attachGroupDescriptions(long userId, ArrayMap<Integer, MultiPluginGroup> groups) {
        List<MultiPluginsGroupDes> groupDesList = PluginRepository.getInstance().queryMultiPluginsGroupDesList(userId);

        if (null == groupDesList || groupDesList.size() == 0) return;

        for (MultiPluginsGroupDes groupDes : groupDesList) {
            Integer groupId = groupDes.getGid();
            if (groupId == null) continue;

            MultiPluginGroup group = groups.get(groupId);
            if (group == null) continue;
            group.setMultiPluginsGroupDes(groupDes);
        }

    }

    /**
     * Reduces each protocol tree to one representative in the list, editing the list and the
     * plugin types in place. Each cached tree is reloaded, and the lastSortIndex cache reset, when
     * it is missing, when fromCache is set, or when it belongs to another user. With neither tree
     * found, the list is left untouched.
     */
    public void filterPlugins(long userId, List<MultiPlugin> filterPluginList, boolean fromCache) {
        if (productTree == null || fromCache || userId != productTree.getUserId()) {
            lastSortIndex = -1;
            productTree = PluginRepository.getInstance().queryProtocolTreeByCode(userId, "shangpinguanli");
        }

        if (tradeTree == null || fromCache || userId != tradeTree.getUserId()) {
            lastSortIndex = -1;
            tradeTree = PluginRepository.getInstance().queryProtocolTreeByCode(userId, "jiaoyiguanli");
        }

        if (productTree == null && tradeTree == null) {
            return;
        }

        boolean gotDayouOfProduct = false;
        boolean gotDayouOfTrade = false;
        MultiPlugin defaultPluginTmpProduct = null;
        MultiPlugin defaultPluginTmpTrade = null;
        // The list is walked from the end, so remove(i) only shifts entries already visited. For
        // each tree the default plugin is kept as type 1 (trade: 2). Before a default is met, the
        // first member seen, which is the last in list order, is kept provisionally as type 11
        // (trade: 21). Every other member is removed.
        int count = filterPluginList.size() - 1;
        for (int i = count; i >= 0; i--) {
            MultiPlugin plugin = filterPluginList.get(i);

            //产品
            if (productTree != null && productTree.containsPlugin(plugin.getPluginId())) {
                if (productTree.getDefaultPlugin() != null && productTree.getDefaultPlugin().intValue() == plugin.getPluginId().intValue()) {
                    gotDayouOfProduct = true;
                    plugin.setType(1);
                } else if (!gotDayouOfProduct && defaultPluginTmpProduct == null) {
                    plugin.setType(11);
                    defaultPluginTmpProduct = plugin;
                } else {
                    filterPluginList.remove(i);
                }
            } else if (tradeTree != null && tradeTree.containsPlugin(plugin.getPluginId())) {//交易
                if (tradeTree.getDefaultPlugin() != null && tradeTree.getDefaultPlugin().intValue() == plugin.getPluginId().intValue()) {
                    gotDayouOfTrade = true;
                    plugin.setType(2);
                } else if (!gotDayouOfTrade && defaultPluginTmpTrade == null) {
                    plugin.setType(21);
                    defaultPluginTmpTrade = plugin;
                } else {
                    filterPluginList.remove(i);
                }
            }

        }

        // If the default turned up after the provisional pick, the provisional one is removed too.
        // Example: [A, B, C] all in the product tree with default B: C becomes provisional, B is
        // kept, A is removed, then C is removed, leaving [B].
        if (gotDayouOfProduct && defaultPluginTmpProduct != null) {
            filterPluginList.remove(defaultPluginTmpProduct);
        }

        if (gotDayouOfTrade && defaultPluginTmpTrade != null) {
            filterPluginList.remove(defaultPluginTmpTrade);
        }
    }

    /**
     * Attaches every loaded plugin to each tree that contains it and posts the trees in a
     * TYPE_LOAD DefaultPluginEvent. If either list is null, the event goes out with no object.
     */
    public void loadProtocolTreesWithPlugins(final Account account, final boolean fromCache) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                DefaultPluginEvent event = new DefaultPluginEvent(DefaultPluginEvent.TYPE_LOAD);
                List<ProtocolTree> protocolTrees = PluginRepository.getInstance().getProtocolTree(account.getUserId(), fromCache);
                List<MultiPlugin> plugins = pluginPackageManager.loadPlugins(account.getUserId(), fromCache, "CATEGORY_ID");
                if (null != plugins && null != protocolTrees) {
                    ProtocolTree tree;
                    for (int i = protocolTrees.size() - 1; i >= 0; i--) {
                        tree = protocolTrees.get(i);
                        // Plugins are walked from the end, so each tree receives its plugins in
                        // reverse CATEGORY_ID order.
                        for (int j = plugins.size() - 1; j >= 0; j--) {
                            MultiPlugin plugin = plugins.get(j);
                            if (tree.containsPlugin(plugin.getPluginId())) {
                                tree.addPlugin(plugin);
                            }
                        }

                        // Trees with no matching plugin are dropped. Walking the trees from the
                        // end keeps remove(i) from skipping any.
                        if (tree.getPluginList().size() == 0) {
                            protocolTrees.remove(i);
                        }
                    }

                    event.setObj(protocolTrees);
                }

                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 按分组重新排序插件
     */
    public void resortPlugins(final Account account, final List<MultiPluginGroup> groups) {
        // Null or empty input does nothing and starts no job.
        if (null == groups || groups.size() < 1) return;

        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    // Groups get consecutive slots from 256 upward, and each plugin gets its
                    // position inside the group: sortIndex = factor * 256 + i. Example: the third
                    // plugin of the second group gets 2 * 256 + 2 = 514. The new index is also
                    // written to the plugin object itself.
                    int factor = 1;
                    JSONArray pluginSettings = new JSONArray();
                    for (MultiPluginGroup group : groups) {
                        List<MultiPlugin> pluginList = group.getPlugins();
                        for (int i = 0; i < pluginList.size(); i++) {
                            MultiPlugin plugin = pluginList.get(i);
                            JSONObject jsonObject = new JSONObject();
                            // Entries without a plugin id are skipped, yet they still use up a
                            // position because i counts them.
                            if (plugin.getPluginId() != null) {
                                jsonObject.put("pluginId", plugin.getPluginId());
                                int sortIndex = factor * 256 + i;
                                jsonObject.put("sortIndex", sortIndex);
                                plugin.setSortIndex(sortIndex);
                                pluginSettings.put(jsonObject);
                            }
                        }
                        factor++;
                    }

                    APIResult result = pluginRepository.modifyMultiPluginPro(account, pluginSettings);
                    // On success the repository refreshes this user's plugins instead of rows
                    // being updated one by one; a failure is only logged.
                    if (result.isSuccess()) {
                        // 刷新插件
                        PluginRepository.getInstance().refreshPlugins(account.getUserId());
                    }
                    LogUtil.d("PlatformPluginSettingController", "submitResortPluginTask : " + result.isSuccess());
                } catch (JSONException e) {
                    LogUtil.e("PlatformPluginSettingController", e.getMessage());
                }
            }
        });
    }

    /**
     * Asks the server about the plugin with this app key for the foreground account. The response
     * body is not read here; success only triggers a repository refresh of that account's plugins.
     */
    public void requestPluginRefresh(final String appKey) {
        submitJob(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("appkey", appKey);
                APIResult result = NetProviderProxy.getInstance().requestApi(accountManager.getForeAccount(), WorkbenchApi.PLUGIN_BY_APPKEY, params, null);
                if (result != null && result.isSuccess()) {
                    PluginRepository.getInstance().refreshPlugins(accountManager.getForeAccount().getUserId());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. It builds an openPlugin protocol URI from the app key and the
     * shop-selection flag as JSON and hands it to the shared executor for this user.
     */
    public void visitPlugin(String appKey, long userId) {
        try {
            JSONObject params = new JSONObject();
            params.put("appkey", appKey);
            params.put("key_plugin_select_shop", "true");
            Uri plugin = UniformUri.buildProtocolUri("openPlugin", params.toString(), "plugin_list");
            mUniformUriExecuteHelperLazy.execute(plugin, UniformCallerOrigin.QN, userId, null);
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    /**
     * The plugin's detail page: the same service page as openPluginService.
     */
    public void showPluginDetail(Plugin plugin) {
        openPluginService(plugin);
    }

    /**
     * For users whose long nick passes isCnAliChnUserId, the service page opens through
     * open1688Fuwu with the app key nested in bizParams. Everyone else gets fwDetail keyed by the
     * article code. A null plugin does nothing.
     */
    public void openPluginService(final Plugin plugin) {
        if (null != plugin) {
            submitJobNoCancel(new Runnable() {

                @Override
                public void run() {
                    try {
                        String key;
                        JSONObject params = new JSONObject();
                        if (UserNickHelper.isCnAliChnUserId(accountManager.getLongNickByUserId(plugin.getUserId()))) {
                            JSONObject bizParams = new JSONObject();
                            bizParams.put("appKey", plugin.getAppKey());
                            params.put("bizName", "servicedetail");
                            params.put("bizParams", bizParams);
                            key = "open1688Fuwu";
                        } else {
                            params.put("serviceCode", plugin.getArticleCode());
                            key = "fwDetail";
                        }
                        params.put("key_plugin_select_shop", "true");

                        Uri uri = UniformUri.buildProtocolUri(key, params.toString(), "qn.mobileCommon.0.0");
                        mUniformUriExecuteHelperLazy.execute(uri, UniformCallerOrigin.QN, plugin.getUserId(), null);
                    } catch (JSONException e) {
                        LogUtil.e(sTAG, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same routing as openPluginService, reading the fields from a PluginModel instead.
     */
    public void openPluginModelService(final PluginModel model) {
        if (null != model) {
            submitJobNoCancel(new Runnable() {

                @Override
                public void run() {
                    try {
                        String key;
                        JSONObject params = new JSONObject();
                        if (UserNickHelper.isCnAliChnUserId(accountManager.getLongNickByUserId(model.getUserId()))) {
                            JSONObject bizParams = new JSONObject();
                            bizParams.put("appKey", model.getAppKey());
                            params.put("bizName", "servicedetail");
                            params.put("bizParams", bizParams);
                            key = "open1688Fuwu";
                        } else {
                            params.put("serviceCode", model.getArticleCode());
                            key = "fwDetail";
                        }
                        params.put("key_plugin_select_shop", "true");

                        Uri uri = UniformUri.buildProtocolUri(key, params.toString(), "qn.mobileCommon.0.0");
                        mUniformUriExecuteHelperLazy.execute(uri, UniformCallerOrigin.QN, model.getUserId(), null);
                    } catch (JSONException e) {
                        LogUtil.e(sTAG, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless the tree has a category code, which is passed on as a string.
     */
    public void openCategoryByTree(String nick, ProtocolTree tree, long userId) {
        if (null == tree || null == tree.getFwCategoryCode()) {
            return;
        } else {
            openFwCategory(nick, String.valueOf(tree.getFwCategoryCode()), userId);
        }
    }

    /**
     * The routing here uses the nick passed in rather than one looked up by user id, and it runs
     * on the caller's thread. The open1688Fuwu branch ignores the category code and sends
     * bizParams as the literal text {} rather than a nested object.
     */
    public void openFwCategory(String nick, String fwCategoryCode, long userId) {
        if (null == fwCategoryCode) return;
        try {
            String key;
            JSONObject params = new JSONObject();
            if (UserNickHelper.isCnAliChnUserId(nick)) {
                params.put("bizName", "pluginlist");
                params.put("bizParams", "{}");
                key = "open1688Fuwu";
            } else {
                params.put("catMapId", fwCategoryCode);
                key = "fwCategory";
            }
            params.put("key_plugin_select_shop", "true");

            Uri uri = UniformUri.buildProtocolUri(key, params.toString(), "qn.mobileCommon.0.0");
            mUniformUriExecuteHelperLazy.execute(uri, UniformCallerOrigin.QN, userId, null);
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage());
        }

    }


    /**
     * Result of buildPluginGroups. accountId holds the long nick, and groups is null when no
     * plugins could be loaded.
     */
    public static class GetPluginsEvent extends MsgRoot {
        public String accountId;
        public boolean isSuccess;
        public List<MultiPluginGroup> groups;

        static {
            ReportUtil.by(-702248683);
        }
    }

    /**
     * Reply for folder operations; flag tells which one. isSuccess starts false, so every failure
     * path reports false without setting it.
     */
    public static class FolderEvent extends MsgRoot {
        public static final int TYPE_MOVE_IN = 0;
        public static final int TYPE_MOVE_OUT = 1;
        public static final int TYPE_RENAME = 2;
        public static final int TYPE_RESORT = 3;
        public boolean isSuccess = false;
        public int flag;

        static {
            ReportUtil.by(-1997222639);
        }

        public FolderEvent(int flag) {
            this.flag = flag;
        }
    }

    /**
     * Carries either TYPE_LOAD results of loadPluginsAndCategories through setObj, or
     * TYPE_MODIFY_VISIBLE results with the plugin id and the requested visibility.
     */
    public static class SettingPluginEvent extends MsgRoot {
        public static final int TYPE_LOAD = 0;
        public static final int TYPE_MODIFY_VISIBLE = 4;
        public boolean isSuccess = false;
        public boolean visible = true;
        public long pluginId;

        static {
            ReportUtil.by(-1826412334);
        }

        public SettingPluginEvent(int type) {
            this.setEventType(type);
        }

    }

    /**
     * TYPE_LOAD carries the trees from loadProtocolTreesWithPlugins. TYPE_MODIFY reports a
     * default-plugin change and whether it cleared the previous placement.
     */
    public static class DefaultPluginEvent extends MsgRoot {
        public static final int TYPE_LOAD = 0;
        public static final int TYPE_MODIFY = 1;
        public boolean isSuccess = false;
        public int defaultPluginId;
        public int protocolTreeId;
        public boolean clearDefault;

        static {
            ReportUtil.by(716746817);
        }

        public DefaultPluginEvent(int type) {
            this.setEventType(type);
        }

    }

    /**
     * Posted by loadPluginsAndCategories with false when the app-key plugin is missing locally.
     */
    public static class QueryPluginEvent extends MsgRoot {
        public boolean pluginFound = true;

        static {
            ReportUtil.by(-1073795558);
        }

        public QueryPluginEvent(boolean pluginFound) {
            this.pluginFound = pluginFound;
        }

    }

}
