/*
 * Shows the do-not-disturb settings for the account of userId: a notice-time row handled by
 * NoticeTimeSettingHelper, and two switches for IM chats and system messages while the account is
 * online on a PC. The switches start from locally known state. A settings load and each tap then
 * send requests whose results come back through the onEventMainThread handlers. Those handlers
 * hide the shared progress dialog and either apply the result, or show a toast and invert the
 * switch. The pcOnlineSysMsgUpdating flag links a system-message tap to the next refresh event, so
 * that only failures following a tap are reported.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.SetPCOnlineNotifyEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.model.UserSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.controller.setting.UserSettingsController;
import com.taobao.daldafen.ui.setting.messageattention.NoticeTimeSettingHelper;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class SettingDisturbActivity extends BaseFragmentActivity implements View.OnClickListener {
    CoMenuNavView noticeTimeView;
    IOpenImService openImService;
    CoMenuSwitchView pcOnlineIMView;
    CoMenuSwitchView pcOnlineSysMsgView;
    CoProgressDialog progressDialog;
    /**
     * Set by a system-message tap and cleared by the next refresh event, whichever request that
     * event answers.
     */
    boolean pcOnlineSysMsgUpdating;
    NoticeTimeSettingHelper timeSettingHelper;
    CoTitleBar titleBar;
    NoticeExtSettingManager noticeExtSettingManager = new NoticeExtSettingManager();
    UserSettingsController userSettingsController = new UserSettingsController();

    /**
     * userId is sent as key_user_id; the methods below resolve the account from the inherited
     * userId field.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, SettingDisturbActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_no_disturb);
        this.titleBar = (CoTitleBar) findViewById(R.id.title_view);
        this.noticeTimeView = (CoMenuNavView) findViewById(R.id.item_notice_time);
        this.pcOnlineIMView = (CoMenuSwitchView) findViewById(R.id.item_pc_online_im);
        this.pcOnlineSysMsgView = (CoMenuSwitchView) findViewById(R.id.item_pc_online_sys);
        this.pcOnlineIMView.setOnClickListener(this);
        this.pcOnlineSysMsgView.setOnClickListener(this);
        this.timeSettingHelper = new NoticeTimeSettingHelper(this.noticeExtSettingManager);
        // This binding is released in onDestroy through destroy().
        this.timeSettingHelper.bind(this, this.noticeTimeView);
        this.openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        initViewContent();
        QnTrackUtil.updatePageName(this, "Page_disturb", "a21ah.8680649");
    }

    private void initViewContent() {
        String longNick;
        // If the account is missing, an empty long nick is used and requests still go out with it.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(this.userId);
        if (account != null) {
            longNick = account.getLongNick();
        } else {
            longNick = "";
        }
        IOpenImService iOpenImService = this.openImService;
        // A missing service shows the IM switch as off.
        this.pcOnlineIMView.setChecked(iOpenImService != null && iOpenImService.isNotifyWhenPCOnline(longNick));
        // The controller reports whether notices are closed, so the result is inverted: closed
        // shows the switch off.
        this.pcOnlineSysMsgView.setChecked(!this.userSettingsController.isMCNotifyCloseWhenPcOnline(longNick));
        // The loaded result later corrects the system switch through the refresh event handler.
        this.userSettingsController.loadUserSettings(longNick);
    }

    public void onClick(View view) {
        int id = view.getId();
        // The long nick is looked up again on each click instead of being cached.
        String accountLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccountLongNick(this.userId);
        if (id == R.id.item_pc_online_im) {
            QnTrackUtil.ctrlClick("Page_disturb", "a21ah.8680649", "button-wangwang");
            IOpenImService iOpenImService = this.openImService;
            if (iOpenImService != null) {
                // The service's current state is read and the opposite is requested; the switch is
                // set only when SetPCOnlineNotifyEvent arrives.
                boolean isNotifyWhenPCOnline = iOpenImService.isNotifyWhenPCOnline(accountLongNick);
                showProgress();
                this.openImService.setNotifyWhenPCOnline(accountLongNick, !isNotifyWhenPCOnline);
            }
        } else if (id == R.id.item_pc_online_sys) {
            QnTrackUtil.ctrlClick("Page_disturb", "a21ah.8680649", "button-message");
            showProgress();
            // Lets the refresh handler tell a failed tap from a failed background load.
            this.pcOnlineSysMsgUpdating = true;
            UserSettings userSettings = new UserSettings();
            // A fresh UserSettings carries only the push model: checked sends 1, unchecked sends
            // 0.
            userSettings.setPushModel(this.pcOnlineSysMsgView.isChecked() ? 1 : 0);
            this.userSettingsController.updatePCOnlineMCNoticeSettings(accountLongNick, userSettings);
        }
    }

    public void onEventMainThread(SetPCOnlineNotifyEvent setPCOnlineNotifyEvent) {
        // Events for other accounts are ignored and leave the progress dialog showing.
        if (StringUtils.equals(setPCOnlineNotifyEvent.accountId, CoreApiImpl.getInstance().getAccountBehalfImpl().getAccountLongNick(this.userId))) {
            hideProgress();
            if (setPCOnlineNotifyEvent.isSuccess) {
                this.pcOnlineIMView.setChecked(setPCOnlineNotifyEvent.result);
                return;
            }
            ToastUtils.showShort(this, R.string.setting_failed, new Object[0]);
            CoMenuSwitchView coMenuSwitchView = this.pcOnlineIMView;
            // On failure the switch's current state is inverted after the toast.
            coMenuSwitchView.setChecked(!coMenuSwitchView.isChecked());
        }
    }

    public void onEventMainThread(UserSettingsController.EventRefreshUserSettings eventRefreshUserSettings) {
        hideProgress();
        // The flag is read and cleared before the checks, so it covers exactly one refresh event.
        boolean wasUpdating = this.pcOnlineSysMsgUpdating;
        this.pcOnlineSysMsgUpdating = false;
        // A null or failed refresh after a tap shows a toast and flips the switch back.
        if (eventRefreshUserSettings == null || !eventRefreshUserSettings.isSuccess) {
            if (wasUpdating) {
                ToastUtils.showShort(this, R.string.setting_failed, new Object[0]);
                CoMenuSwitchView coMenuSwitchView = this.pcOnlineSysMsgView;
                coMenuSwitchView.setChecked(!coMenuSwitchView.isChecked());
            }
            return;
        }
        // Any nonzero push model turns the switch on: 1 shows on, 0 shows off.
        this.pcOnlineSysMsgView.setChecked(eventRefreshUserSettings.settings.getPushModel() != 0);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the base class tears down the activity.
        this.timeSettingHelper.destroy();
        super.onDestroy();
    }

    private void showProgress() {
        // The dialog is created once and reused for later requests.
        if (this.progressDialog == null) {
            this.progressDialog = new CoProgressDialog(this);
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void hideProgress() {
        CoProgressDialog coProgressDialog = this.progressDialog;
        // Dismissal is skipped while the activity is finishing.
        if (coProgressDialog != null && coProgressDialog.isShowing() && !isFinishing()) {
            this.progressDialog.dismiss();
        }
    }
}
