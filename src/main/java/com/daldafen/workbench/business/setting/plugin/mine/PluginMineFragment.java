/*
 * Shows the account's plugins in an expandable list, grouped, with a search header and
 * pull-to-refresh. Each plugin row has a switch to show or hide it and a tap that opens a context
 * menu. Loading and updates go through the shared PlatformPluginSettingController. Results come
 * back as MsgBus events, which the onEventMainThread overloads use to fill the adapter, show the
 * empty state, or report whether a visibility change worked. The fragment is registered on MsgBus
 * from onCreate to onDestroy, and onResume starts a reload every time the page comes back.
 */
package com.daldafen.workbench.business.setting.plugin.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnContextMenu;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginGroup;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.daldafen.workbench.business.setting.plugin.mine.adapter.PluginMineAdapter;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.CoToast;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的插件
 */
public class PluginMineFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, QnContextMenu.Callback<MultiPlugin> {
    private final String TAG = "PluginMineFragment";
    private CoPullToRefreshView refreshLayout;
    private ExpandableListView expandableListView;
    private CoStatusLayout lytStatus;

    private PluginMineAdapter pluginAdapter;
    private PlatformPluginSettingController pluginMineController;
    /**
     * The context menus are built on first use, one per plugin kind, and then reused. Before each
     * show, refreshObject binds the menu to the plugin that was tapped.
     */
    private QnContextMenu spMenu = null;
    private QnContextMenu commonMenu = null;
    private QnContextMenu otherMenu = null;

    /**
     * Set in onResume and cleared in onPause; it gates the result toasts in the visibility-change
     * event handler.
     */
    private boolean isResumed = false;//页面是否已经进入resume

    static {
        ReportUtil.by(1808627884);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-774954946);
        ReportUtil.by(-37700048);
    }

    public PluginMineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsgBus.register(this);
        LogUtil.d(TAG, "onCreate()");

        // A singleton, so other screens that use the controller can post the same events this
        // fragment receives.
        pluginMineController = PlatformPluginSettingController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_workbench_plugin_center_mine, container, false);
        refreshLayout = (CoPullToRefreshView) view.findViewById(R.id.plugin_mine_refresh_view);
        expandableListView = (ExpandableListView) view.findViewById(R.id.plugin_mine_list_view);
        lytStatus = (CoStatusLayout) view.findViewById(R.id.plugin_mine_list_view_status);

        // The adapter gets this fragment as its click listener, so taps on row views reach
        // onClick, and the tagged object says what was tapped.
        pluginAdapter = new PluginMineAdapter(getContext(), this);

        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.view_component_workbench_common_search, null);
        View layout = searchView.findViewById(R.id.view_component_workbench_common_search_layout);
        layout.setFocusable(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer userSite = AccountHelper.getUserSite(OpenAccountCompatible.getCurrentAccount());
                // Site 0 opens the global search with the market bundle. Any other site, including
                // a null site, opens the old plugin-centre search with the user id.
                if (userSite != null && userSite == 0){
                    Bundle bundle = new Bundle();
                    bundle.putString("kb", "market");
                    bundle.putBoolean("back", true);
                    bundle.putString("kb", "market_loacl");
                    UIPageRouter.startActivity(getContext() ,"global_search", bundle);
                    QnTrackUtil.ctrlClick("Page_ToolsRecommend", "a21ah.10642102", "Btn_Search");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putLong("key_user_id", getUserId());
                    UIPageRouter.startActivity(getContext(), "plugin_center_old_search", bundle);
                }
            }
        });
        // The header is added before setAdapter, because older Android ListView releases reject
        // headers added after the adapter is set.
        expandableListView.addHeaderView(searchView);
        expandableListView.setAdapter(pluginAdapter);
        expandableListView.setOnGroupClickListener(this);

        refreshLayout.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down passes true where onResume passes false. The spinner stops when the
                // type-0 result event arrives.
                pluginMineController.loadPluginsAndCategories(OpenAccountCompatible.getCurrentAccount(), true);
            }

            @Override
            public void onPullUp() {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        pluginMineController.loadPluginsAndCategories(OpenAccountCompatible.getCurrentAccount(), false);
        isResumed = true;
    }

    @Override
    public void onDestroy() {
        // The fragment unregisters first, so it does not receive the config-reset event it then
        // posts.
        MsgBus.unregister(this);
        //页面退出，重置页面配置
        MsgBus.postMsg(new WorkbenchGlobals.EventConfigPlatform(2));
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The tag tells a group ("more" link) apart from a plugin row. Views whose tag is neither
        // type are ignored.
        Object obj = v.getTag(R.id.TAG_VALUE);
        if (obj instanceof MultiPluginGroup) {
            if (v.getId() == R.id.text_more) {
                MultiPluginsGroupDes groupDes = ((MultiPluginGroup) obj).getMultiPluginsGroupDes();
                if (groupDes == null) {
                    return;
                }
                // The group's category id is both tracked and passed, with the user's long nick,
                // to open the matching service category.
                String categoryId = groupDes.matchFwCategory();
                Map<String, String> map = new HashMap<>(5);
                map.put("category_id", categoryId);
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "more_click", map);
                pluginMineController.openFwCategory(AccountManager.getInstance().getLongNickByUserId(getUserId()), categoryId, getUserId());
            }
        } else if (obj instanceof MultiPlugin) {
            MultiPlugin item = (MultiPlugin) obj;

            // Hot and new badges are stored as per-account preference flags. Writing false and
            // notifying the adapter makes the badge disappear at once.
            if (item.needShowHot()) {
                PriviVel.account(String.valueOf(item.getUserId())).putBoolean(item.getHotKey(), false);//清除“热”标识
                pluginAdapter.notifyDataSetChanged();
            }

            if (item.needShownNew()) {
                PriviVel.account(String.valueOf(item.getUserId())).putBoolean(item.getNewKey(), false);//清除“新”标识
                pluginAdapter.notifyDataSetChanged();
            }

            int id = v.getId();
            if (id == R.id.item_workbench_plugin_center_mine_icon) {
                pluginMineController.showPluginDetail(item);
                QnTrackUtil.ctrlClickWithParam("Page_setting", "a2141.7677587", "Page_setting_button-click", null);
            } else if (id == R.id.item_workbench_plugin_center_mine_switch_button) {
                //授权提醒
                if (!item.hasPermission() && item.getVisible() != 1) {
                    showTipDialog(R.string.team_permission_content_add);
                    v.setActivated(false);
                } else {
                    int visibleBefore = item.getVisible().intValue();
                    // Visible 0 means the plugin is turned on, and any other value means it is
                    // turned off. For example, visible 1 gives showAfter false, which is tracked
                    // as removeplugin. The adapter changes only when the type-4 result event
                    // arrives.
                    boolean showAfter = visibleBefore == 0;
                    //更改插件展示状态
                    pluginMineController.submitModifyPluginVisible(item.getUserId(), item.getPluginId(), showAfter);
                    if (showAfter) {
                        QnTrackUtil.ctrlClickWithParam("Page_setting", "a2141.7677587", "Page_setting_button-addplugin", null);
                    } else {
                        QnTrackUtil.ctrlClickWithParam("Page_setting", "a2141.7677587", "Page_setting_button-removeplugin", null);
                    }
                }
            } else if (id == R.id.lyt_group) {
                // There are three menu variants. Shangpin or jiaoyi plugins get open, manage and
                // detail. Plugins with a protocol tree id other than -1 get open, set and detail.
                // All others get open and detail.
                if (item.isShangpin() || item.isJiaoyi()) {
                    if (spMenu == null) {
                        spMenu = new QnContextMenu.Builder().add(R.string.platform_plugin_menu_open).add(R.string.platform_plugin_menu_manage).add(R.string.aliyw_tribe_send_at_message_see_detail).build(getContext(), R.style.DaldafenTheme_Dialog, this);
                    }
                    spMenu.refreshObject(item);
                    spMenu.show();
                } else if (item.getProtocolTreeId() != -1) {
                    if (commonMenu == null) {
                        commonMenu = new QnContextMenu.Builder().add(R.string.platform_plugin_menu_open).add(R.string.platform_plugin_menu_set).add(R.string.aliyw_tribe_send_at_message_see_detail).build(getContext(), R.style.DaldafenTheme_Dialog, this);
                    }
                    commonMenu.refreshObject(item);
                    commonMenu.show();
                } else {
                    if (otherMenu == null) {
                        otherMenu = new QnContextMenu.Builder().add(R.string.platform_plugin_menu_open).add(R.string.aliyw_tribe_send_at_message_see_detail).build(getContext(), R.style.DaldafenTheme_Dialog, this);
                    }
                    otherMenu.refreshObject(item);
                    otherMenu.show();
                }
            }
        }
    }

    @Override
    public void onMenuItemSelected(View view, MultiPlugin object) {
        // Menu item views carry their string resource id as their view id, which is why the
        // branches compare against R.string values.
        int id = view.getId();
        if (id == R.string.platform_plugin_menu_open) {
            String callbackUrl = object.getCallbackUrl();
            if (StringUtils.isNotBlank(callbackUrl)
                    && "m.duanqu.com".equalsIgnoreCase(Uri.parse(callbackUrl).getHost())) {
                ContainerRouter.getsInstance().router((Activity) getContext(), callbackUrl);
                return;
            }

            //授权提醒
            if (object.hasPermission()) {
                pluginMineController.visitPlugin(object.getAppKey(), getUserId());
            } else {
                showTipDialog(R.string.team_permission_content_open);
            }
            QnTrackUtil.ctrlClickWithParam("Page_setting", "a2141.7677587", "Page_setting_button-open", null);
        } else if (id == R.string.platform_plugin_menu_manage) {
            // Manage and set open the same settings screen with the plugin's protocol tree id;
            // they differ only in the tracking event.
            DefaultPluginSettingActivity.start(getContext(), object.getProtocolTreeId(), object.getUserId());
            QnTrackUtil.ctrlClickWithParam("Page_setting", "a2141.7677587", "Page_setting_button_manager", null);
        } else if (id == R.string.platform_plugin_menu_set) {
            DefaultPluginSettingActivity.start(getContext(), object.getProtocolTreeId(), object.getUserId());
            QnTrackUtil.ctrlClickWithParam("Page_setting", "a2141.7677587", "Page_setting_button-change", null);
        } else if (id == R.string.aliyw_tribe_send_at_message_see_detail) {
            pluginMineController.showPluginDetail(object);
            QnTrackUtil.ctrlClickWithParam("Page_setting", "a2141.7677587", "Page_setting_button-detail", null);
        }
    }

    private void showTipDialog(int msgResId) {
        // A one-button permission notice; the message resource decides whether it is about adding
        // or opening a plugin.
        new CoAlertDialog.Builder(getContext()).setTitle(R.string.team_permission_title).setMessage(msgResId).setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void expandAllGroup() {
        // Called after new data is set, so every group starts expanded. Because onGroupClick
        // consumes group clicks, groups stay expanded.
        int count = pluginAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the page stops, the per-account unread flag for plugin tags is cleared.
        PriviVel.account(String.valueOf(getUserId())).putBoolean("plugin_tags_unread", false);
    }

    public void onEventMainThread(PlatformPluginSettingController.SettingPluginEvent event) {
        switch (event.getEventType()) {
            // 插件列表加载结果
            case 0:
                // The refresh spinner is stopped first, whatever the result. A null or non-list
                // payload then leaves the list and status views unchanged.
                refreshLayout.setRefreshComplete(null);
                if (event.getObj() != null && event.getObj() instanceof List) {
                    List<MultiPluginGroup> data = (List<MultiPluginGroup>) event.getObj();
                    if (data.size() > 0) {
                        lytStatus.hide();
                        Utils.setVisibilitySafe(refreshLayout, true);
                        pluginAdapter.setData(data);//刷新数据
                        expandAllGroup();
                        pluginAdapter.notifyDataSetChanged();
                    } else {
                        //显示空界面状态
                        Utils.setVisibilitySafe(refreshLayout, false);
                        lytStatus.show();
                        // An empty list hides the refresh view and shows status 2 in the status
                        // layout.
                        lytStatus.setStatus(2);
                    }
                }
                break;

            // 插件显示状态修改结果
            case 4:
                if (event.isSuccess) {
                    // On success, only the plugin's visible value is patched in the adapter; there
                    // is no full reload. Toasts appear only while the page is resumed.
                    pluginAdapter.updatePluginVisible(event.pluginId, event.visible);
                    pluginAdapter.notifyDataSetChanged();
                    if(isResumed) {
                        CoToast.show((androidx.appcompat.app.AppCompatActivity) getActivity(), R.string.platform_plugin_setting_success, true);
                    }
                } else {
                    if(isResumed) {
                        CoToast.show((androidx.appcompat.app.AppCompatActivity) getActivity(), R.string.setting_fail, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(PlatformPluginSettingController.DefaultPluginEvent event) {
        // Clearing a default plugin can change the whole list, so the full load runs again instead
        // of patching one item.
        if (event.clearDefault) {
            //全量刷一次所有数据
            pluginMineController.loadPluginsAndCategories(OpenAccountCompatible.getCurrentAccount(), false);
        }
    }

    public void onEventMainThread(PlatformPluginSettingController.QueryPluginEvent event) {
        if (event != null) {
            // Stores whether the queried plugin was found; the adapter uses this flag when it
            // redraws.
            pluginAdapter.setHasFWPlugin(event.pluginFound);
            pluginAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so tapping a group header neither collapses nor
        // expands it.
        return true;
    }
}
