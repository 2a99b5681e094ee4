/*
 * A settings page of assist tools built from a CoMenuItemListView. Each tappable entry carries an
 * id that onItemClick dispatches on. Notification repair shows the shared waiting dialog and calls
 * AssistController; its result returns as a ResetNoticeEvent on the message bus, and
 * onEventMainThread dismisses the dialog and shows a toast. The message-center diagnose entry may
 * first ask the user to enable a helper permission. When that permission page is launched,
 * forwardDiagnosePage is set and onResume opens the diagnose page after the user comes back. The
 * other entries reset accounts, toggle shake feedback per account, or start debug-log uploads.
 */
package com.taobao.qianniu.ui.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.shake.ShakeDetector;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.qianniu.common.notification.as.ASHelperMN;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.controller.setting.AssistController;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.ui.setting.mcdiagnose.DiagnoseActivity;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AssistActivity extends BaseFragmentActivity
        implements CoMenuItemListView.OnItemClickListener {
    /**
     * Ids of the tappable menu entries, matched in onItemClick; the separator entries are given no
     * id.
     */
    private static final int ID_MSG_CHECK = 100;
    private static final int ID_OPEN_NOTIFICATION = 101;
    private static final int ID_RECOVER = 102;
    private static final int ID_SHAKE = 103;
    private static final int ID_FEEDBACK = 104;
    private static final int ID_QAP = 105;


    CoMenuItemListView menuItemListView;

    /**
     * Kept so a tap can update the toggle. It is created only for non-Icbu accounts, so ID_SHAKE
     * cannot be tapped otherwise.
     */
    CoMenuItemListView.SettingsItem settingsShakeReport;

    AssistController mAssistController = new AssistController();

    private ShakeDetector mShakeDetector;

    private ProgressDialog mWaitingDialog;
    /**
     * The foreground account's long nick, used as the key for the shake-feedback setting; it is
     * set only when the shake entry is built.
     */
    private String mLongNick;

    private AccountManager accountManager = AccountManager.getInstance();
    private Handler handler;

    /**
     * True only between launching the permission page from the diagnose dialog and the next
     * onResume, which consumes it.
     */
    private boolean forwardDiagnosePage = false;

    static {
        ReportUtil.by(-1258515835);
        ReportUtil.by(1729596277);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_activity_settings_assist);
        menuItemListView = (CoMenuItemListView) findViewById(R.id.menu_listview);
        initView();
        // Only used here to be cleared in onDestroy.
        handler = new Handler(getMainLooper());
        QnTrackUtil.updatePageName(this, "Page_assist", "a21ah.8680036");
    }

    private void initView() {
        List<CoMenuItemListView.SettingsItem> list = new ArrayList<>();

        list.add(new CoMenuItemListView.SettingsItem()
                .setViewType(2)
                .setTitle(getString(R.string.setting_mc_diagnose))
                .setId(ID_MSG_CHECK));

        list.add(new CoMenuItemListView.SettingsItem()
                .setViewType(3));

        list.add(new CoMenuItemListView.SettingsItem()
                .setViewType(2)
                .setTitle(getString(R.string.setting_open_all_notice_btn))
                .setId(ID_OPEN_NOTIFICATION));

        list.add(new CoMenuItemListView.SettingsItem()
                .setViewType(2)
                .setTitle(getString(R.string.setting_recover_btn))
                .setId(ID_RECOVER));

        list.add(new CoMenuItemListView.SettingsItem()
                .setViewType(3));

        // The shake-feedback toggle is left out for Icbu accounts.
        if (!AccountHelper.isIcbuAccount(AccountManager.getInstance().getForeAccount())) {
            settingsShakeReport = new CoMenuItemListView.SettingsItem()
                    .setViewType(0)
                    .setTitle(getString(R.string.setting_open_shake_feedback))
                    .setId(ID_SHAKE);
            mLongNick = accountManager.getForeAccountLongNick();
            // The toggle starts from the value stored for this account.
            settingsShakeReport.setChecked(mAssistController.getShakeReport(mLongNick));
            list.add(settingsShakeReport);
        }

        list.add(new CoMenuItemListView.SettingsItem()
                .setViewType(2)
                .setTitle(getString(R.string.setting_assist_debug_log))
                .setId(ID_FEEDBACK));

        list.add(new CoMenuItemListView.SettingsItem()
                .setViewType(2)
                .setTitle(getString(R.string.setting_assist_qap_debug_log))
                .setId(ID_QAP));

        // The list order is the on-screen order, and view type 3 entries act as separators between
        // groups.
        menuItemListView.initSettingItems(list);
        menuItemListView.setOnItemClickListener(this);
    }

    @Override
    protected void openConsole(UIConsole c) {
        c.openIoc().openMsgBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (forwardDiagnosePage) {
            // Cleared before starting the page, so later resumes do not open it again.
            forwardDiagnosePage = false;
            DiagnoseActivity.start(true);
        }
    }

    public void onEventMainThread(AssistController.ResetNoticeEvent event) {
        // The dialog is closed before the null check, so even a null event clears the spinner.
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && !isFinishing()) {
            mWaitingDialog.dismiss();
        }
        if (event == null) {
            return;
        }
        if (event.isSuccess) {
            ToastUtils.showShort(this, R.string.setting_success);
        } else {
            // A message from the controller takes precedence over the generic failure text.
            if (event.message != null) {
                ToastUtils.showShort(this,
                        event.message);
            } else {
                ToastUtils.showShort(this,
                        R.string.setting_failed);
            }
        }
    }

    public void onEventMainThread(AssistController.NetWorkStateEvent event) {
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && !isFinishing()) {
            mWaitingDialog.dismiss();
        }
        if (event == null) {
            return;
        }
        if (event.isSuccess) {
            // A success needs at least two message lines. For example, ["A", "B"] becomes "A\nB"
            // in the alert, and fewer lines show nothing.
            if (event.messages == null || event.messages.length < 2) {
                return;
            }
            String message = event.messages[0] + "\n" + event.messages[1];
            new CoAlertDialog.Builder(this)
                    .setTitle(R.string.setting_network)
                    .setMessage(message)
                    .show();
        } else {
            ToastUtils.showShort(this, R.string.setting_failed);
        }
    }

    /**
     * One dialog instance is reused. If it is already showing, it is dismissed and shown again
     * with the new text.
     */
    private void showProgressDialog(final int textId) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setCanceledOnTouchOutside(false);
            mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.cancel();
                }
            });
        } else {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }

        // When the activity is finishing, the dialog stays hidden, but the field keeps the
        // instance for later calls.
        if (!isFinishing()) {
            mWaitingDialog.show();
            // The custom layout is set after show(), because txt_waiting only exists once the
            // content view is in place.
            mWaitingDialog.setContentView(R.layout.loading_dialog_content);
            TextView titleTV = (TextView) mWaitingDialog.findViewById(R.id.txt_waiting);
            titleTV.setText(textId);
        }
    }

    private void hideProgressDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && !isFinishing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending posts are dropped before teardown, and the bus registration and the diagnose
        // dialog are released, so none of them outlive the activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mcDiagnoseDialog != null && mcDiagnoseDialog.isShowing()) {
            mcDiagnoseDialog.dismiss();
            mcDiagnoseDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, CoMenuItemListView.SettingsItem item, int position) {
        int id = item.getId();
        switch (id) {
            case ID_MSG_CHECK:
                // A non-null field means the confirmation is open, so repeat taps are ignored.
                // Every button of that dialog, and cancelling it, resets the field.
                if (mcDiagnoseDialog != null) {
                    return;
                }
                QnTrackUtil.ctrlClick("Page_assist", "a21ah.8680036", "button-check");
                // The confirmation is skipped when the helper is already enabled or the user has
                // refused before; the refusal flag is written by the dialog's negative button.
                if (ASHelperMN.isEnabled() || PriviVel.global().getBoolean("as_require_refused", false)) {
                    DiagnoseActivity.start(true);
                } else {
                    // Clears any flag left from an earlier dialog before a new one is opened.
                    forwardDiagnosePage = false;
                    mcDiagnoseDialog = new CoAlertDialog.Builder(this)
                            .setTitle(R.string.mc_diagnose_confirm_dialog_title)
                            .setMessage(R.string.mc_diagnose_confirm_dialog_desc)
                            .setPositiveButton(R.string.mc_diagnose_confirm_dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mcDiagnoseDialog = null;
                                    // when the enable request was started, the diagnose page opens on return in onResume
                                    if (!ASHelperMN.showRequireAsPermissionPage(AppContext.getInstance().getContext())) {
                                        DiagnoseActivity.start(true);
                                    } else {
                                        forwardDiagnosePage = true;
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Stores the refusal so later taps go straight to the diagnose
                                    // page without asking again.
                                    PriviVel.global().putBoolean("as_require_refused", true);
                                    mcDiagnoseDialog = null;
                                    DiagnoseActivity.start(true);
                                }
                            })
                            .show();
                    mcDiagnoseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mcDiagnoseDialog = null;
                        }
                    });
                }
                return;
            case ID_OPEN_NOTIFICATION:
                QnTrackUtil.ctrlClick("Page_assist", "a21ah.8680036", "button-notify");
                // The spinner stays up until the ResetNoticeEvent handler dismisses it.
                showProgressDialog(R.string.setting_loading);
                mAssistController.resetNotice(this);
                trackLogs(getAppModule(), "fixed_notify");
                break;

            case ID_RECOVER:
                QnTrackUtil.ctrlClick("Page_assist", "a21ah.8680036", "button-initial");
                // Account deletion runs only from the positive button; the negative button only
                // closes the dialog.
                new CoAlertDialog.Builder(this)
                        .setTitle(R.string.setting_reset_del)
                        .setMessage(R.string.setting_reset_real_mean)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mAssistController.deleteAccounts(AssistActivity.this);
                                trackLogs(getAppModule(), "fixed_init");
                            }
                        })
                        .show();
                break;

            case ID_SHAKE:
                // The new value is derived from the stored setting rather than from the toggle's
                // state, and it is saved before the toggle is updated.
                boolean shakeReport = !mAssistController.getShakeReport(mLongNick);
                mAssistController.setShakeReport(mLongNick, shakeReport);
                settingsShakeReport.setChecked(shakeReport);
                // The detector starts or stops only when it has been set.
                if (mShakeDetector != null) {
                    if (shakeReport) {
                        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                        mShakeDetector.start(mSensorManager);
                    } else {
                        mShakeDetector.stop();
                    }
                }
                break;
            case ID_FEEDBACK:
                // The toast confirms only that the upload started; without a connection, nothing
                // is sent.
                if (NetworkUtils.isConnected(this)) {
                    mAssistController.sendDebugReport();
                    ToastUtils.showShort(this, R.string.setting_assist_debug_log_start_suc_tips);
                } else {
                    ToastUtils.showShort(this, R.string.download_error_net_work_disconnected);
                }
                break;
            case ID_QAP:
                if (NetworkUtils.isConnected(this)) {
                    mAssistController.uploadDebugLog();
                    ToastUtils.showShort(this, R.string.setting_assist_debug_log_start_suc_tips);
                } else {
                    ToastUtils.showShort(this, R.string.download_error_net_work_disconnected);
                }
                break;
        }
    }


    /**
     * Non-null only while the diagnose confirmation is open; onDestroy dismisses it if it is still
     * showing.
     */
    private CoAlertDialog mcDiagnoseDialog;
}
