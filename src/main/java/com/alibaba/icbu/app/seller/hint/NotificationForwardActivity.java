/*
 * Receives notification taps and forwards them: onCreate records tracking events, then picks a
 * target depending on whether the app's main process and main activity are running, and finishes
 * without transition animations. The static builders put a notify type, account id and category
 * into extras, or wrap another intent under the ki key, and handleIntentWithHomeExist reads them
 * back to open a chat list, the main session tab or the message-center router. When no process, no
 * usable task or no target is found, launchInitActivity opens the launcher route with this
 * activity's extras. Account lookups go through the AccountManager singleton taken at
 * construction.
 */
package com.alibaba.icbu.app.seller.hint;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.playback.StartupPointHost;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.accs.PushJumpHandler;
import com.alibaba.icbu.app.seller.accs.PushTrackUtils;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.common.notification.NotificationMonitorMC;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.module.im.ui.message.FlutterConversationActivity;
import com.taobao.daldafen.module.login.mutilaccount.model.StepLoadingController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationForwardActivity extends BaseFragmentActivity implements StartupPointHost {

    /**
     * Log tag for the debug-only error logs in handleIntentWithHomeExist.
     */
    private static final String TAG_PUSH = "[ATMPUSHForward";
    private static final String TAG = "NotificationForwardActivity";
    private static final String KEY_FROM = "from";
    /**
     * Extra key under which getIntent(Intent) stores the wrapped intent that onCreate may forward.
     */
    private static final String KEY_INTENT = "ki";
    /**
     * Notify types read from the key_notify_type extra; handleIntentWithHomeExist acts only on
     * these two and returns false for any other, including the -1 default when the extra is
     * absent.
     */
    public static final int VALUE_NOTIFY_TYPE_WW = 2;
    public static final int VALUE_NOTIFY_TYPE_MC = 4;
    private static final String KEY_NOTIFY_TYPE = "key_notify_type";
    private PageTrackInfo mPageTrackInfo;

    protected StepLoadingController mStepLoadingController = new StepLoadingController();
    private static final String KEY_SWITCH_ACCOUNT_ID = "acc_id";
    private static final String KEY_MC_CATEGORY_CODE = "mc_category_code";
    private static final String KEY_MC_FOLDER_ID = "mc_folder_id";
    private static final String KEY_MODULE_CONFIG_REMOTE = "mod_cfg_remote";
    private static final String KEY_LOGOUT_ACCOUNT_ID = "logout_id";

    /**
     * Used for every account lookup in handleIntentWithHomeExist.
     */
    private AccountManager mAccountManager;

    public NotificationForwardActivity() {
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * Opens the launcher only when the extras carry both conversationId and receiverId; a null
     * bundle or one missing either key does nothing, and onCreate then just finishes.
     */
    private void checkNeedOpenChat(final Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("conversationId") && bundle.containsKey("receiverId")) {
                launchInitActivity();
            }
        }
    }

    /**
     * Static overload, distinct from the no-argument Activity.getIntent used elsewhere in this
     * class. setType with the current millis gives each wrapper its own type, so wrappers built at
     * different milliseconds don't compare equal under Intent.filterEquals, which PendingIntent
     * matching relies on.
     */
    public static Intent getIntent(Intent orgIntent) {
        Intent noticeIntent = new Intent(AppContext.getInstance().getContext(), NotificationForwardActivity.class);
        noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        noticeIntent.putExtra(KEY_INTENT, orgIntent);
        noticeIntent.setType(String.valueOf(System.currentTimeMillis()));
        return noticeIntent;
    }

    /**
     * 消息中心通知跳转 Intent
     */
    public static Intent getJumpIntent(String accountId, String folderId, String categoryCode, int notifyType) {
        // notifyType comes from the caller; handleIntentWithHomeExist sends it through the
        // message-center handler only when it equals VALUE_NOTIFY_TYPE_MC. The category code also
        // decides whether onCreate sends the report broadcast, which is skipped for Chat.
        Intent intent = new Intent(AppContext.getInstance().getContext(), NotificationForwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_NOTIFY_TYPE, notifyType);
        bundle.putString(KEY_SWITCH_ACCOUNT_ID, accountId);
        bundle.putInt(KEY_FROM, 6);
        bundle.putString(KEY_MC_FOLDER_ID, folderId);
        bundle.putString(KEY_MC_CATEGORY_CODE, categoryCode);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Chat notification bound to an account; handleIntentWithHomeExist looks the account up by
     * this id first.
     */
    public static Intent getWWIntent(String accountId) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), NotificationForwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_NOTIFY_TYPE, VALUE_NOTIFY_TYPE_WW);
        bundle.putString(KEY_SWITCH_ACCOUNT_ID, accountId);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 旺旺推送跳转 Intent（不指定账号）
     */
    public static Intent getXPushWWIntent() {
        // With no account id the forwarder can only find the account through a numeric selfAliId
        // extra; otherwise the chat path opens the main activity on the session tab.
        Intent intent = new Intent(AppContext.getInstance().getContext(), NotificationForwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_NOTIFY_TYPE, VALUE_NOTIFY_TYPE_WW);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    /**
     * Returns true once it has started a target, false when the caller must fall back: on a null
     * intent, on a resolved account while no foreground account exists, or on a notify type other
     * than chat or message center.
     */
    private boolean handleIntentWithHomeExist(final Intent orgIntent) {
        if (orgIntent != null) {
            int notifyType = orgIntent.getIntExtra(KEY_NOTIFY_TYPE, -1);
            String accountId = orgIntent.getStringExtra(KEY_SWITCH_ACCOUNT_ID);
            String aliId = orgIntent.getStringExtra("selfAliId");
            // Lookup order: the account id extra first, then, only if that finds nothing and
            // selfAliId is a non-empty digit string, the parsed long id.
            Account account = mAccountManager.getAccount(accountId);
            if (account == null && !TextUtils.isEmpty(aliId) && TextUtils.isDigitsOnly(aliId)) {
                account = mAccountManager.getAccount(Long.parseLong(aliId));
            }
            String msgId = orgIntent.getStringExtra("AliAgooMsgID");
            String routerUrl = "";
            if (account == null) {
                routerUrl = "main_desktop";
            } else {
                // From here accountId holds the account's long nick, which the message-center path
                // hands to PushJumpHandler.
                accountId = account.getLongNick();
                String loginId = account.getNick();
                String strAliId = account.getStrAliId();
                AccountEntity foreAccount = mAccountManager.getForeAccount();
                if (foreAccount == null) {
                    if (ImLog.debug()) {
                        Log.e(TAG_PUSH, "handleIntentWithHomeExist foreAccount null," + "accountId=" + accountId + ",selfAliId=" + aliId + ",IntentExtras==" + orgIntent.getExtras());
                    }
                    return false;
                }

                boolean isForeAccount = TextUtils.equals(foreAccount.getNick(), loginId);
                // isForeground is 1 when the foreground account's nick equals this account's nick,
                // e.g. both buyer1, else 0; the URL also carries the account's string ali id and
                // nick.
                routerUrl = "enalibaba://conversationListNew" + "?aliId=" + strAliId + "&loginId=" + loginId + "&isTab=0&isForeground=" + (isForeAccount ? "1" : "0");
            }

            // Online means a non-null survive status exactly equal to 1, so an unresolved account
            // is never online.
            boolean isOnline = account != null && account.getSurviveStatus() != null && account.getSurviveStatus() == 1;
            if (notifyType == VALUE_NOTIFY_TYPE_WW) {
                Intent intent;
                // A resolved account always produces the custom-scheme URL, so this holds for
                // every online resolved account.
                if (isOnline && routerUrl.startsWith("enalibaba://")) {
                    if (ImBizAbUtils.getUseNativeConversationListAbForPush()) {
                        // Starts the launcher first, then sends the account-switch broadcast with
                        // the router URL one second later on the main looper, by which time
                        // onCreate has already called finish.
                        launchInitActivity();
                        final String routerUrlFinal = routerUrl;
                        new Handler(Looper.getMainLooper()).postDelayed(()-> {
                            Intent intent1 = new Intent("enalibaba.android.intent.action.push.changeaccount");
                            intent1.putExtra("pushChangeAccountRouter", routerUrlFinal);
                            SourcingBase.getInstance().getApplicationContext().sendBroadcast(intent1);
                        }, 1000);
                        return true;
                    } else {
                        // 路由为 enalibaba:// 时，跳转 Flutter 会话页
                        intent = new Intent(SourcingBase.getInstance().getApplicationContext(), FlutterConversationActivity.class);
                        intent.putExtra("AliAgooMsgID", msgId);
                        intent.putExtra("extra_router", routerUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else {
                    // Reached when the account is unresolved or not online.
                    Bundle bundle = new Bundle();
                    bundle.putString("select_account", accountId);
                    bundle.putString("AliAgooMsgID", msgId);
                    if (isOnline) {
                        intent = UIPageRouter.createIntent(SourcingBase.getInstance().getApplicationContext(), routerUrl, bundle);
                    } else {
                        intent = MainActivity.getMainActivityIntentForConv(SourcingBase.getInstance().getApplicationContext(), TabType.QN_SESSION, true);
                    }
                }
                startActivity(intent);
                return true;
            } else if (notifyType == VALUE_NOTIFY_TYPE_MC) {
                final String categoryCode = orgIntent.getStringExtra(KEY_MC_CATEGORY_CODE);
                final String bizNotificationKey = orgIntent.getStringExtra("ntfrom");
                final String bizNotificationKeyTagId = orgIntent.getStringExtra("bdt");
                final String notificationEn = orgIntent.getStringExtra("en");
                HashMap<String, String> extras = new HashMap<>();
                extras.put("AliAgooMsgID", msgId);
                PushJumpHandler.getInstance().handleNotificationRouter(this, isOnline, accountId, categoryCode, bizNotificationKey, bizNotificationKeyTagId, notificationEn, extras);
                return true;
            }
        } else if (ImLog.debug()) {
            Log.e(TAG_PUSH, "handleIntentWithHomeExist intent null");
        }
        return false;
    }

    private boolean isMainActivityRunning() {
        // Scans up to 100 running tasks; a task matches when its base or top activity class name
        // ends with MainActivity, base checked first.
        final ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            String baseActivityName = null;
            if (info.baseActivity != null) {
                baseActivityName = info.baseActivity.getClassName();
            }
            if (StringUtils.endsWith(baseActivityName, "MainActivity")) {
                return true;
            }

            String topActivityName = null;
            if (info.topActivity != null) {
                topActivityName = info.topActivity.getClassName();
            }
            if (StringUtils.endsWith(topActivityName, "MainActivity")) {
                return true;
            }
        }
        return false;
    }

    /**
     * False when no activity resolves the intent or the match belongs to another package, so
     * onCreate then uses its own intent instead of the wrapped one.
     */
    private boolean resolvesToOwnPackage(Intent intent) {
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && TextUtils.equals(component.getPackageName(), getPackageName());
    }

    /**
     * Opens the qn_launcher route on the session tab. This activity's extras are copied after the
     * tab code, so an incoming key_tab_code extra replaces it.
     */
    private void launchInitActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("key_tab_code", TabType.QN_SESSION.getCode());
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        UIPageRouter.startActivity(this, "qn_launcher", bundle);
    }

    /**
     * True when some task has its base activity in this package, at least one running activity and
     * a top activity other than this forwarder, so a task holding only the forwarder doesn't
     * count.
     */
    private boolean mainProcessHasTasks() {
        final String mainPkgName = AppContext.getInstance().getContext().getPackageName();
        final ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if (info.baseActivity.getPackageName().equals(mainPkgName)
                    && info.numRunning > 0 && !info.topActivity.getClassName().endsWith("NotificationForwardActivity")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getLauncherSysType() {
        return "launchSysTypePush";
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openIoc();
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the exit animation, matching the enter suppression in onCreate, so the
        // forwarder shows no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Created lazily on first use, including from the async track callback in onCreate.
     */
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ImNotification");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QnTrackUtil.updatePageName(this, "Page_notification", "a271p.8147179");
        overridePendingTransition(0, 0);
        // Sampled at the start, before the tracking steps, and used only after them to pick the
        // routing branch.
        boolean isMainProcessRunning = Utils.isProcessRunning(AppContext.getInstance().getContext().getPackageName());

        NotificationMonitorMC.parseMarkParams(getIntent());
        QnTrackUtil.ctrlClick("Page_notification", "a271p.8147179", "button-system_msg");

        final Intent intentLocal = getIntent();
        String ntTag = intentLocal.getStringExtra("nttag");
        String msgId = intentLocal.getStringExtra("AliAgooMsgID");

        if (!TextUtils.isEmpty(ntTag)) {
            Map<String, String> dims = new HashMap<>();
            dims.put("tag", ntTag);
            QnTrackUtil.commitCustomUTEvent("Page_SystemNotifiction", 2101, "Page_SystemNotifiction_Push_Click", null, null, dims);
        }

        if (!TextUtils.isEmpty(msgId)) {
            PushTrackUtils.trackOnlinePushMsg(getIntent());
        }

        // A missing category code also fails the Chat test, so the report broadcast goes out for
        // every tap except message-center Chat ones; it is limited to this app's package.
        if (!"Chat".equalsIgnoreCase(intentLocal.getStringExtra(KEY_MC_CATEGORY_CODE))) {
            Intent intent = new Intent("report_pus_msg");
            String msgSource = AppContext.getInstance().getContext().getPackageName();
            intent.setPackage(msgSource);
            intent.putExtra("tag", intentLocal.getStringExtra("nttag"));
            getApplicationContext().sendBroadcast(intent);
        }

        // The click is tracked before businessName is added, so only the custom event carries
        // pushClick; the map taken from the extra is changed in place.
        if (null != getIntent().getSerializableExtra("key_push_params")) {
            HashMap<String, String> paramsMap = (HashMap<String, String>) getIntent().getSerializableExtra("key_push_params");
            QnTrackUtil.ctrlClickWithParam("Page_Alisupplier", "a271x.11427699", "button-notificationClick", paramsMap);
            paramsMap.put("businessName", "pushClick");
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, paramsMap);
        } else if (null != getIntent().getStringExtra("key_im_push")) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("businessName", "imPushClick");
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, paramsMap);
        }
        // 推送点击上报
        boolean isNeedTrack = getIntent().getBooleanExtra("need_track", false);
        if (isNeedTrack) {
            final String fromLoginId = getIntent().getStringExtra("senderId");
            final NotificationForwardActivity activity = this;
            // The callback runs after the async lookup and reads extras through the captured
            // activity, possibly after finish; senderAliId is the fetched id, while receiverAliId
            // is derived synchronously from receiverId.
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(
                    fromLoginId,
                    new ApiTokenParam().trackFrom(new TrackFrom("NotificationForwardActivity")),
                    aliId -> {
                        TrackMap trackMap = new TrackMap();
                        trackMap.addMap("messageId", activity.getIntent().getStringExtra("msgId"));
                        trackMap.addMap("sendTime", activity.getIntent().getStringExtra("sendTime"));
                        trackMap.addMap("senderAliId", aliId);
                        trackMap.addMap("receiverAliId", ImIdHelper.getInstance().
                                aliIdBySelfLoginId(activity.getIntent().getStringExtra("receiverId")));
                        trackMap.addMap("showTime", activity.getIntent().getStringExtra("showTime"));
                        BusinessTrackInterface.getInstance().onClickEvent(activity.getPageInfo(), "2020MC_Push_Click", trackMap);
                    }
            );
        }
        PushTrackUtils.appMonitorPushSuccess();
        // With no main process, every tap goes to the launcher whatever its notify type.
        if (!isMainProcessRunning) {
            launchInitActivity();
            finish();
            return;
        }

        boolean isMainActivityRunning = isMainActivityRunning();

        if (isMainActivityRunning) {
            // Prefer the wrapped intent from getIntent(Intent); fall back to this activity's own
            // intent when it is absent or doesn't resolve inside this app.
            Intent orgIntent = getIntent().getParcelableExtra(KEY_INTENT);
            if (orgIntent != null && !resolvesToOwnPackage(orgIntent)) {
                orgIntent = null;
            }
            if (orgIntent == null) {
                orgIntent = getIntent();
            }
            if (orgIntent != null) {
                // The push message id is copied onto the forwarded intent, so a wrapped intent
                // carries it even when only the outer intent had it.
                orgIntent.putExtra("AliAgooMsgID", msgId);
                boolean retForward = handleIntentWithHomeExist(orgIntent);
                if (!retForward && orgIntent == getIntent()) {
                    // Our own intent would only reopen this forwarder, so open the launcher instead.
                    launchInitActivity();
                } else if (!retForward) {
                    // setFlags replaces all of the wrapped intent's flags with SINGLE_TOP. When
                    // this activity's extras hold both receiverId and conversationId they are
                    // merged in, with the wrapped intent's values winning on shared keys because
                    // they are put into initExtras last.
                    orgIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle initExtras = getIntent().getExtras();
                    if (initExtras != null && initExtras.containsKey("receiverId") && initExtras.containsKey("conversationId")) {
                        if (orgIntent.getExtras() != null) {
                            initExtras.putAll(orgIntent.getExtras());
                        }
                        orgIntent.putExtras(initExtras);
                    }
                    startActivity(orgIntent);
                }
            }
        } else {
            // Main activity not running: if the app still has a real task, only chat taps with
            // conversation and receiver ids open the launcher; with no such task, the launcher
            // always opens.
            boolean hasTasks = mainProcessHasTasks();
            if (hasTasks) {
                checkNeedOpenChat(getIntent().getExtras());
            } else {
                launchInitActivity();
            }
        }
        // Reached on every path except the early return above, which finishes on its own.
        finish();
    }
}
