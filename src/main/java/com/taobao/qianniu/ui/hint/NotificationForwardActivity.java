/*
 * Receives notification taps, records tracking events, then decides where to send the user based
 * on whether the main process and a MainActivity task are running. Static factory methods build
 * intents aimed at this activity, either carrying a notify type, account id and message-center
 * fields, or wrapping an arbitrary intent under KEY_INTENT. onCreate either opens the launcher,
 * sends WW and MC types through handleIntent, or starts the wrapped intent. On every path it then
 * finishes itself without a transition animation, so the forwarder is never seen.
 */
package com.taobao.qianniu.ui.hint;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.notification.NotificationMonitorMC;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.tab.TabType;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.taobao.daldafen.module.login.mutilaccount.model.StepLoadingController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接住千牛的通知,负责分发处理
 */
public class NotificationForwardActivity extends BaseFragmentActivity {

    private final static String TAG = "NotificationForwardActivity";

    private static final String KEY_NOTIFY_TYPE = "key_notify_type";

    private static final String KEY_SWITCH_ACCOUNT_ID = "acc_id";

    private static final String KEY_LOGOUT_ACCOUNT_ID = "logout_id";

    private static final String KEY_MODULE_CONFIG_REMOTE = "mod_cfg_remote";

    private static final String KEY_MC_CATEGORY_CODE = "mc_category_code";

    private static final String KEY_MC_FOLDER_ID = "mc_folder_id";

    private static final String KEY_FROM = "from";

    /**
     * Extra that holds the intent wrapped by getIntent(Intent); onCreate reads it back and starts
     * it when handleIntent does not take it.
     */
    private static final String KEY_INTENT = "ki";

    /**
     * 千牛通知点击内容类别
     **/
    public static final int VALUE_NOTIFY_TYPE_WW = 2;

    /**
     * handleIntent sends this type to the message-center detail flow of mStepLoadingController,
     * and WW to a conversation page; every other value is not handled there.
     */
    public static final int VALUE_NOTIFY_TYPE_MC = 4;

    protected StepLoadingController mStepLoadingController = new StepLoadingController();

    private AccountManager mAccountManager;

    static {
        ReportUtil.by(1010453391);
    }

    public NotificationForwardActivity() {
        // Looked up once per instance; handleIntent uses it to decide whether the target account
        // is logged in.
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * KEY_FROM is always 6 here, which handleIntent passes on in the MC branch (it reads -1 when
     * absent). setFlags leaves NEW_TASK as the only flag, which Android needs when the start comes
     * from the application context.
     */
    public static Intent getJumpIntent(String accountId, String folderId, String categoryCode, int notifyType) {
        Intent mainIntent = new Intent(AppContext.getInstance().getContext(), NotificationForwardActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(KEY_NOTIFY_TYPE, notifyType);
        extras.putString(KEY_SWITCH_ACCOUNT_ID, accountId);
        extras.putInt(KEY_FROM, 6);
        extras.putString(KEY_MC_FOLDER_ID, folderId);
        extras.putString(KEY_MC_CATEGORY_CODE, categoryCode);
        mainIntent.putExtras(extras);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mainIntent;
    }

    /**
     * The user id goes under the account-id key, and handleIntent passes it on as
     * "select_account".
     */
    public static Intent getWWIntent(String userId) {
        Intent mainIntent = new Intent(AppContext.getInstance().getContext(), NotificationForwardActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(KEY_NOTIFY_TYPE, VALUE_NOTIFY_TYPE_WW);
        extras.putString(KEY_SWITCH_ACCOUNT_ID, userId);
        mainIntent.putExtras(extras);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mainIntent;
    }

    /**
     * No account id is set, so handleIntent calls getAccount with null, and the WW branch then
     * depends on what that lookup returns.
     */
    public static Intent getXPushWWIntent() {
        Intent mainIntent = new Intent(AppContext.getInstance().getContext(), NotificationForwardActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(KEY_NOTIFY_TYPE, VALUE_NOTIFY_TYPE_WW);
        mainIntent.putExtras(extras);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mainIntent;
    }

    /**
     * Static overload that takes an Intent; inside onCreate the no-argument getIntent() still
     * returns the intent that launched this activity.
     */
    public static Intent getIntent(Intent i) {
        //使用NotificationForwardActivity来处理原生的intent
        Intent mainIntent = new Intent(AppContext.getInstance().getContext(), NotificationForwardActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra(KEY_INTENT, i);
        //每次设置不同的type,使各个intent互不相同
        mainIntent.setType(String.valueOf(System.currentTimeMillis()));
        return mainIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QnTrackUtil.updatePageName(this, "Page_notification", "a271p.8147179");
        overridePendingTransition(0, 0);
        // The main process is found by the package name, which is its process name unless the app
        // overrides it.
        boolean isMainProcessRunning = Utils.isProcessRunning(AppContext.getInstance().getContext().getPackageName());
        LogUtil.d(TAG, "onCreate -- push-click, isMainProcessRunning " + isMainProcessRunning);
        NotificationMonitorMC.parseMarkParams(getIntent());
        QnTrackUtil.ctrlClick("Page_notification", "a271p.8147179", "button-system_msg");

        Intent intent = getIntent();
        // The custom click event is sent only when a non-empty "nttag" extra is present.
        String tag = intent.getStringExtra("nttag");
        if (!TextUtils.isEmpty(tag)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tag", tag);
            QnTrackUtil.commitCustomUTEvent("Page_SystemNotifiction",
                    2101, "Page_SystemNotifiction_Push_Click",
                    null, null, map);
        }

        //推送参数跟踪
        if (getIntent().getSerializableExtra("key_push_params") != null) {
            HashMap paramsMap = (HashMap) getIntent().getSerializableExtra("key_push_params");
            QnTrackUtil.ctrlClickWithParam("Page_Alisupplier", "a271x.11427699", "button-notificationClick", paramsMap);
            // businessName is added only after the click is tracked, and the same map is then sent
            // as the monitor event.
            paramsMap.put("businessName", "pushClick");
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, paramsMap);
            String messageId = intent.getStringExtra("notification_push_msg_id");
            if (!StringUtils.isEmpty(messageId)) {
                TaobaoRegister.g(AppContext.getInstance().getContext(), messageId, null);
            }
        } else if (getIntent().getStringExtra("key_im_push") != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("businessName", "imPushClick");
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, paramsMap);
        }

        // With no main process there is nothing to forward to. The launcher opens with this
        // intent's extras, and finish is called here because the return skips the final finish.
        if (!isMainProcessRunning) {
            //主进程没在运行就直接启动首页
            launchInitActivity();
            finish();
            return;
        }
        boolean isMainActivityRunning = isMainActivityRunning();
        LogUtil.i(TAG, "onCreate -- push-click, isMainActivityRunning " + isMainActivityRunning);

        //MainActivity正在运行
        if (isMainActivityRunning) {
            // Set only when this activity was started through getIntent(Intent); otherwise the
            // activity's own intent is used directly.
            Intent packedIntent = getIntent().getParcelableExtra(KEY_INTENT);
            if (packedIntent == null) {
                //没有包装的intent时直接处理当前intent
                packedIntent = getIntent();
            }
            Intent finalIntent = packedIntent;
            if (finalIntent != null) {
                // handleIntent returns false for every notify type except WW and MC, and also when
                // the type is missing. In those cases the intent is started as is, except this
                // activity's own intent, which would only reopen it: the launcher opens instead.
                boolean handled = handleIntent(finalIntent);
                // The identity check is true only when no wrapped intent was present.
                if (!handled && finalIntent == getIntent()) {
                    launchInitActivity();
                } else if (!handled) {
                    // setFlags drops any flags the wrapped intent had, such as NEW_TASK. That flag
                    // is not needed here because the start comes from this activity.
                    finalIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle extra = getIntent().getExtras();
                    // 带会话参数时合并extras
                    if (extra != null && extra.containsKey("receiverId") && extra.containsKey("conversationId")) {
                        if (finalIntent.getExtras() != null) {
                            extra.putAll(finalIntent.getExtras());
                        }
                        finalIntent.putExtras(extra);
                    }
                    LogUtil.w(TAG, "Intent: " + finalIntent.getExtras());
                    // Started only when the intent resolves to an activity in this package;
                    // otherwise nothing opens and the activity just finishes.
                    if (isOwnActivity(finalIntent)) {
                        startActivity(finalIntent);
                    }
                }
            }
        } else {
            //MainActivity没在运行
            if (mainProcessHasTasks()) {
                LogUtil.d(TAG, "onCreate -- push-click, ignore,cause : workflow maybe running ");
                checkNeedOpenChat(getIntent().getExtras());
            } else {
                //主进程没有正在进行的任务,重新启动
                launchInitActivity();
            }
        }
        finish();
    }

    /**
     * Opens the launcher on the message tab and copies all original extras after setting it. A key_tab_code
     * in the original intent therefore replaces the default tab.
     */
    private void launchInitActivity() {
        LogUtil.d(TAG, "onCreate -- launchInitActivity");
        Bundle extra = new Bundle();
        extra.putString("key_tab_code", TabType.QN_SESSION.getCode());

        //带上原intent的extras参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            LogUtil.d(TAG, "onCreate -- launchInitActivity:" + getIntent().getExtras());
            extra.putAll(getIntent().getExtras());
        }

        // Started from this activity with the merged bundle, before this activity finishes.
        UIPageRouter.startActivity(this, "qn_launcher", extra);
    }

    /**
     * resolveActivity returns null when no activity matches, and then the intent counts as
     * foreign.
     */
    private boolean isOwnActivity(Intent intent) {
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && TextUtils.equals(component.getPackageName(), getPackageName());
    }

    /**
     * Both conversationId and receiverId are needed. Only then does the launcher open with all the
     * extras, so it can reach the chat. Otherwise nothing is started.
     */
    private void checkNeedOpenChat(Bundle extra) {
        if (extra != null) {
            LogUtil.w(TAG, "checkNeedOpenChat:" + extra);
            if (extra.containsKey("conversationId") && extra.containsKey("receiverId")) {
                launchInitActivity();
            }
        }
    }

    /**
     * Looks at up to 100 tasks from getRunningTasks. It returns true for the first task whose base
     * activity is in this package and that has running activities, unless its top is this
     * forwarder. For example, if the only task is ours with NotificationForwardActivity on top,
     * the result is false and onCreate restarts through the launcher.
     */
    private boolean mainProcessHasTasks() {
        String packageName = AppContext.getInstance().getContext().getPackageName();
        //根据包名获取Task信息列表
        ActivityManager activityManager = (ActivityManager) AppContext.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : tasks) {
            // 通过baseActivity.getPackageName() 获取到包名后与context.getPackageName()匹配
            if (info.baseActivity.getPackageName().equals(packageName)) {
                if (info.numRunning > 0) {
                    //栈顶是本转发页的任务不算
                    if (info.topActivity.getClassName().endsWith("NotificationForwardActivity")) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any task whose base or top class name ends in "MainActivity" counts, and no package is
     * checked, so a matching class in another app's task also gives true.
     */
    private boolean isMainActivityRunning() {
        //根据上下文获取ActivityManager
        ActivityManager activityManager = (ActivityManager) AppContext.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            // 检查栈底和栈顶activity的类名
            //这里使用endsWith 而不是equals
            if (StringUtils.endsWith(info.baseActivity.getClassName(), "MainActivity")
                    || StringUtils.endsWith(info.topActivity.getClassName(), "MainActivity")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Returns true only for the WW and MC types. A missing type reads as -1 and is not handled.
     * The account counts as logged in only when it exists and its survive status is 1.
     */
    private boolean handleIntent(Intent intent) {
        LogUtil.w(TAG, "handleIntent : " + intent.toString());
        boolean handled = false;
        if (intent != null) {
            int notifyType = intent.getIntExtra(KEY_NOTIFY_TYPE, -1);
            String userId = intent.getStringExtra(KEY_SWITCH_ACCOUNT_ID);
            boolean hasLoginAccount;

            Account targetAccount = mAccountManager.getAccount(userId);
            // The boxed status is null-checked before the comparison, because unboxing null would
            // throw.
            if (targetAccount != null && targetAccount.getSurviveStatus() != null &&
                    targetAccount.getSurviveStatus() == 1) {
                hasLoginAccount = true;
            } else {
                hasLoginAccount = false;
            }

            // A logged-in account goes straight to the conversation page with select_account set.
            // Otherwise MainActivity opens on the session tab for conversations.
            if (notifyType == VALUE_NOTIFY_TYPE_WW) {
                Bundle bundle = new Bundle();
                bundle.putString("select_account", userId);
                Intent targetIntent = null;
                if (hasLoginAccount) {
                    targetIntent = UIPageRouter.createIntent(AppContext.getInstance().getContext(), "ww_conversation", bundle);
                } else {
                    targetIntent = MainActivity.getMainActivityIntentForConv(AppContext.getInstance().getContext(), TabType.QN_SESSION, true);
                }
                startActivity(targetIntent);
                handled = true;
            } else if (notifyType == VALUE_NOTIFY_TYPE_MC) {
                // ntfrom, bdt and en are passed through unchanged. A logged-in account switches
                // and then opens the detail, passing the from value. Otherwise jumpMCDetail is
                // called, which takes no from value.
                String ntfrom = intent.getStringExtra("ntfrom");
                String bdt = intent.getStringExtra("bdt");
                String en = intent.getStringExtra("en");
                if (hasLoginAccount) {
                    mStepLoadingController.switchAccountAndJumpMCDetail(this, userId,
                            intent.getStringExtra(KEY_MC_CATEGORY_CODE),
                            intent.getIntExtra(KEY_FROM, -1), ntfrom, bdt, en, null);
                } else {
                    mStepLoadingController.jumpMCDetail(this, userId, intent.getStringExtra(KEY_MC_CATEGORY_CODE), ntfrom, bdt, en, null);
                }
                handled = true;
            }
        }
        return handled;
    }
}
