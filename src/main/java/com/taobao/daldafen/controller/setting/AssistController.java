/*
 * Backs a settings screen for the fore account (the one getForeAccount returns). It reads and
 * writes the shake-report flag through SettingManager, uploads debug logs, logs out, resets notice
 * settings and deletes the stored accounts. The longer actions run in Runnables handed to
 * submitJob or ThreadManager. They report back by posting a ResetNoticeEvent or through
 * LoginService calls that log out or restart login. Managers are fetched when the object is built,
 * and the constructor reads AppContext's context, so a context must already be set on AppContext
 * by then.
 */
package com.taobao.daldafen.controller.setting;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeAssetManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;

import java.util.List;

public class AssistController extends BaseController {

    private static final  String RESET_NOTICE_TASK = "AssistController reset notice task";

    private static final String CHECK_NETWORK_TASK = "AssistController check network task";

    private static final String DELETE_ACCOUNT_TASK = "AssistController delete account task";

    private AccountManager mAccountManager = AccountManager.getInstance();
    NoticeSettingsManager noticeSettingsManager = NoticeSettingsManager.getInstance();
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    SettingManager settingManager = new SettingManager();
    NoticeExtSettingManager noticeExtSettingManager = new NoticeExtSettingManager();

     private EmployeeAssetManager mEmployeeAssetManager = EmployeeAssetManager.getInstance();
    /**
     * Set once in the constructor; resetNotice reads the ringer mode from it.
     */
    private AudioManager mAudioManager = null;

    static {
        ReportUtil.by(-1937662326);
    }

    public AssistController() {
        mAudioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Both shake-report accessors delegate straight to SettingManager, keyed by the string user
     * id; nothing is cached in this controller.
     */
    public boolean getShakeReport(String userId){
        return settingManager.getShakeReport(userId);
    }
    public void setShakeReport(String userId,boolean shakeReport){
        settingManager.setShakeReport(userId,shakeReport);
    }
    public void sendDebugReport() {
        if (mAccountManager.getForeAccount() != null) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                }
            }, "send_debug_report", uniqueId, false);
        }
    }

    /**
     * Does nothing without a fore account. Otherwise it submits a task named send_debug_report
     * under this controller's uniqueId, which uploads the log directory from
     * IWBLogUtilsExt.getLogPath with the fore account's nick.
     */
    public void uploadDebugLog() {
        if (mAccountManager.getForeAccount() != null) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                     LogUtil.uploadLog2WX(IWBLogUtilsExt.getLogPath(), accountManager.getForeAccountNick());
                }
            }, "send_debug_report", uniqueId, false);
        }
    }

    /**
     * Does nothing when no LoginService is registered; otherwise that service logs out the fore
     * account's long nick and shows the login page.
     */
    public void logout() {

        LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
        if(loginService != null) {
            loginService.logoutAndShowLoginPage(accountManager.getForeAccountLongNick());
        }
    }

    /**
     * Resets the fore account's notice settings inside a submitted job and reports through a
     * ResetNoticeEvent. The event can be posted early with a login-needed message, or posted at
     * the end with isSuccess and the reasons for any failure.
     */
    public void resetNotice(final Context context) {

        submitJob(RESET_NOTICE_TASK, new Runnable() {
            @Override
            public void run() {
                ResetNoticeEvent event = new ResetNoticeEvent();
                IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);

                // When the IM service exists and reports the fore account offline, the job stops
                // here with isSuccess false. A missing IM service does not stop it.
                if (openImService != null && !openImService.isOnline(accountManager.getForeAccountLongNick())) {
                    event.message = context.getResources().getString(R.string.need_login_ww);
                    MsgBus.postMsg(event);
                    return;
                }

                // The ringer mode is read before any setting changes. Together with the update
                // result, it decides the outcome below.
                int sysMode = mAudioManager.getRingerMode();
                long userId = mAccountManager.getForeAccountUserId();
                noticeSettingsManager.getUserNoticeModelSettings(userId);
                // A return value above 0 counts as a successful update in the check below.
                long result = noticeSettingsManager.updateNoticeModelByUserId(
                        userId, 0);
                // Any exception from the IM reset is only logged and does not change isSuccess.
                try {
                    openImService.resetIMNoticeSettings(mAccountManager.getForeAccountLongNick());
                } catch (Exception e) {
                    LogUtil.e("ResetNoticeTask", e.getMessage());
                }
                noticeExtSettingManager.commitNoticeDurationForMiPush(userId,
                        0, 24);
                // Success needs a ringer mode of at least RINGER_MODE_NORMAL (2) and a positive
                // update result. Example: normal ringer with result 0 gives isSuccess false and
                // only the reset-failed text. Vibrate (1) with result 1 gives false and only the
                // silent-mode text.
                if (sysMode >= AudioManager.RINGER_MODE_NORMAL && result > 0) {
                    event.isSuccess = true;
                } else {
                    if (sysMode == AudioManager.RINGER_MODE_SILENT || sysMode == AudioManager.RINGER_MODE_VIBRATE) {
                        // Each reason is appended, with a trailing space, to the empty initial
                        // message, so both reasons can appear together.
                        event.message += context.getResources().getString(R.string.setting_sys_silence) + " ";
                    }
                    if (result <= 0) {
                        event.message += context.getResources().getString(R.string.setting_notice_reset_failed) + " ";
                    }
                }

                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * For each stored account it removes the IM conversations (when an IM service exists) and
     * deletes the account by nick. For main accounts it also deletes the employees and employee
     * assets by long nick. It then asks LoginService to restart and log in. No event is posted.
     */
    public void deleteAccounts(final Context context) {

        submitJob(DELETE_ACCOUNT_TASK, new Runnable() {
            @Override
            public void run() {
                List<Account> accountList = mAccountManager.queryAllAccount();
                // One try wraps the whole loop: an exception on one account is logged and skips
                // the remaining accounts, but the restart below still runs.
                try {
                    IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                    for (Account account : accountList) {
                        if(openImService != null) {
                            openImService.deleteAccountConversation(account.getLongNick());
                        }
                        mAccountManager.deleteAccount(account.getNick());

                        if (account.isOpenAccountMain()) {
                            mEmployeeManager.deleteEmployeesByLongNick(account.getLongNick());
                            mEmployeeAssetManager.deleteAssetsByLongNick(account.getLongNick());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("DelAccountTask", e.getMessage());
                }
                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                if(loginService != null) {
                    loginService.restartAndLogin();
                }
            }
        });
    }

    public static class NetWorkStateEvent extends MsgRoot {
        public boolean isSuccess = false;
        public CharSequence[] messages;

        static {
            ReportUtil.by(6450621);
        }
    }

    /**
     * Posted by resetNotice; message starts as an empty string so failure reasons can be appended
     * with +=.
     */
    public static class ResetNoticeEvent extends MsgRoot {
        public boolean isSuccess = false;
        public String message = "";

        static {
            ReportUtil.by(941320397);
        }
    }

    /**
     * Reads the debug flag from ConfigManager for the app context on every call.
     */
    public boolean isDebug(){
        return ConfigManager.isDebug(AppContext.getInstance().getContext());
    }
}
