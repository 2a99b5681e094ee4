/*
 * Shows the current account's platform plugins as an always-expanded list of groups, with a search
 * header at the top and a pull-to-refresh wrapper around the list. Loading and saving go through
 * the shared PlatformPluginSettingController, which reports back through SettingPluginEvent. For a
 * load, that event fills the adapter; for a visibility change, it updates a single plugin. Row
 * clicks are sent through onClick by the view tag stored under TAG_VALUE: a group's "more" link
 * opens a category, and a plugin row either opens the plugin, toggles its visibility or shows a
 * context menu. A choice in that menu comes back through onMenuItemSelected.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnContextMenu;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnProgressDialog;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginGroup;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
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
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformPluginSettingActivity extends BaseFragmentActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, QnContextMenu.Callback<MultiPlugin> {

    /**
     * Taken from the controller's getInstance in the constructor, so every instance of this screen
     * talks to the same controller object.
     */
    protected PlatformPluginSettingController platformPluginSettingController;
    ExpandableListView expandableListView;
    PlatformPluginSettingAdapter pluginAdapter;
    CoPullToRefreshView refreshLayout;
    CoStatusLayout lytStatus;
    CoTitleBar titleBar;
    View searchView;
    private QnProgressDialog dialog = null;
    private AccountManager mAccountManager;
    /**
     * The three menus are built on first use and then reused; refreshObject points them at the
     * plugin that was just clicked.
     */
    private QnContextMenu spMenu = null;
    private QnContextMenu commonMenu = null;
    private QnContextMenu otherMenu = null;

    /**
     * True only between onResume and onPause, so that results arriving while the screen is hidden
     * update the list without showing a toast.
     */
    private boolean isResumed = false;

    static {
        ReportUtil.by(-600013428);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-774954946);
        ReportUtil.by(-37700048);
    }

    public PlatformPluginSettingActivity() {
        this.platformPluginSettingController = PlatformPluginSettingController.getInstance();
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * Unlike start, this adds no flags, so the caller decides how the activity is launched.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, PlatformPluginSettingActivity.class);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PlatformPluginSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a Context that is not an Activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_platform_plugin);
        refreshLayout = (CoPullToRefreshView) findViewById(R.id.refresh_root);
        expandableListView = (ExpandableListView) findViewById(R.id.list_view_plugin);
        lytStatus = (CoStatusLayout) findViewById(R.id.lyt_status);
        titleBar = (CoTitleBar) findViewById(R.id.actionbar);
        titleBar.setTitle(getString(R.string.platform_plugin_setting));
        titleBar.addRightAction(new DrawableAction(R.drawable.ic_app_plugin_setting_title_bar_setup, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is not declared in this class, so it is the inherited field of the base
                // activity.
                DefaultPluginSettingActivity.start(PlatformPluginSettingActivity.this, 0L, userId);
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-modifyset");
            }
        }));
        pluginAdapter = new PlatformPluginSettingAdapter(this, this);

        // The search bar is inflated with no parent and added as a list header; it only opens
        // SearchPluginActivity and never filters the list in place.
        View v = LayoutInflater.from(this).inflate(R.layout.search_plugin_layout, null);
        searchView = v.findViewById(R.id.lly_search_plugin_view);
        searchView.setFocusable(false);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPluginActivity.startWithMDTrans(PlatformPluginSettingActivity.this, v, userId);
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "search_click");
            }
        });
        // The header is added before setAdapter, which older ExpandableListView versions require
        // for header views.
        expandableListView.addHeaderView(v);
        expandableListView.setAdapter(pluginAdapter);
        expandableListView.setOnGroupClickListener(this);
        refreshLayout.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // A pull-down passes true, where onResume and the default-plugin event pass false;
                // either way the result arrives as a TYPE_LOAD event, which ends the refresh
                // spinner.
                platformPluginSettingController.loadPluginsAndCategories(OpenAccountCompatible.getCurrentAccount(), true);
            }

            @Override
            public void onPullUp() {

            }
        });
        QnTrackUtil.updatePageName(this, "Page_setting", "a2141.7677587");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in DefaultPluginSettingActivity or
        // SearchPluginActivity show up after returning.
        platformPluginSettingController.loadPluginsAndCategories(OpenAccountCompatible.getCurrentAccount(), false);
        isResumed = true;
        searchView.setVisibility(View.VISIBLE);
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.MINE_PLUGIN;
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opening the message bus here is what lets the onEventMainThread handlers below receive
        // the controller's events.
        console.openMsgBus();
        console.openIoc();
    }

    @Override
    protected void onDestroy() {
        MsgBus.postMsg(new WorkbenchGlobals.EventConfigPlatform(2));
        // The progress dialog is dismissed before super.onDestroy so that it is not left attached
        // to a window that is going away.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Row views from the adapter carry their MultiPluginGroup or MultiPlugin under TAG_VALUE;
        // a view with no such tag does nothing.
        Object object = v.getTag(R.id.TAG_VALUE);
        if (object instanceof MultiPluginGroup) {
            if (v.getId() == R.id.text_more) {
                MultiPluginsGroupDes des = ((MultiPluginGroup) object).getMultiPluginsGroupDes();
                if (des == null) {
                    return;
                }
                // The category from matchFwCategory is both tracked as category_id and passed to
                // openFwCategory together with the user's long nick.
                String categoryName = des.matchFwCategory();
                Map<String, String> params = new HashMap<>(5);
                params.put("category_id", categoryName);
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "more_click", params);
                platformPluginSettingController.openFwCategory(mAccountManager.getLongNickByUserId(userId), categoryName, userId);
            }
        } else if (object instanceof MultiPlugin) {

            MultiPlugin multiPlugin = (MultiPlugin) object;

            // The hot and new badges are cleared for any click on a tagged plugin view, before the
            // view id is checked. Each one is a per-account boolean stored under the plugin's own
            // key, and the adapter is redrawn so the badge disappears at once.
            if (multiPlugin.needShowHot()) {
                String key = multiPlugin.getHotKey();
                PriviVel.account(String.valueOf(multiPlugin.getUserId())).putBoolean(key, false);
                pluginAdapter.notifyDataSetChanged();
            }
            if (multiPlugin.needShownNew()) {
                String key = multiPlugin.getNewKey();
                PriviVel.account(String.valueOf(multiPlugin.getUserId())).putBoolean(key, false);
                pluginAdapter.notifyDataSetChanged();
            }

            int viewId = v.getId();
            if (viewId == R.id.img_icon) {
                platformPluginSettingController.openPluginService(multiPlugin);
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-click");
            } else if (viewId == R.id.switch_button) {
                // A plugin without permission cannot be added, but one already visible
                // (getVisible() == 1) can still be removed. When blocked, the switch is set back
                // to inactive.
                if (!multiPlugin.hasPermission() && multiPlugin.getVisible() != 1) {
                    showTipDialog(R.string.team_permission_content_add);
                    v.setActivated(false);
                } else {
                    // The switch asks for the opposite of the current state: visible 0 submits
                    // true and is tracked as addplugin, while visible 1 submits false and is
                    // tracked as removeplugin.
                    boolean isVisible = multiPlugin.getVisible() == 0;
                    platformPluginSettingController.submitModifyPluginVisible(multiPlugin.getUserId(), multiPlugin.getPluginId(), isVisible);
                    if (isVisible) {
                        QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-addplugin");
                    } else {
                        QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-removeplugin");
                    }
                }
            } else if (viewId == R.id.lyt_group) {
                // The menu depends on the plugin: isShangpin or isJiaoyi plugins get
                // open/manage/detail, other plugins with a protocol tree id other than -1 get
                // open/set/detail, and the rest get only open/detail.
                if (multiPlugin.isShangpin() || multiPlugin.isJiaoyi()) {
                    if (spMenu == null) {
                        spMenu = new QnContextMenu.Builder()
                                .add(R.string.platform_plugin_menu_open)
                                .add(R.string.platform_plugin_menu_manage)
                                .add(R.string.aliyw_tribe_send_at_message_see_detail).
                                        build(this, R.style.DaldafenTheme_Dialog, this);
                    }
                    spMenu.refreshObject(multiPlugin);
                    spMenu.show();
                } else {
                    if (multiPlugin.getProtocolTreeId() != -1L) {
                        if (commonMenu == null) {
                            commonMenu = new QnContextMenu.Builder()
                                    .add(R.string.platform_plugin_menu_open)
                                    .add(R.string.platform_plugin_menu_set)
                                    .add(R.string.aliyw_tribe_send_at_message_see_detail).
                                            build(this, R.style.DaldafenTheme_Dialog, this);
                        }
                        commonMenu.refreshObject(multiPlugin);
                        commonMenu.show();
                    } else {
                        if (otherMenu == null) {
                            otherMenu = new QnContextMenu.Builder()
                                    .add(R.string.platform_plugin_menu_open)
                                    .add(R.string.aliyw_tribe_send_at_message_see_detail).
                                            build(this, R.style.DaldafenTheme_Dialog, this);
                        }
                        otherMenu.refreshObject(multiPlugin);
                        otherMenu.show();
                    }
                }
            }
        }
    }

    @Override
    public void onMenuItemSelected(View v, MultiPlugin refer) {
        // Menu items are identified by the string resource ids they were built with, so every id
        // checked here must match an add call in onClick.
        int id = v.getId();
        if (id == R.string.platform_plugin_menu_open) {
            // A plugin without permission is not opened; a tip dialog is shown instead. The open
            // click is tracked in both cases.
            if (refer.hasPermission()) {
                platformPluginSettingController.visitPlugin(refer.getAppKey(), userId);
            } else {
                showTipDialog(R.string.team_permission_content_open);
            }
            QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-open");
        } else if (id == R.string.platform_plugin_menu_manage) {
            // Manage and set open the same screen with the plugin's protocol tree id and user id,
            // and differ only in the tracking code.
            DefaultPluginSettingActivity.start(this, refer.getProtocolTreeId(), refer.getUserId());
            QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-manage");
        } else if (id == R.string.platform_plugin_menu_set) {
            DefaultPluginSettingActivity.start(this, refer.getProtocolTreeId(), refer.getUserId());
            QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-change");
        } else if (id == R.string.aliyw_tribe_send_at_message_see_detail) {
            platformPluginSettingController.openPluginService(refer);
            QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-detail");
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Groups stay expanded; consume the click
        return true;
    }

    private void expandAllGroup() {
        // The count is read from the adapter, so this must run after setData or it will expand the
        // old groups.
        int count = pluginAdapter.getGroupCount();

        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * status -1 picks the failed text, 1 the succeeded text, and 0 or any other value the
     * in-progress text; isAdd chooses between the add and remove strings. For example, (true, 1)
     * gives platform_plugin_setting_add_succeed.
     */
    private void showDialogWithStatus(boolean isAdd, int status) {
        if (dialog == null) {
            dialog = new QnProgressDialog(this);
        }

        int resId;
        switch (status) {
            case -1:
                resId = isAdd ? R.string.platform_plugin_setting_add_failed : R.string.platform_plugin_setting_remove_failed;
                break;
            case 1:
                resId = isAdd ? R.string.platform_plugin_setting_add_succeed : R.string.platform_plugin_setting_remove_succeed;
                break;
            case 0:
            default:
                resId = isAdd ? R.string.platform_plugin_setting_add : R.string.platform_plugin_setting_remove;
                break;
        }

        dialog.setStatus(resId, status);
        // Only an in-progress status (0) opens the dialog; success or failure just relabels a
        // dialog that is already showing and does not pop up a new one.
        if (!dialog.isShowing() && status == 0) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Reload plugins when the default plugin has been cleared
    public void onEventMainThread(PlatformPluginSettingController.DefaultPluginEvent event) {
        // Events with clearDefault false are ignored.
        if (event.clearDefault) {
            platformPluginSettingController.loadPluginsAndCategories(OpenAccountCompatible.getCurrentAccount(), false);
        }
    }

    public void onEventMainThread(PlatformPluginSettingController.QueryPluginEvent event) {
        if (event != null) {
            // Records whether the queried plugin was found (pluginFound) and redraws the list with
            // it.
            pluginAdapter.setHasFWPlugin(event.pluginFound);
            pluginAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(PlatformPluginSettingController.SettingPluginEvent event) {
        // TYPE_LOAD carries a list load result and TYPE_MODIFY_VISIBLE a visibility change result;
        // other types are ignored.
        switch (event.getEventType()) {
            case PlatformPluginSettingController.SettingPluginEvent.TYPE_LOAD:
                // The refresh indicator is cleared first, so a pull-down always ends even when the
                // payload is not a list.
                refreshLayout.setRefreshComplete(null);//清除下拉刷新展示
                if (event.getObj() != null && event.getObj() instanceof List) {
                    List<MultiPluginGroup> list = (List<MultiPluginGroup>) event.getObj();
                    // An empty list hides the list and shows the status layout in its empty state
                    // (2). A payload that is not a list leaves the current content unchanged.
                    if (list.size() > 0) {
                        lytStatus.hide();
                        Utils.setVisibilitySafe(refreshLayout, true);
                        pluginAdapter.setData(list);
                        // Groups are expanded after setData and before the redraw, because
                        // onGroupClick gives the user no way to open them.
                        expandAllGroup();
                        pluginAdapter.notifyDataSetChanged();
                    } else {
                        Utils.setVisibilitySafe(refreshLayout, false);
                        lytStatus.show();//显示空状态
                        lytStatus.setStatus(2);
                    }
                }
                break;
            case PlatformPluginSettingController.SettingPluginEvent.TYPE_MODIFY_VISIBLE:
                if (event.isSuccess) {
                    // Only the plugin matching event.pluginId is updated locally, with no full
                    // reload. A failure leaves the adapter unchanged, so the list keeps its
                    // previous visibility state.
                    pluginAdapter.updatePluginVisible(event.pluginId, event.visible);
                    pluginAdapter.notifyDataSetChanged();
                    if (isResumed) {
                        CoToast.show(this, R.string.setting_success, true);
                    }
                } else {
                    if (isResumed) {
                        CoToast.show(this, R.string.setting_failed, false);
                    }
                }
                // Runs for both success and failure, so a progress dialog never outlives the
                // result.
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen stops, the current user's plugin_tags_unread flag is cleared,
        // marking the tags as seen.
        PriviVel.account(String.valueOf(userId)).putBoolean("plugin_tags_unread", false);
    }

    private List<MultiPlugin> searchPlugin(String search) {
        List<MultiPlugin> resultList = new ArrayList<>();
        // An empty search returns null, not an empty list, and so does an adapter with no groups;
        // a search with no match returns an empty list.
        if (StringUtils.isEmpty(search)) {
            return null;
        }

        List<MultiPlugin> oriPluginList = new ArrayList<>();
        List<MultiPluginGroup> groups = pluginAdapter.getData();
        if (groups.size() <= 0) {
            return null;
        }
        for (MultiPluginGroup group : groups) {
            // The plugins of all groups are flattened into one list, so a plugin listed in two
            // groups appears twice in the result.
            oriPluginList.addAll(group.getPlugins());
        }
        for (MultiPlugin multiPlugin : oriPluginList) {
            // Matching is a case-sensitive substring check on the plugin name. isShangpin and
            // isJiaoyi plugins also match when the search text is part of the name returned by
            // Utils.getShangpinName or Utils.getJiaoyiName.
            if (multiPlugin.getName().contains(search) || needShowShangpinguanli(multiPlugin, search)
                    || needShowJiaoyiguanli(multiPlugin, search)) {
                resultList.add(multiPlugin);
            }
        }

        return resultList;
    }

    private boolean needShowShangpinguanli(MultiPlugin multiPlugin, String search) {
        return (multiPlugin.isShangpin() && Utils.getShangpinName().contains(search));
    }

    private boolean needShowJiaoyiguanli(MultiPlugin multiPlugin, String search) {
        return (multiPlugin.isJiaoyi() && Utils.getJiaoyiName().contains(search));
    }

    private void showTipDialog(int resId) {
        // Used for both permission messages (add and open); the only button just closes the
        // dialog.
        new CoAlertDialog.Builder(this)
                .setTitle(R.string.team_permission_title)
                .setMessage(resId)
                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

}
