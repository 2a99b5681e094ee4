/*
 * Shows protocol groups with their candidate plugins in an expandable list and lets the user
 * change each group's default plugin. onCreate builds the adapter and asks the shared controller
 * to load protocol trees. Results come back through onEventMainThread as a DefaultPluginEvent:
 * type 0 carries the loaded list, and type 1 carries the result of a default change. A tap on a
 * permitted plugin that is not the current default sends modifyDefaultPlugin2 and opens a progress
 * dialog, which the type 1 event then switches to success or failure. An anchor id or code from
 * the launching intent scrolls the list once, after the first non-empty load.
 */
package com.daldafen.workbench.business.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnProgressDialog;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.messageattention.DefaultPluginSettingAdapter;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.List;

/**
 * Lets the user choose the default plugin of each protocol group.
 */
public class DefaultPluginSettingActivity extends BaseFragmentActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    CoPullToRefreshView refreshLayout;
    ExpandableListView expandableListView;
    CoStatusLayout lytStatus;

    /**
     * The controller is a process-wide instance; this screen only sends requests through it and
     * reads the answers from the events it receives.
     */
    protected PlatformPluginSettingController platformPluginSettingController = PlatformPluginSettingController.getInstance();
    private DefaultPluginSettingAdapter adapter;
    private Account account;

    private QnProgressDialog dialog;


    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * -1 means no anchor. It is read from the "anchor" extra and reset to -1 after the first
     * anchoring, so later pull-to-refresh loads do not jump the list again.
     */
    private long protocolTreeId = -1;

    /**
     * Anchors by protocol code instead of id. It is used only when no id anchor is set and is
     * nulled after its first use.
     */
    private String protocolCode = null;

    static {
        ReportUtil.reportClassLoad(-1667185343);
        ReportUtil.reportClassLoad(-1872918335);
        ReportUtil.reportClassLoad(-774954946);
        ReportUtil.reportClassLoad(-1201612728);
    }

    /**
     * A non-Activity context such as the application context cannot start an activity without
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void start(Context context, long protocolTreeId, long userId) {
        Intent intent = new Intent(context, DefaultPluginSettingActivity.class);
        intent.putExtra("anchor", protocolTreeId);
        intent.putExtra("key_user_id", userId);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it and without the new-task flag, so the caller must
     * start it from a suitable context; it anchors by protocol code rather than by tree id.
     */
    public static Intent getIntentWithCode(Context context, String protocolCode, long userId) {
        Intent intent = new Intent(context, DefaultPluginSettingActivity.class);
        intent.putExtra("anchor_code", protocolCode);
        intent.putExtra("key_user_id", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_default_plugin_setting);

        refreshLayout = (CoPullToRefreshView) findViewById(R.id.refresh_root);
        expandableListView = (ExpandableListView) findViewById(R.id.list_view_plugin);
        lytStatus = (CoStatusLayout) findViewById(R.id.lyt_status);

        account = OpenAccountCompatible.getCurrentAccount();


        refreshLayout.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down reloads with true as the second argument, while the first load in
                // onCreate passes false.
                platformPluginSettingController.loadProtocolTreesWithPlugins(account, true);
            }

            @Override
            public void onPullUp() {

            }
        });
        // True only when an account exists and its long nick is not a Cn Ali chn user id; with no
        // current account it is false.
        boolean isOpenAccount = account != null && !UserNickHelper.isCnAliChnUserId(account.getLongNick());
        adapter = new DefaultPluginSettingAdapter(this, this, isOpenAccount);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);

        // Both anchors are read before the load starts so they are in place when the type 0 event
        // arrives.
        protocolTreeId = getIntent().getLongExtra("anchor", -1);
        protocolCode = getIntent().getStringExtra("anchor_code");
        platformPluginSettingController.loadProtocolTreesWithPlugins(account, false);

        QnTrackUtil.updatePageName(this,"Page_defaultset", "a21ah.8227818");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
        console.openIoc();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity is torn down so a still-showing
        // dialog does not outlive its window.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                long id) {

        ProtocolTree group = adapter.getGroup(groupPosition);
        MultiPlugin child = adapter.getChild(groupPosition, childPosition);

        // Without permission the tap only shows an explanation dialog and is consumed, so nothing
        // is sent.
        if (!child.hasPermission()) {
            showDialog();
            return true;
        }

        // A request goes out only when the tapped plugin differs from the group's current default.
        // For example, if the default is 12 and plugin 12 is tapped, the method falls through and
        // returns false.
        if (group != null && child != null &&
                group.getDefaultPlugin().intValue() != child.getPluginId().intValue()) {
            QnTrackUtil.ctrlClick("Page_defaultset", "a21ah.8227818", "button-change");
            platformPluginSettingController.modifyDefaultPlugin2(account, group.getProtocolTreeId().intValue(), group.isSpecialProtocol(),
                    child.getPluginId().intValue(), false);
            // Status 0 shows the "setting" text; the type 1 event later switches the same dialog
            // to success or failure.
            showDialogWithStatus(0);
            return true;
        }


        return false;
    }

    private void showDialog() {
        new CoAlertDialog.Builder(this)
                .setTitle(R.string.team_permission_title)
                .setMessage(R.string.team_permission_content_default)
                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        return true;
    }

    @Override
    public void onClick(View view) {

        // Clickable views carry their model in the tag: text_more with a ProtocolTree opens the
        // category, and img_icon with a MultiPlugin opens the plugin service. An untagged view, or
        // a tag of the wrong type, does nothing.
        Object obj = view.getTag();
        if (obj == null) {
            return;
        }

        if (view.getId() == R.id.text_more) {
            if (obj instanceof ProtocolTree) {
                ProtocolTree tree = (ProtocolTree) obj;
                platformPluginSettingController.openCategoryByTree(account.getLongNick(), tree, account.getUserId());
            }
        } else if (view.getId() == R.id.img_icon) {
            if (obj instanceof MultiPlugin) {
                MultiPlugin plugin = (MultiPlugin) obj;
                platformPluginSettingController.openPluginService(plugin);
            }
        }
    }

    /**
     * Maps status 1 to success, -1 to failure and any other value to the in-progress text. The
     * dialog is created once and reused, and it is shown only for status 0. A result status
     * therefore only updates a dialog that is already showing.
     */
    private void showDialogWithStatus(int status) {

        if (dialog == null) {
            dialog = new QnProgressDialog(this);
        }

        int statusId = R.string.platform_default_plugin_setting_dialog;

        if (status == 1) {
            statusId = R.string.setting_success;
        } else if (status == -1) {
            statusId = R.string.platform_default_plugin_setting_fail;
        }
        dialog.setStatus(statusId, status);

        if (!dialog.isShowing() && status == 0) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void anchorGroupPosition(long protocolTreeId) {
        // calculateAnchor turns the tree id into a group position, and setSelectedGroup scrolls
        // that group into view.
        expandableListView.setSelectedGroup(adapter.calculateAnchor(protocolTreeId));
    }

    private void expandListView() {

        // Every group is expanded after each load, because group clicks are consumed and the user
        // cannot expand them.
        int groupCount = adapter.getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    //modifyDefaltPlugin()返回的结果在此处接收
    public void onEventMainThread(PlatformPluginSettingController.DefaultPluginEvent pluginEvent) {

        // Type 0 is a list load, type 1 is a default-change result, and any other type is ignored.
        switch (pluginEvent.getEventType()) {
            case 0:
                // The refresh spinner is stopped for every load result, including empty or failed
                // ones.
                refreshLayout.setRefreshComplete(null);
                if (pluginEvent.getObj() != null) {
                    List<ProtocolTree> ProtocolTrees = (List<ProtocolTree>) pluginEvent.getObj();
                    // A null or empty list hides the list and shows the status layout in state 2,
                    // the same as the null-object branch below.
                    if (ProtocolTrees == null || ProtocolTrees.size() == 0) {
                        lytStatus.show();
                        Utils.setVisibilitySafe(refreshLayout, false);
                        lytStatus.setStatus(2);
                    } else {
                        lytStatus.hide();
                        Utils.setVisibilitySafe(refreshLayout, true);
                        adapter.setData(ProtocolTrees);
                        expandListView();
                        // An id anchor wins over a code anchor. Whichever one is used is cleared,
                        // so it scrolls the list only once.
                        if (-1 != protocolTreeId) {
                            anchorGroupPosition(protocolTreeId);
                            protocolTreeId = -1;
                        } else if (StringUtils.isNotBlank(protocolCode)) {
                            expandableListView.setSelectedGroup(adapter.calculateAnchor(protocolCode));
                            protocolCode = null;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    lytStatus.show();
                    Utils.setVisibilitySafe(refreshLayout, false);
                    lytStatus.setStatus(2);
                }
                break;
            case 1:
                if (pluginEvent.isSuccess) {
                    //刷新adapter
                    adapter.updateDefalutPlugin(pluginEvent.protocolTreeId, pluginEvent.defaultPluginId);
                    adapter.notifyDataSetChanged();
                    //弹出框，提示修改成功

                    showDialogWithStatus(1);
                }
                else {
                    //弹出框，提示修改失败
                    showDialogWithStatus(-1);
                }
                break;
            default:
                break;
        }
    }
}
