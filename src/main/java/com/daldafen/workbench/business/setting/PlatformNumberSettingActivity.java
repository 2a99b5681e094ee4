/*
 * Shows workbench numbers grouped by category, each with an add/remove button, and saves
 * visibility changes through a PlatformNumberSettingController owned by this activity. A
 * GetShopNumberEvent fills the adapter, or shows an empty status when there is no data. A toggle
 * first changes the NumberInfo in place and then sends it to the controller. An
 * UpdateNumberVisibleEvent either confirms the change with a toast or flips the flag back in the
 * adapter. On leaving, the screen posts EventConfigPlatform(1) on the message bus.
 */
package com.daldafen.workbench.business.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.daldafen.workbench.business.widget.block.number.PlatformNumberSettingController;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfoGroup;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.CoToast;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

/**
 * Lets the user choose which numbers are shown on the workbench.
 */
public class PlatformNumberSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    CoPullToRefreshView refreshLayout;
    /**
     * Created in the constructor, so each activity instance has its own controller.
     */
    protected PlatformNumberSettingController deskNumberSettingController;
    ExpandableListView expandableListView;
    CoStatusLayout lytStatus;
    private PlatformNumberSettingAdapter numberListAdapter;
    private AccountManager mAccountManager;
    public static final String KEY_RECOMMEND_NUMBER_IDS = "recommend_number_ids";

    static {
        ReportUtil.reportClassLoad(603784141);
        ReportUtil.reportClassLoad(-1201612728);
    }

    public PlatformNumberSettingActivity() {
        deskNumberSettingController = new PlatformNumberSettingController();
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * No new-task flag is set, so callers are expected to pass an Activity context.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, PlatformNumberSettingActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_setting_platform_number);

        initViews();

        // userId is not declared here and comes from the base class. When it is zero or negative,
        // the foreground account's user id is used instead.
        if (userId <= 0) {
            userId = mAccountManager.getForeAccountUserId();
        }

        // The unique id is handed over before any load is requested.
        deskNumberSettingController.setUniqueId(getUniqueId());
        numberListAdapter = new PlatformNumberSettingAdapter(this, this);
        expandableListView.setAdapter(numberListAdapter);
        // Group clicks are consumed so headers cannot collapse; expandAllGroup keeps every group
        // open.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        refreshLayout.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down passes true, while the first load below passes false.
                deskNumberSettingController.loadNumbers(userId, true);
            }

            @Override
            public void onPullUp() {

            }
        });
        deskNumberSettingController.loadNumbers(userId, false);
       deskNumberSettingController.clearNumberTip();
    }

    private void initViews() {
        refreshLayout = (CoPullToRefreshView) findViewById(R.id.refresh_root);
        expandableListView = (ExpandableListView) findViewById(R.id.list_view_number);
        lytStatus = (CoStatusLayout) findViewById(R.id.lyt_status);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so bus listeners hear that this settings screen is
        // closing.
        MsgBus.postMsg(new WorkbenchGlobals.EventConfigPlatform(1));
        super.onDestroy();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.MINE_NUMBER;
    }

    /**
     * The flag is changed on the shared NumberInfo before the request goes out, so the list
     * already shows the new state. The result event undoes it on failure.
     */
    public void onRemoveNumber(NumberInfo number) {
        trackLogs(getAppModule(), "num_set");
        number.setVisible(0);
        deskNumberSettingController.updateVisible(number);
    }

    public void onSubscribeNumber(NumberInfo number) {
        trackLogs(getAppModule(), "num_set");
        number.setVisible(1);
        deskNumberSettingController.updateVisible(number);
    }


    private void expandAllGroup() {

        int size = numberListAdapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the row's switch button, an AppCompatTextView, is handled; its tag is the
        // NumberInfo bound in getChildView.
        if (v instanceof AppCompatTextView) {
            AppCompatTextView swBtn = (AppCompatTextView) v;
            Object obj = v.getTag();
            if (obj == null) return;
            NumberInfo number = (NumberInfo) obj;

            if (number != null) {
                int visible = number.getVisible();
                boolean isVisible = (visible == 1);
                // The selected state follows the new visibility: a visible number (1) becomes
                // unselected as it is removed, and a hidden one becomes selected as it is added.
                v.setSelected(!isVisible);

                if (isVisible) {
                    onRemoveNumber(number);
                    //添加展示号码
                    swBtn.setText(R.string.aliyw_common_add);
                }
                else {
                    // Adding a number needs permission, but removing one does not.
                    if (number.hasPermission()) {
                        onSubscribeNumber(number);
                        swBtn.setText(R.string.settings_remove_platform);
                    }
                    else {
                        showTipDialog();
                        // Without permission both states are cleared so the button again looks
                        // unavailable.
                        v.setSelected(false);
                        v.setActivated(false);
                    }
                }
            }
        }
    }

    public void onEventMainThread(PlatformNumberSettingController.GetShopNumberEvent getNumListEvent) {
        // The spinner stops even when the event is null, and all groups are expanded afterwards
        // whatever the result.
        refreshLayout.setRefreshComplete(null);
        if (getNumListEvent != null) {
            SparseArray<NumberInfoGroup> result = getNumListEvent.numberInfoGroups;
            if (result == null || result.size() == 0) {
                Utils.setVisibilitySafe(refreshLayout, false);
                lytStatus.show();
                lytStatus.setStatus(2);
            } else {
                lytStatus.hide();
                Utils.setVisibilitySafe(refreshLayout, true);
                numberListAdapter.setNumberInfoGroups(result);
                numberListAdapter.notifyDataSetChanged();
            }
        }
        expandAllGroup();
    }

    //修改展示状态的结果
    public void onEventMainThread(PlatformNumberSettingController.UpdateNumberVisibleEvent event) {
        if (event != null) {
            boolean isSuccess = event.isSuccess;
            if (!isSuccess) {
                // revert the visibility in the list
                int visible = event.numberInfo.getVisible();
                // The event's NumberInfo still holds the value set before the request, so flipping
                // it restores the old one. For example, a failed removal set 0, and this sets the
                // adapter's entry back to 1.
                numberListAdapter.setNumberVisible(event.numberInfo, visible == 0 ? 1 : 0);
                numberListAdapter.notifyDataSetChanged();
                CoToast.show(this, R.string.setting_failed, false);
            } else {
                CoToast.show(this, R.string.setting_success, true);
            }
        }
    }

    private void showTipDialog() {
        new CoAlertDialog.Builder(this)
                .setTitle(R.string.team_permission_title)
                .setMessage(R.string.team_permission_content_add)
                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }


}
