/*
 * Shows the workbench plugin grid as a drag-enabled grid of plugin icons and folders. The grid
 * starts with placeholder cells and gets its real adapter only when a GetPluginsEvent for the
 * current account arrives. That handler turns plugin groups into grid beans. Drag gestures reorder
 * items, merge two plugins into a new folder, or move a plugin into a folder. Each gesture updates
 * the adapter first and then saves the change through the plugin package manager. Message-bus
 * handlers, active from construction until onDestroy, reload plugins, show failure toasts, merge
 * message counts and pad the last grid row.
 */
package com.daldafen.workbench.business.widget.block.plugin;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.icbu.alisupplier.api.desktop.TabChangeEvent;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginGroup;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.cache.Cache;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.daldafen.workbench.business.widget.block.plugin.adapter.PlaceHolderBlockPluginAdapter;
import com.daldafen.workbench.business.widget.block.plugin.view.FolderItemView;
import com.daldafen.workbench.business.widget.block.plugin.view.PluginItemView;
import com.daldafen.workbench.component.DragGridView;
import com.daldafen.workbench.component.DynamicGridView;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItemBean;
import com.daldafen.workbench.component.GridViewItemType;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockPlugin extends WorkbenchBlock {
    private static final String TAG = "BlockPlugin";
    private GridViewAdapter adapter;
    private View rootView;
    private DynamicGridView gridView;

    /**
     * Per-account message-count cache keyed by string. It stays null until initViews runs, and the
     * PluginMsgCountEvent handler checks for that.
     */
    private Cache<String, Integer> pluginMsgCountCache;

    static {
        ReportUtil.by(-1964700358);
    }

    /**
     * Wraps the inflated block view. Its measure and layout passes are synchronized on the
     * wrapper's monitor, so two threads driving this wrapper run those passes one at a time.
     */
    private class SafeTopologyView extends FrameLayout {
        static {
            ReportUtil.by(1145967659);
        }

        public SafeTopologyView(View view) {
            super(view.getContext());
            addView(view);
        }

        @Override
        protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected synchronized void onLayout(boolean changed,
                                             int left,
                                             int top,
                                             int right,
                                             int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Registering here lets every onEventMainThread handler below receive events from construction
     * onward. onDestroy undoes it.
     */
    public BlockPlugin(WorkbenchItem item) {
        super(item);
        MsgBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with attachToRoot false because the caller gets the
        // SafeTopologyView wrapper, not this view.
        View view = inflater.inflate(R.layout.widget_workbench_block_plugin, parent, false);
        gridView = (DynamicGridView)view.findViewById(R.id.grid_slot);
        rootView = view.findViewById(R.id.widget_workbench_block_plugin_root);
        // init needs gridView and rootView, so the two lookups above must run first.
        init();
        // 用于避免解析完成后，异步创建拓扑时发生闪退问题
        return new SafeTopologyView(view);
    }

    private void init() {
        initViews();
        // Starts the asynchronous plugin load. The grid is filled only in the GetPluginsEvent
        // handler, not here.
        getEnvProvider().pluginPackageManager().loadPluginsAsync(OpenAccountCompatible.getCurrentAccount(), false);
    }

    private void initViews() {
        // Cache lookup is scoped to the current account id, so counts from another account are not
        // shared.
        pluginMsgCountCache = getEnvProvider().getCacheManager().getCache(getEnvProvider().getAccount().getAccountId(),
            CacheKey.PLUGIN_MSG_COUNT);
        // Maps item types to cell layouts. The EMPTY type is registered later, in
        // setSlotEmptyItem, only when padding is needed.
        HashMap<GridViewItemType, Integer> typeViewMap = new HashMap<GridViewItemType, Integer>();
        typeViewMap.put(GridViewItemType.USER_PLUGIN, R.layout.item_workbench_widget_block_plugin_icon);
        typeViewMap.put(GridViewItemType.FOLDER, R.layout.item_workbench_widget_block_plugin_folder);
        typeViewMap.put(GridViewItemType.ADD_PICTURE_ICON, R.layout.item_workbench_widget_block_plugin_add);
        // The adapter is built and wired to the grid but not yet set on it. The grid keeps the
        // placeholder adapter until the first GetPluginsEvent swaps this one in.
        adapter = new GridViewAdapter(gridView.getContext(), typeViewMap, true);
        adapter.setView(gridView);
        gridView.setDragGridViewListener(dragListener);
        gridView.setEnlarge(DragGridView.SCALE_ENLARGE_ITEM);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearLongClickFlag();//清空longClick标志位,点击退出排序模式
            }
        });

        // Shows 8 placeholder cells until real plugin data arrives. The GetPluginsEvent handler
        // detects this state because the grid's adapter is not a GridViewAdapter.
        gridView.setAdapter(new PlaceHolderBlockPluginAdapter(gridView.getContext(), 8));
    }

    /**
     * Decides which cells may be dragged and applies the result of each drag to both the adapter
     * and the stored plugin layout.
     */
    private DragGridView.DragGridViewListener dragListener = new DragGridView.DragGridViewListener() {
        @Override
        public boolean canDrag(View view) {
            /*不可拖动的view: 1. 清空缓存view; 2. 链接插件view; 3. 空版位view*/
            if (view instanceof FolderItemView) {
                // A folder is blocked only when its first plugin is cleaned. A missing tag or bean
                // leaves the folder draggable.
                GridViewAdapter.ViewHolder vh = (GridViewAdapter.ViewHolder)view.getTag();
                if (null != vh && null != vh.bean && vh.bean.plugins.get(0).isCleaned()) {//清空缓存view不可拖动
                    return false;
                }
                return true;//其他文件夹可拖动
            } else if (view instanceof PluginItemView) {
                GridViewAdapter.ViewHolder vh = (GridViewAdapter.ViewHolder)view.getTag();
                if (null != vh && null != vh.bean) {
                    if (vh.bean.multiPlugin != null && vh.bean.multiPlugin.isCommonUrl()) {//链接插件不可拖动
                        return false;
                    }
                }
                return true;
            }
            // Any view that is neither a FolderItemView nor a PluginItemView can never be dragged.
            return false;
        }

        @Override
        public boolean onChangeView(final int fromPos, final int toPos) {
            // Negative positions mean no valid target cell, so the swap is refused before the
            // adapter is touched.
            if (fromPos < 0 || toPos < 0) {
                return false;
            }
            return adapter.insertItemIndex(fromPos, toPos);
        }

        @Override
        public void onStartDrag() {
        }

        @Override
        public void onStopDrag(final int dragState, final int start, final int end,
                               final GridViewItemBean startBean, final GridViewItemBean endBean) {
            // Only the span of cells between start and end is saved. For example, start 5 and end
            // 2 saves items 2, 3, 4 and 5, each wrapped in its own group. A cell that is neither a
            // folder nor a plugin still adds an empty group, which keeps positions aligned.
            if (dragState == DragGridView.DRAG_STATE_CHANGE_ORDER) {
                List<MultiPluginGroup> multiPluginGroups = new ArrayList<MultiPluginGroup>();
                List<GridViewItemBean> allItem = adapter.getAllItem();
                int min = Math.min(start, end);
                int max = Math.max(start, end);
                for (int i = min; i <= max; i++) {
                    GridViewItemBean bean = allItem.get(i);
                    MultiPluginGroup group = new MultiPluginGroup();
                    if (bean.type == GridViewItemType.FOLDER) {
                        group.addPlugins(bean.plugins);
                    } else if (bean.type == GridViewItemType.USER_PLUGIN) {
                        group.addPlugin(bean.multiPlugin);
                    }
                    multiPluginGroups.add(group);
                }
                getEnvProvider().pluginPackageManager().saveFolderOrder(OpenAccountCompatible.getCurrentAccount(), multiPluginGroups);
            } else if (dragState == DragGridView.DRAG_STATE_CREATE_FOLDER) {
                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "button-createFolder");

                // Both plugins are tagged with the localized default folder name before the folder
                // bean is built with that same name.
                startBean.multiPlugin.setUserFolder(AppContext.getInstance().getContext().getString(R.string.constants_folder));
                endBean.multiPlugin.setUserFolder(AppContext.getInstance().getContext().getString(R.string.constants_folder));

                ArrayList<MultiPlugin> newPlugin = new ArrayList<MultiPlugin>();
                // The drop target comes first in the new folder and the dragged plugin second. The
                // folder takes over the target's slot, and the dragged plugin's old slot is
                // removed.
                newPlugin.add(endBean.multiPlugin);
                newPlugin.add(startBean.multiPlugin);
                GridViewItemBean newFolder = new GridViewItemBean();
                newFolder.type = GridViewItemType.FOLDER;
                newFolder.plugins = newPlugin;
                newFolder.index = endBean.index;
                newFolder.folderName = AppContext.getInstance().getContext().getString(R.string.constants_folder);
                newFolder.supportGragIn = true;
                adapter.setItem(endBean.index, newFolder);
                adapter.delItem(startBean.index);
                getEnvProvider().pluginPackageManager().moveToNewFolder(OpenAccountCompatible.getCurrentAccount(), endBean.multiPlugin, startBean.multiPlugin);
            } else if (dragState == DragGridView.DRAG_STATE_MOVE_TO_FOLDER) {
                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "button-moveInFolder");

                // The plugin takes the folder's existing name. The folder bean's list is changed
                // in place, so notifyDataSetChanged is needed to redraw it.
                startBean.multiPlugin.setUserFolder(endBean.folderName);
                adapter.delItem(startBean.index);
                endBean.plugins.add(startBean.multiPlugin);
                adapter.notifyDataSetChanged();
                getEnvProvider().pluginPackageManager().appendToFolder(OpenAccountCompatible.getCurrentAccount(), startBean.multiPlugin, endBean.plugins);
            }
        }

        @Override
        public void resetDrag() {
        }

        @Override
        public boolean onDragAndDrop(final GridViewItemBean itemBean, View thumb) {
            return false;
        }
    };

    @SuppressWarnings("unused")
    public void onEventMainThread(final WorkbenchGlobals.DropPluginEvent event) {
        // The click is tracked before the null check, so it is recorded even for an empty event.
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "button-moveOutFolder");
        if (event == null || event.item == null) {
            return;
        }
        // 插入的位置，最后一个格式是添加按钮, gridView 是 4 格式，所以展示可靠性只需要判断前几位
        int dataSize = adapter.getItemCount();
        // A folder whose first plugin is a common-url or cleaned entry is kept after the dropped
        // plugin. For example, with dataSize 10 and plusItem at index 8 being such a folder, items
        // 9 and 8 are removed. The dropped plugin takes index 8, and plusItem and addItem are
        // re-added at 9 and 10.
        if (dataSize > 2) {
            //  选择从文件夹取出一个插件放入文件夹的情况
            // 先拿到最后一个 item （应该是添加按钮）和 添加按钮前一个 item(文件夹或者插件，取决于上方是否已经到底了)
            GridViewItemBean addItem = (GridViewItemBean)adapter.getItem(dataSize - 1);
            GridViewItemBean plusItem = (GridViewItemBean)adapter.getItem(dataSize - 2);
            if (plusItem.type == GridViewItemType.FOLDER && (plusItem.plugins.get(0).isCommonUrl() || plusItem.plugins.get(0).isCleaned())) {
                adapter.delItem(addItem.index);
                adapter.delItem(plusItem.index);
                event.item.index = plusItem.index;
                adapter.addItem(event.item);
                ++addItem.index;
                ++plusItem.index;
                adapter.addItem(plusItem);
                adapter.addItem(addItem);
            } else if (addItem.type == GridViewItemType.FOLDER && (addItem.plugins.get(0).isCommonUrl() || addItem.plugins.get(0).isCleaned())) {
                adapter.delItem(addItem.index);
                event.item.index = addItem.index;
                adapter.addItem(event.item);
                ++addItem.index;
                adapter.addItem(addItem);
            } else {
                // No pinned folder at the end, so the plugin is appended at index dataSize.
                event.item.index = dataSize;
                adapter.addItem(event.item);
            }
        } else if (dataSize > 1) {
            GridViewItemBean addItem = (GridViewItemBean)adapter.getItem(dataSize - 1);
            if (addItem.type == GridViewItemType.FOLDER && (addItem.plugins.get(0).isCommonUrl() || addItem.plugins.get(0).isCleaned())) {
                adapter.delItem(addItem.index);
                event.item.index = addItem.index;
                adapter.addItem(event.item);
                ++addItem.index;
                adapter.addItem(addItem);
            } else {
                event.item.index = dataSize;
                adapter.addItem(event.item);
            }
        } else {
            event.item.index = dataSize;
            adapter.addItem(event.item);
        }
        // Scrolls so the inserted plugin's final index is at the top.
        gridView.smoothScrollToPositionFromTop(event.item.index, 0);

        // The new position is saved only when an account exists. This call passes the user id,
        // while the other manager calls pass the account.
        Account account = OpenAccountCompatible.getCurrentAccount();
        if (null == account) {
            return;
        }
        getEnvProvider().pluginPackageManager().moveToLastPosition(account.getUserId(), event.item.multiPlugin);
    }

    /**
     * 获取到插件列表时
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PlatformPluginSettingController.GetPluginsEvent event) {
        // Events for other accounts are ignored so a stale load cannot overwrite this account's
        // grid.
        if (!isCurrentAccount(event.accountId)) {
            return;
        }
        List<MultiPluginGroup> groups = event.groups;
        if (groups == null) {
            // A null group list is treated as empty, so the grid is cleared rather than left with
            // old items.
            groups = new ArrayList<MultiPluginGroup>();
        }

        List<GridViewItemBean> tempList = new ArrayList<GridViewItemBean>();
        int index = 0;
        for (MultiPluginGroup group : groups) {
            GridViewItemBean bean = new GridViewItemBean();

            // A single-type group becomes a plugin cell that can be merged with others. Otherwise
            // it becomes a folder cell carrying the group's plugin list and name.
            if (group.isSingleTYpe()) {
                bean.type = GridViewItemType.USER_PLUGIN;
                bean.multiPlugin = group.getPlugins().get(0);
                bean.supportMerge = true;
            } else {
                bean.type = GridViewItemType.FOLDER;
                bean.plugins = (ArrayList<MultiPlugin>)group.getPlugins();
                bean.folderName = group.getName();
                if (group.getPlugins() != null && group.getPlugins().get(0) != null &&
                    group.getPlugins().get(0).isCleaned()) {//清除缓存不可以拖入其他应用
                    bean.supportGragIn = false;
                } else {
                    bean.supportGragIn = true;
                }
            }
            // Bean indexes run from 0 in group order and match each bean's position in tempList.
            bean.index = index;
            index++;
            tempList.add(bean);
        }

        if (adapter != null) {
            // Only the first delivery swaps out the placeholder adapter and pre-measures. Later
            // events just replace the items.
            if (!(gridView.getAdapter() instanceof GridViewAdapter)) {
                gridView.setAdapter(adapter);
                // 设置 view 的预布局，强制 measure 一次，避免出现 measure 崩溃的情况
                measureView(rootView);
            }
            adapter.clearAndAddItems(tempList);
        }
    }

    private void measureView(final View view) {
        // Skips the pre-measure when the view is already attached or has a measured size, because
        // then a real layout pass has it.
        if (null != view.getParent() || view.getMeasuredWidth() > 0 || view.getMeasuredHeight() > 0) {
            return;
        }

        // 描述:异步执行view的measure操作，必须cancel
        ThreadManager.getInstance().cancel("preTopologyView");
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Measures with AT_MOST screen bounds, then lays out at full screen size. This
                // runs on a worker thread, not the main thread.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(DimenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(DimenUtils.getScreenHeight(), View.MeasureSpec.AT_MOST);
                view.measure(widthSpec, heightSpec);
                view.layout(0, 0, DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight());

            }
        }, "preTopologyView", true);
    }

    /**
     * Pads the last row to a multiple of 4 cells. For example, 10 valid items gives 10 % 4 = 2, so
     * 2 empty cells with indexes 0 and 1 are added. With 12 items all empty cells are cleared.
     */
    private void setSlotEmptyItem() {
        int slotItemCount = adapter.getValidItemCount();
        int emptyNumber = slotItemCount % 4;
        if (emptyNumber != 0) {
            List<GridViewItemBean> emptyList = new ArrayList<>();
            for (int i = 0; i < 4 - emptyNumber; i++) {
                GridViewItemBean emptyItem = new GridViewItemBean();
                emptyItem.type = GridViewItemType.EMPTY;
                emptyItem.index = i;
                emptyList.add(emptyItem);
            }
            adapter.addEmptyType(GridViewItemType.EMPTY, R.layout.component_workbench_gridview_empty);
            adapter.clearAndAddEmptyItems(emptyList);
        } else {
            adapter.clearEmptyItems();
        }
    }

    @Override
    public void onResume() {
        // Returning to the page leaves sort mode if a long-click was still active.
        if (adapter != null && adapter.getLongClickFlag() != GridViewAdapter.DEFAULT_VALUE) {
            adapter.clearLongClickFlag();//清空longClick标志位
        }
        // The per-user refresh flag is reset before reloading, so each time it is set it causes
        // one reload.
        if (PriviVel.account(Long.toString(AccountManager.getInstance().getForeAccountUserId())).getBoolean("plugin_widget_is_need_refresh", false)) {
            PriviVel.account(Long.toString(AccountManager.getInstance().getForeAccountUserId())).putBoolean("plugin_widget_is_need_refresh", false);
            getEnvProvider().pluginPackageManager().loadPluginsAsync(OpenAccountCompatible.getCurrentAccount(), false);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean supportDrawingCache() {
        // Drawing cache is turned off for this block.
        return false;
    }

    @Override
    public int generatorHeight() {
        // The block asks for a MATCH_PARENT height instead of a fixed value.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(final WorkbenchGlobals.EventConfigPlatform event) {
        // Timing and refresh markers are always updated. Plugins are reloaded only when the event
        // type is 2.
        TrackSpHelper.setLongValue("initPlatformDataTime", SystemClock.elapsedRealtime());
        TrackSpHelper.setLongValue("refreshPlatformDataTime", SystemClock.elapsedRealtime());
        TrackSpHelper.setBooleanValue("isRefreshHomeData", false);
        if (event.getEventType() == 2) {
            getEnvProvider().pluginPackageManager().loadPluginsAsync(OpenAccountCompatible.getCurrentAccount(), false);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HomeController.ClearNewSubedPluginEvent event) {
        // Only redraws the cells. The item list itself is unchanged.
        adapter.notifyDataSetChanged();
    }

    /**
     * 插件数文件夹排序事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PlatformPluginSettingController.FolderEvent event) {
        // 成功或者失败都要重新拉取插件数据
        getEnvProvider().pluginPackageManager().loadPluginsAsync(OpenAccountCompatible.getCurrentAccount(), false);
        // Flags 0 and 1 show the folder-failure toast and flag 3 the sort-failure toast. Success
        // and any other flag show nothing, but the reload above still runs.
        if (!event.isSuccess) {
            if (event.flag == 0 || event.flag == 1) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.folder_failed_tips);
            } else if (event.flag == 3) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.sort_failed_tips);
            }
        }
    }

    //插件设置相关事件
    @SuppressWarnings("unused")
    public void onEventMainThread(PlatformPluginSettingController.SettingPluginEvent event) {
        // 成功或者失败都要重新拉取插件数据
        getEnvProvider().pluginPackageManager().loadPluginsAsync(OpenAccountCompatible.getCurrentAccount(), false);
        // Only a failed type-4 setting event shows a toast. The reload runs in every case.
        if (!event.isSuccess && event.getEventType() == 4) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.platform_default_plugin_setting_fail);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HomeController.PluginMsgCountEvent event) {
        Map<String, Integer> msgCountMap = event.pluginMSgCountMap;
        // Counts arriving before initViews created the cache are dropped with a log line.
        if (pluginMsgCountCache == null) {
            LogUtil.e(TAG, "pluginMsgCountCache is null, PluginMsgCountEvent faield.");
            return;
        }

        if (msgCountMap != null && msgCountMap.size() > 0) {

            // New counts overwrite matching keys and leave other cached keys in place. A null or
            // empty map leaves the adapter untouched.
            for (Map.Entry<String, Integer> entry : msgCountMap.entrySet()) {
                pluginMsgCountCache.put(entry.getKey(), entry.getValue());
            }

            adapter.setPluginMsgCountCache(pluginMsgCountCache);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GridViewAdapter.ItemListChangeEvent event) {
        // Padding is recomputed only when plugin or folder cells change. Changes to other item
        // types do not trigger it.
        if (event.type == GridViewItemType.USER_PLUGIN || event.type == GridViewItemType.FOLDER) {
            setSlotEmptyItem();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TabChangeEvent event) {
        // Reacts only when the home tab is selected. Switching to any other tab leaves sort mode
        // as it is.
        if (!TextUtils.equals(ModuleCodeInfo.ROOT_HOME.getCode(), event.code)) {
            return;
        }
        if (adapter != null) {
            adapter.fastClearLongClickFlag(gridView);//清空longClick标志位
        }
    }
}
