/*
 * Builds the account settings screen, whose rows open the sub-pages for security, notifications,
 * numbers, plugins, chat, message subscriptions, help, feedback, updates and about. Which rows are
 * set up depends on Utils.isEnterpriseLogin(): enterprise login gets a shorter list and a single
 * logout button, while the personal branch adds more rows and a logout/exit bar. A single click
 * listener routes each row by view id to a jump method or a logout dialog. Update checks run
 * through SettingController, and the result arrives as a CheckForUpdateEvent. The NEW_VERSION
 * unread flag drives the red bubble on the check-update row.
 */
package com.taobao.daldafen.ui.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatButton;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.update.ClientVersionInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UnreadFlag;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UpdateDialog;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.daldafen.mc.bussiness.subscript.SubscriptionActivity;
import com.daldafen.workbench.business.setting.PlatformNumberSettingActivity;
import com.daldafen.workbench.business.widget.block.settings.WidgetSettingsActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.controller.common.EShopUtils;
import com.taobao.daldafen.controller.mine.IssuesReportController;
import com.taobao.qianniu.module.login.mutilaccount.SetCurrentAccountActivity;
import com.taobao.daldafen.module.settings.bussiness.controller.SettingController;
import com.taobao.daldafen.module.settings.bussiness.view.mine.MinePageController;
import com.taobao.daldafen.module.settings.model.EventSettingChange;
import com.taobao.daldafen.ui.setting.messageattention.EAttentionSettinsActivity;
import com.taobao.daldafen.ui.setting.messageattention.MsgAttentionSettingsActivity;
import com.taobao.qui.cell.CeBubble;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;

public class SettingsActivity extends BaseFragmentActivity {

    /**
     * Log tag used only by startIntent when launching a sub-page throws.
     */
    private static final String sTag = "SettingFragment";

    /**
     * Created with the activity; it owns the unread flags, the update check and the multi-account
     * query used by the logout dialogs.
     */
    SettingController mSettingController = new SettingController();
    /**
     * Reads and clears the red-dot state of the number, plugin and message-category rows; each
     * jump method reads the state before leaving the page.
     */
    MinePageController mMinePageController = new MinePageController();

    // 自定义控件相关
    View lytWorkbenchSettings;
    /**
     * Row views looked up in onCreate; each must be assigned before initView runs, because
     * initView uses them without null checks.
     */
    View lytNewMessage;
    View lytSecurity;
    View lytNumber;
    View lytPlugin;
    View lytWWChat;
    View lytServeChat;
    View lytMessageCategory;
    View lytAssist;
    View lytFeedback;
    View lytCheckUpdate;
    View lytAboutUs;
    View lytLogout;
    AppCompatButton btLogout;
    /**
     * May be null if the service is not registered; every logout path checks it before calling
     * destroyFloatBall.
     */
    IOpenImService openImService;
    /**
     * Dialog for the update check, created by initProgressDialog on each check-update click and
     * dismissed when the check result arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Dialog built only after a new version is found and write permission is granted; onDestroy
     * cancels it and clears the field.
     */
    private CoAlertDialog updateAlertDialog;

    /**
     * Holds the most recent logout/exit wait dialog; each showWaitProgressDialog call replaces it,
     * and onDestroy dismisses the last one.
     */
    private ProgressDialog mWaitDialog = null;

    static {
        // Runs once when the class is loaded, before any instance exists.
        ReportUtil.by(1176087295);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout lookups come after super.onCreate and setContentView, because findViewById needs
        // the inflated settings_primary layout.
        super.onCreate(savedInstanceState);
        setWindowBackground(R.color.qn_efeff4);
        setContentView(R.layout.settings_primary);
        lytSecurity = findViewById(R.id.lyt_security);
        lytWorkbenchSettings = findViewById(R.id.lyt_workbench_settings);
        lytNewMessage = findViewById(R.id.lyt_new_message);
        lytNumber = findViewById(R.id.lyt_number);
        lytPlugin = findViewById(R.id.lyt_plugin);
        lytWWChat = findViewById(R.id.lyt_ww_chat);
        lytServeChat = findViewById(R.id.lyt_serve_category);
        lytMessageCategory = findViewById(R.id.lyt_message_category);
        lytAssist = findViewById(R.id.lyt_assist);
        lytFeedback = findViewById(R.id.lyt_feedback);
        lytCheckUpdate = findViewById(R.id.lyt_check_update);
        lytAboutUs = findViewById(R.id.lyt_about_us);
        lytLogout = findViewById(R.id.logout_lyt);
        btLogout = (AppCompatButton) findViewById(R.id.bt_logout);
        // Fetched before initView so the logout handlers set up there can see the service when
        // they later fire.
        openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        // Must come after every findViewById above, since initView sets up those fields.
        initView();
        QnTrackUtil.updatePageName(this, "Page_settings", "a2141.7631692");
    }

    private void initView() {
        enableStstusBarTintWithPadded();
        // One shared listener for every row and button; it tells sources apart by view id, so a
        // new row needs its own branch here.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.lyt_security) {
                    jumpToSecurity();
                } else if (id == R.id.lyt_workbench_settings) {
                    jumpToWorkbenchSettings();
                } else if (id == R.id.lyt_new_message) {
                    jumpToNewMessage();
                } else if (id == R.id.lyt_number) {
                    jumpToMyNumber();
                } else if (id == R.id.lyt_plugin) {
                    jumpToMyPlugin();
                } else if (id == R.id.lyt_ww_chat) {
                    jumpToWWChat();
                } else if (id == R.id.lyt_message_category) {
                    jumpToMessageCategory();
                } else if (id == R.id.lyt_assist) {
                    jumpToAssist();
                } else if (id == R.id.lyt_feedback) {
                    jumpToFeedback();
                } else if (id == R.id.lyt_check_update) {
                    jumpToUpdate();
                } else if (id == R.id.lyt_about_us) {
                    jumpToAboutUs();
                } else if (id == R.id.logout_btn) {
                    showLogoutDialog(false);
                    trackLogs(AppModule.SETTING_MAIN, "logout" + TrackConstants.ACTION_CLICK_POSTFIX);
                } else if (id == R.id.exit_btn) {
                    showExistDialog();
                    trackLogs(AppModule.SETTING_MAIN, "safe_logout" + TrackConstants.ACTION_CLICK_POSTFIX);
                } else if (id == R.id.lyt_serve_category) {
                    jump2WWServe();
                } else if (id == R.id.bt_logout) {
                    exitDaldafen();
                }
            }
        };

        // True for an enterprise login. It picks the short layout below and also changes the
        // assist row's title to the common-settings label.
        boolean isShortUI = Utils.isEnterpriseLogin();

        // 帐号安全
        Helper.initTitleItem(lytSecurity, getString(R.string.label_account_security), listener);
        // A 12dp divider inset under the security row; the rows ending a group (about us, and
        // assist in the enterprise branch) use 0.
        Helper.setDividerMargin(lytSecurity, Utils.dp2px(12));
        // 新消息提醒
        Helper.initTitleItem(lytNewMessage, getString(R.string.label_new_message), listener);
        // 辅助
        Helper.initTitleItem(lytAssist,
                getString(isShortUI ? R.string.settings_common : R.string.settings_assist),
                listener);
        // 关于我们
        Helper.initTitleItem(lytAboutUs, getString(R.string.label_about_us), listener);
        Helper.setDividerMargin(lytAboutUs, 0);

        // Enterprise branch: hides workbench settings, shows the bottom logout button and leaves
        // the feedback, update, number, plugin, chat and category rows without titles or
        // listeners.
        if (isShortUI) {
            // 企业版
            findViewById(R.id.workbench_layout).setPadding(0, 0, 0, 0);
            lytWorkbenchSettings.setVisibility(View.GONE);

            btLogout.setVisibility(View.VISIBLE);
            btLogout.setOnClickListener(listener);

            Helper.setDividerMargin(lytAssist, 0);

            // Enterprise branch puts 12dp padding under asset_layout; the personal branch puts it
            // on top instead.
            findViewById(R.id.asset_layout).setPadding(0, 0, 0, Utils.dp2px(12));
        } else {
            // 个人版
            findViewById(R.id.asset_layout).setPadding(0, Utils.dp2px(12), 0, 0);

            // 意见反馈
            Helper.initTitleItem(lytFeedback, getString(R.string.label_feedback), listener);

            // In the personal branch, assist is not the last row of its group, so it keeps the
            // 12dp divider inset.
            Helper.setDividerMargin(lytAssist, Utils.dp2px(12));
            // 检查更新
            Helper.initTitleItem(lytCheckUpdate, getString(R.string.label_check_update), listener);
            // Sets the bubble from the controller's unread state at build time; onResume refreshes
            // it again from the full flag word.
            refreshUnreadTip(lytCheckUpdate, mSettingController.isNewVersionUnread());

            // 工作台设置
            Helper.initTitleItem(lytWorkbenchSettings,
                    getString(R.string.label_workbench_settings), listener);
            //消息分类模块
            Helper.initTitleItem(lytMessageCategory, getString(R.string.label_message_category),
                    listener);
            // Message category ends its group, so its divider runs full width.
            Helper.setDividerMargin(lytMessageCategory, 0);
            // 我的号码
            Helper.initTitleItem(lytNumber, getString(R.string.label_number), listener);
            Helper.initTitleItem(lytPlugin, getString(R.string.platform_plugin_setting), listener);
            // 旺旺聊天设置
            Helper.initTitleItem(lytWWChat, getString(R.string.label_ww_chat), listener);

            // Personal branch only: shows the bottom bar and wires its two buttons to the shared
            // listener, which opens the logout dialog or the safe-exit dialog.
            lytLogout.setVisibility(View.VISIBLE);
            View exitdialogbtn = lytLogout.findViewById(R.id.logout_btn);
            exitdialogbtn.setOnClickListener(listener);
            View exitbtn = lytLogout.findViewById(R.id.exit_btn);
            exitbtn.setOnClickListener(listener);


        }

    }

    /**
     * Sends a click event with the given page key, spm value and control name through QnTrackUtil.
     */
    private void trackClickLog(String pageKey, String spmA, String log) {
        QnTrackUtil.ctrlClick(pageKey, spmA, log);
    }

    private void jumpToSecurity() {
        // Passes the user id held by the base activity along with the target class.
        Utils.startActivity(this, SecurityActivity.class, userId);
    }

    private void jumpToWorkbenchSettings() {
        // Opens the widget settings page through EShopUtils, with no extras and the flag set to
        // true.
        EShopUtils.jumpActivityWithChoice(this, WidgetSettingsActivity.class, null, true);
    }

    private void jumpToNewMessage() {
        // Enterprise logins get the enterprise attention page; all others get the standard
        // message-attention page.
        if (Utils.isEnterpriseLogin()) {
            startIntent(EAttentionSettinsActivity.class);
        } else {
            startIntent(MsgAttentionSettingsActivity.class);
        }
    }

    private void jumpToMyNumber() {
        trackLogs(AppModule.MINE_NUMBER, TrackConstants.ACTION_CLICK_POSTFIX);
        trackClickLog("Page_settings", "a2141.7631692", "button-number");

        // Red-dot state is read before the page opens and cleared after; it is cleared only if it
        // existed, so no clear is written when there was no dot.
        boolean isNumberRedDotExisted = mMinePageController.isNumberRedDotExisted();
        // -1L is passed as the second argument to PlatformNumberSettingActivity.start.
        PlatformNumberSettingActivity.start(this, -1L);
        if (isNumberRedDotExisted) {
            mMinePageController.clearNumberRedDot();
        }
    }

    private void jumpToMyPlugin() {
        trackLogs(AppModule.MINE_PLUGIN, TrackConstants.ACTION_CLICK_POSTFIX);
        trackClickLog("Page_settings", "a2141.7631692", "button-tools");

        // Same read-launch-clear order as jumpToMyNumber, for the plugin row's red dot.
        boolean isPluginRedDotExisted = mMinePageController.isPluginRedDotExisted();
        startIntent(PlatformPluginSettingActivity.class);
        if (isPluginRedDotExisted) {
            mMinePageController.clearPluginRedDot();
        }
    }

    private void jumpToWWChat() {
        // Logs an appear action, not a click, before opening the chat settings route.
        trackLogs(AppModule.WW_SETTING, TrackConstants.ACTION_APPEAR);
        Bundle bundle = new Bundle();
        // The route receives the user id under key_user_id; jumpToAboutUs uses the same key.
        bundle.putLong("key_user_id", userId);
        UIPageRouter.startActivity(this, "ww_setting", bundle);
    }

    private void jump2WWServe() {
        try {
            // Loads the enterprise chat settings page by class name, so this class needs no
            // compile-time reference to it; if the class is absent, the stack trace is printed and
            // nothing opens.
            Class<?> cls = Class.forName("com.taobao.daldafen.module.im.ui.enterprise.EWWSettingActivity");
            EShopUtils.jumpActivity(this, cls, null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void jumpToMessageCategory() {
        trackLogs(AppModule.MINE_MESSAGE, TrackConstants.ACTION_CLICK_POSTFIX);
        trackClickLog("Page_settings", "a2141.7631692", "button-subscribe");

        // Favorite channels are fetched only when the category red dot is present; otherwise
        // favorite stays null and SubscriptionActivity gets null as the list.
        boolean isMCRedDotExisted = mMinePageController.isMCRedDotExisted();
        long userId = this.userId;
        ArrayList favorite = null;
        if (isMCRedDotExisted) {
            favorite = mMinePageController.getFavoriteChannels();
        }
        // Here the intent serves only to build the extras, which are then handed to
        // EShopUtils.jumpActivity together with the target class.
        Intent intent = SubscriptionActivity.getStartIntent(this, userId, favorite);
        EShopUtils.jumpActivity(this, SubscriptionActivity.class, intent.getExtras());
        // Cleared after the launch, like the other red-dot rows, so the channels above are read
        // while the dot state still exists.
        if (isMCRedDotExisted) {
            mMinePageController.clearMCRedDot();
        }
    }

    private void jumpToAssist() {
        Utils.startActivity(this, AssistActivity.class, userId);
    }

    private void jumpToFeedback() {
        trackLogs(AppModule.MINE_FEEDBACK, TrackConstants.ACTION_CLICK_POSTFIX);

        // Opens the feedback plugin under the feedBack key, with the localized setting string as
        // its third argument and null for the rest.
        IssuesReportController.getInstance().openFeedbackPlugin("feedBack", null,
                AppContext.getInstance().getContext().getString(R.string.setting), null, null, null);
    }

    private void jumpToUpdate() {
        trackClickLog("Page_settings", "a2141.7631692", "button-update");
        // The NEW_VERSION flag is cleared as soon as the user asks for a check, before the result
        // is known.
        mSettingController.clearUnreadFlag(UnreadFlag.MASK.NEW_VERSION);

        // The dialog has to exist before the check starts, because the CheckForUpdateEvent handler
        // dismisses it if it is showing.
        initProgressDialog();

        checkAndUpdate();
    }

    private void jumpToAboutUs() {
        trackLogs(AppModule.ABOUTUS, TrackConstants.ACTION_APPEAR);
        Bundle bundle = new Bundle();
        bundle.putLong("key_user_id", userId);
        UIPageRouter.startActivity(this, "about_qn", bundle);
    }

    private void refreshAllUnreadTips() {
        // Reads the whole flag word once and tests single masks in it; e.g. with the NEW_VERSION
        // bit set the bubble becomes VISIBLE, otherwise GONE.
        int unreadFlags = mSettingController.getUnreadFlags();
        // 检察更新
        CeBubble updateTip = (CeBubble) lytCheckUpdate.findViewById(R.id.img_tip);
        // Null-checked because the row layout may not contain an img_tip bubble.
        if (updateTip != null) {
            updateTip.setVisibility(
                    UnreadFlag.getUnread(unreadFlags, UnreadFlag.MASK.NEW_VERSION)
                            ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshUnreadTip(View parent, boolean unread) {
        // Shared bubble toggle; a true value shows it, false hides it with GONE so it takes no
        // space.
        CeBubble tip = (CeBubble) parent.findViewById(R.id.img_tip);
        if (tip != null) {
            tip.setVisibility(unread ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opens IoC and the message bus on the console; the onEventMainThread methods below follow
        // the event-bus naming for main-thread delivery.
        console.openIoc().openMsgBus();
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.SETTING_MAIN;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bubble is refreshed before the flag is cleared. A pending new-version mark is
        // therefore shown on this resume, and the next resume hides it unless the mark is set
        // again.
        refreshAllUnreadTips();

        mSettingController.clearUnreadFlag(UnreadFlag.MASK.NEW_VERSION);
    }

    private void startIntent(Class<?> activityClazz) {
        try {
            // Builds the intent from the target class and the base activity's user id; any
            // exception is logged rather than thrown, so a bad target leaves the user on this
            // screen.
            Intent intent = Utils.getStartIntent(this, activityClazz, userId);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(sTag, e.getMessage() + "start intent failed");
        }
    }

    private void initProgressDialog() {
        // Only creates the dialog with the checking-update text; it is not shown here.
        progressDialog = DialogUtil.initProgressDialog(this, R.string.check_update_ing);
    }

    private void showWaitProgressDialog(int resId) {
        // A new dialog is created on every call and the old reference is dropped. show is skipped
        // when the dialog is null or the activity is finishing.
        mWaitDialog = DialogUtil.initProgressDialog(this, resId);
        if (mWaitDialog != null && !isFinishing()) {
            mWaitDialog.show();
        }
    }

    private void checkAndUpdate() {
        // Starts the check only; the result comes back in onEventMainThread(CheckForUpdateEvent).
        mSettingController.checkForUpdate();
    }


    public void onEventMainThread(SettingController.DumpEvent event) {
    }

    public void onEventMainThread(final SettingController.CheckForUpdateEvent event) {
        // The result may be null; that case and a failed result both end in the short check-failed
        // toast below.
        APIResult<ClientVersionInfo> apiResult = event.result;
        // The progress dialog is dismissed first, whatever the outcome.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (apiResult != null && apiResult.isSuccess()) {
            final ClientVersionInfo clientVersionInfo = apiResult.getResult();

            // A successful call without a new version shows the long cannot-find-update toast, not
            // an error.
            if (event.hasNewVersion) {
                //检测是否有软件下载所需权限
                RequestPermissionUtil.requestWriteSdCardPermission(this, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        // The dialog is built with the event's current download status and false
                        // as its last argument.
                        updateAlertDialog = UpdateDialog.generateDialog(SettingsActivity.this,
                                clientVersionInfo,
                                event.downloadStatus, false);
                        // Both the monitor event and show() are skipped if the activity is
                        // finishing by the time permission is granted; the built dialog stays in
                        // the field for onDestroy.
                        if (!isFinishing()) {
                            IcbuTrack.icbuMonitorTrack("AppUpgrade", new TrackMap("FromPage", "AboutUsActivity")
                                    .addMap("CurVersion", ConfigManager.getVersionString())
                                    .addMap("ShowDialog", "true")
                                    .addMap("newVersion", clientVersionInfo.getVersion()));
                            updateAlertDialog.show();
                        }
                    }

                    @Override
                    public void onError(int code, String info) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            } else {
                ToastUtils.showLong(this, R.string.cannot_find_this_update_info);
            }

        } else {
            ToastUtils.showShort(this, R.string.check_update_failed);
        }
    }

    public void onEventMainThread(EventSettingChange event) {
        // Only the NEW_VERSION mask is handled, and it forces the check-update bubble on; any
        // other mask falls through with no effect.
        switch (event.getUnreadMask()) {
            case NEW_VERSION:
                refreshUnreadTip(lytCheckUpdate, true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialogs are cancelled and their fields cleared after super.onDestroy. The wait
        // dialog is dismissed but its field is kept.
        if (updateAlertDialog != null) {
            updateAlertDialog.cancel();
            updateAlertDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    protected ModuleCodeInfo getGroupModuleInfo() {
        return ModuleCodeInfo.ROOT_MINE_SETTING;
    }

    // 退出登录
    private void showLogoutDialog(final boolean clear) {
        // With one account the dialog just confirms logging out the current account. With several
        // it offers logout-current and logout-all, and that dialog has no plain cancel button.
        if (!mSettingController.hasMultiAccount()) {
            new CoAlertDialog.Builder(this).setTitle(R.string.logout)
                    .setMessage(R.string.exit_note_msg)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm dialog is dismissed before the wait dialog opens, so
                            // only one dialog is on screen.
                            dialog.dismiss();
                            showWaitProgressDialog(R.string.doing_logout);
                            LoginService loginService =
                                    ServiceManager.getInstance().getService(LoginService.class);
                            if (loginService != null) {
                                // clear is passed through unchanged; the click listener always
                                // passes false here.
                                loginService.safeLogoutCurrent(clear);
                            }
                            if (openImService != null) {
                                // The float ball is removed on every logout and exit path once the
                                // login service has been called.
                                openImService.destroyFloatBall();
                            }
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
        } else {
            new CoAlertDialog.Builder(this).setTitle(R.string.logout)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(R.string.exit_note_msg)
                    .setNegativeButton(R.string.logout_cur, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logging out only the current account goes through
                            // SetCurrentAccountActivity, which receives the clear flag, instead of
                            // calling the login service directly.
                            SetCurrentAccountActivity.startForLogout(SettingsActivity.this, clear);
                            QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-logout", "biz_type", "current");
                            trackLogs(AppModule.SETTING_MAIN, "logout-cur" + TrackConstants.ACTION_CLICK_POSTFIX);
                        }
                    })
                    .setPositiveButton(R.string.logout_all, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the single-account branch, this listener does not dismiss the
                            // alert itself before showing the wait dialog.
                            showWaitProgressDialog(R.string.doing_logout);
                            LoginService loginService =
                                    ServiceManager.getInstance().getService(LoginService.class);
                            if (loginService != null) {
                                loginService.safeLogoutAll(clear);
                            }
                            if (openImService != null) {
                                openImService.destroyFloatBall();
                            }

                            // Tracks the all-accounts logout with biz_type all; the
                            // current-account button sends current.
                            QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-logout", "biz_type", "all");
                            trackLogs(AppModule.SETTING_MAIN, "logout-all" + TrackConstants.ACTION_CLICK_POSTFIX);
                        }
                    }).show();
        }


    }

    //安全退出弹框提示

    private void showExistDialog() {
        String msg = getString(R.string.exit_note_msg);
        // With several accounts, the multi-account warning is put in front of the standard exit
        // note, so both texts appear in one message.
        if (mSettingController.hasMultiAccount()) {
            msg = getString(R.string.exit_dia_msg_multi) + msg;
        }

        new CoAlertDialog.Builder(this).setTitle(R.string.safe_exit)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showWaitProgressDialog(R.string.exiting);
                        LoginService loginService =
                                ServiceManager.getInstance().getService(LoginService.class);
                        if (loginService != null) {
                            // exit(true) differs from the logout dialogs, which call
                            // safeLogoutCurrent or safeLogoutAll.
                            loginService.exit(true);
                        }
                        if (openImService != null) {
                            openImService.destroyFloatBall();
                        }
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    //退出千牛

    private void exitDaldafen() {

        // The order matters: the index passed to onSelectMenu follows this array, so 0 means
        // logout, 1 means logout-and-exit and 2 means cancel.
        String[] menuItems = new String[]{
                getString(R.string.logout), getString(R.string.logout_exit), getString(R.string.cancel)};


        CoContextMenu.builder()
                     .setMenuItems(menuItems)
                     .setSelectMenuListener(new CoContextMenu.SelectMenuListener() {

                         @Override
                         public void onSelectMenu(int which) {
                             // The service is looked up on each selection, including cancel, and
                             // is null-checked before use.
                             LoginService loginService = ServiceManager.getInstance()
                                                                       .getService(LoginService.class);
                             switch (which) {
                                 case 0:
                                     // Index 0 logs out all accounts with false; index 1 does the
                                     // same with true and shows the exiting text instead.
                                     showWaitProgressDialog(R.string.doing_logout);
                                     if (loginService != null) {
                                         loginService.safeLogoutAll(false);
                                     }
                                     if (openImService != null) {
                                         openImService.destroyFloatBall();
                                     }
                                     break;
                                 case 1:
                                     showWaitProgressDialog(R.string.exiting);
                                     if (loginService != null) {
                                         loginService.safeLogoutAll(true);
                                     }
                                     if (openImService != null) {
                                         openImService.destroyFloatBall();
                                     }
                                     break;
                                 // The cancel item (index 2), and any other index, does nothing;
                                 // the menu handles its own closing.
                                 default:
                                     break;
                             }
                         }
                     }).create(this).show();

    }
}
