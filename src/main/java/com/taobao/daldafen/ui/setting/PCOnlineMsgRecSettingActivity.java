/*
 * Lets the user choose, for one account, whether IM chats and system messages still notify this
 * device while that account is online on a PC, and opens a chat whose talker is the same account.
 * Each tap sends its change through the IM service or UserSettingsController and shows a progress
 * dialog. The switch is updated only when the matching onEventMainThread handler receives the
 * result, and that handler also hides the dialog. The account comes from the launch intent, or
 * from the foreground account if the intent has none, and initData must set it before any request
 * is sent or any event is compared.
 */
package com.taobao.daldafen.ui.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.ESetPCOnlineNotifyEvent;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.SetPCOnlineNotifyEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.model.UserSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.controller.setting.UserSettingsController;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;

public class PCOnlineMsgRecSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Long nick of the account being configured; every request uses it, and the handlers that
     * compare accounts ignore events carrying any other value.
     */
    private String accountId;
    SwitchButton btnMCNotify;
    SwitchButton btnWWNotify;
    private CoAlertDialog dialog;
    View lytMCNotify;
    View lytWWNotify;
    /**
     * Null until a successful refresh event for accountId arrives; the system-message tap edits
     * this cached object in place and sends it back, so taps before then change nothing.
     */
    private UserSettings mUserSettings;
    private IOpenImService openImService;
    CoMenuSwitchView pcOnlineNotifySwitchView;
    /**
     * Replaced with a new dialog on every showProgress call.
     */
    private ProgressDialog progressDialog;
    private UserSettingsController userSettingsController = new UserSettingsController();

    /**
     * Passes the account under key_account_id; a null or blank value makes initData fall back to
     * the foreground account's long nick.
     */
    public static void startActivity(Context context, String accountId) {
        Intent intent = new Intent(context, PCOnlineMsgRecSettingActivity.class);
        intent.putExtra("key_account_id", accountId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pc_online_setting);
        this.lytWWNotify = findViewById(R.id.lyt_ww_notify);
        this.btnWWNotify = (SwitchButton) findViewById(R.id.btn_ww_notify);
        this.lytMCNotify = findViewById(R.id.lyt_mc_notify);
        this.btnMCNotify = (SwitchButton) findViewById(R.id.btn_mc_notify);
        this.pcOnlineNotifySwitchView = (CoMenuSwitchView) findViewById(R.id.pc_online_notice_switch_view);
        // May be null; every later use checks it first.
        this.openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        // initData runs before initView so accountId is set and the settings load is already
        // requested before any row can be tapped.
        initData();
        initView();
        QnTrackUtil.updatePageName(this, "Page_multilogin", "a21ah.8935337");
    }

    private void initData() {
        this.accountId = getIntent().getStringExtra("key_account_id");
        if (StringUtils.isBlank(this.accountId)) {
            this.accountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        }
        // The loaded settings come back as an EventRefreshUserSettings event, not as a return
        // value.
        this.userSettingsController.loadUserSettings(this.accountId);
    }

    public void onEventMainThread(UserSettingsController.EventRefreshUserSettings eventRefreshUserSettings) {
        // Progress is hidden for every refresh event, even a failed one or one for another
        // account.
        hideProgress();
        if (eventRefreshUserSettings != null && StringUtils.equals(eventRefreshUserSettings.longNick, this.accountId) && eventRefreshUserSettings.isSuccess) {
            this.mUserSettings = eventRefreshUserSettings.settings;
            // A pushModel of 1 turns the switch on; 0 or any other value turns it off.
            this.btnMCNotify.setSwitchStatus(this.mUserSettings.getPushModel() == 1);
        }
    }

    private void initView() {
        this.lytWWNotify.setVisibility(View.VISIBLE);
        this.lytMCNotify.setVisibility(View.VISIBLE);
        // The combined switch stays hidden, and only the two per-type rows are shown and given
        // this activity as their listener.
        this.pcOnlineNotifySwitchView.setVisibility(View.GONE);
        this.lytWWNotify.setOnClickListener(this);
        this.lytMCNotify.setOnClickListener(this);
        findViewById(R.id.file_assist).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                QnTrackUtil.ctrlClick("Page_multilogin", "a21ah.8935337", "button-file");
                Bundle bundle = new Bundle();
                bundle.putString("key_account_id", PCOnlineMsgRecSettingActivity.this.accountId);
                // The talker is the same account passed as key_account_id, so the chat opens with
                // the account itself.
                bundle.putString("talker", PCOnlineMsgRecSettingActivity.this.accountId);
                bundle.putInt("conv_type", 1);
                UIPageRouter.startActivity(PCOnlineMsgRecSettingActivity.this, "im_chat", bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        boolean notifyWhenPCOnline;
        super.onResume();
        IOpenImService iOpenImService = this.openImService;
        // Re-read on every resume so the switch follows the service's stored state; a missing
        // service shows the switch as off.
        if (iOpenImService == null || !iOpenImService.isNotifyWhenPCOnline(this.accountId)) {
            notifyWhenPCOnline = false;
        } else {
            notifyWhenPCOnline = true;
        }
        this.btnWWNotify.setSwitchStatus(notifyWhenPCOnline);
    }

    public void onClick(View view) {
        boolean notifyWhenPCOnline;
        int id = view.getId();
        if (id == R.id.lyt_ww_notify) {
            IOpenImService iOpenImService = this.openImService;
            // The current state is read from the service rather than from the switch, and the
            // opposite value is requested.
            if (iOpenImService == null || !iOpenImService.isNotifyWhenPCOnline(this.accountId)) {
                notifyWhenPCOnline = false;
            } else {
                notifyWhenPCOnline = true;
            }
            // The progress dialog stays up until a SetPCOnlineNotifyEvent for this account hides
            // it.
            showProgress();
            QnTrackUtil.ctrlClick("Page_multilogin", "a21ah.8935337", "button-chatswitch");
            // commitTbsEvent receives the newly requested value, not the old one.
            commitTbsEvent(!notifyWhenPCOnline);
            IOpenImService iOpenImService2 = this.openImService;
            if (iOpenImService2 != null) {
                iOpenImService2.setNotifyWhenPCOnline(this.accountId, !notifyWhenPCOnline);
            }
        } else if (id == R.id.lyt_mc_notify) {
            showProgress();
            QnTrackUtil.ctrlClick("Page_multilogin", "a21ah.8935337", "button-systemswitch");
            UserSettings userSettings = this.mUserSettings;
            if (userSettings != null) {
                // Toggles the cached value: 1 becomes 0, while 0 or any other value becomes 1. The
                // switch itself is left alone until the refresh event reports the result.
                userSettings.setPushModel(userSettings.getPushModel() != 1 ? 1 : 0);
                this.userSettingsController.updatePCOnlineMCNoticeSettings(this.accountId, this.mUserSettings);
            }
        } else if (id == R.id.pc_online_notice_switch_view) {
            boolean isChecked = this.pcOnlineNotifySwitchView.isChecked();
            IOpenImService iOpenImService3 = this.openImService;
            if (iOpenImService3 != null) {
                // The second argument is false here; the confirmation dialog resends the same
                // state with true. The result arrives as ESetPCOnlineNotifyEvent.
                iOpenImService3.setAllNotifyStatusWhenPcOnline(isChecked, false);
            }
        }
    }

    public void onEventMainThread(SetPCOnlineNotifyEvent setPCOnlineNotifyEvent) {
        // Only events for this account hide progress; on failure the switch keeps its previous
        // state.
        if (StringUtils.equals(setPCOnlineNotifyEvent.accountId, this.accountId)) {
            hideProgress();
            if (setPCOnlineNotifyEvent.isSuccess) {
                this.btnWWNotify.setSwitchStatus(setPCOnlineNotifyEvent.result);
            }
        }
    }

    public void onEventMainThread(ESetPCOnlineNotifyEvent eSetPCOnlineNotifyEvent) {
        if (eSetPCOnlineNotifyEvent != null) {
            // If an offline account is reported, a confirmation dialog is shown instead of
            // applying the change.
            if (eSetPCOnlineNotifyEvent.hasOfflineAccount) {
                showDialog();
            } else if (eSetPCOnlineNotifyEvent.result) {
                // On success the switch is read back from the stored pcOnlineNotify preference,
                // which defaults to true.
                this.pcOnlineNotifySwitchView.setChecked(PriviVel.global().getBoolean("pcOnlineNotify", true));
            } else {
                ToastUtils.showShort(this, R.string.platform_default_plugin_setting_fail, new Object[0]);
            }
        }
    }

    private void showDialog() {
        // The dialog is built once and reused on later calls.
        if (this.dialog == null) {
            this.dialog = new CoAlertDialog.Builder(this).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (PCOnlineMsgRecSettingActivity.this.openImService != null) {
                        // Confirming resends the switch's current state with the second argument
                        // set to true.
                        PCOnlineMsgRecSettingActivity.this.openImService.setAllNotifyStatusWhenPcOnline(PCOnlineMsgRecSettingActivity.this.pcOnlineNotifySwitchView.isChecked(), true);
                    }
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel inverts the switch's current state, undoing the change the user made.
                    PCOnlineMsgRecSettingActivity.this.pcOnlineNotifySwitchView.setChecked(!PCOnlineMsgRecSettingActivity.this.pcOnlineNotifySwitchView.isChecked());
                    dialogInterface.dismiss();
                }
            }).setMessage(R.string.settings_pc_modify_tip).create();
        }
        this.dialog.show();
    }

    private void showProgress() {
        ProgressDialog oldDialog = this.progressDialog;
        // Any visible dialog is dismissed before the field is overwritten, so it is not left on
        // screen without a reference.
        if (oldDialog != null && oldDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = DialogUtil.initProgressDialog(this, getString(R.string.setting_loading));
        ProgressDialog newDialog = this.progressDialog;
        // DialogUtil's result is checked for null before it is shown.
        if (newDialog != null) {
            newDialog.show();
        }
    }

    private void hideProgress() {
        ProgressDialog currentDialog = this.progressDialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void commitTbsEvent(boolean newStatus) {
        // A true new status is logged under the close label and false under the open label.
        if (newStatus) {
            UTWrapper.controlClick("PCOnlineMsgRecSetting", "PconlineClose");
        } else {
            UTWrapper.controlClick("PCOnlineMsgRecSetting", "PconlineOpen");
        }
    }
}
