/*
 * Broadcast counterpart of the notification forwarder, used for circles and client-push taps.
 * getForwardIntent wraps a target broadcast, a type and push parameters. onReceive tracks the
 * click and reports a circles read when push parameters exist. Then, if the main process and a
 * MainActivity task are running, it re-sends the wrapped broadcast inside this package; otherwise
 * it opens the launcher unless a task of this package is running. The notifyType field carries the
 * type from onReceive into launchInitActivity.
 */
package com.taobao.qianniu.ui.hint;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.notification.NotificationMonitorMC;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.desktop.tab.TabType;

import java.util.HashMap;
import java.util.List;

public class NotificationForwardBroadcastReceiver extends BroadcastReceiver {

    public static final int TYPE_CLIENT_PUSH = 1;

    /**
     * Also the default when the incoming intent has no type extra, so untyped taps are tracked and
     * launched as circles.
     */
    public static final int TYPE_CIRCLES = 2;

    private static final String KEY_INTENT = "ki";

    private static final String KEY_TYPE = "kt";

    private final static String TAG = "NotificationForwardBroadcastReceiver";

    private static final String KEY_PUSH_PARAMS = "ktp";

    /**
     * Set at the start of each onReceive and read later by launchInitActivity; it must be assigned
     * before any launcher call.
     */
    private int notifyType;

    static {
        ReportUtil.by(-557507248);
    }

    /**
     * pushParams may be null, and then onReceive skips both the parameterized click and the
     * circles read report. The timestamp type keeps pending intents from matching each other, as
     * in the activity version.
     */
    public static Intent getForwardIntent(Intent targetIntent, int type, HashMap<String, String> pushParams) {
        Intent mainIntent = new Intent(AppContext.getInstance().getContext(), NotificationForwardBroadcastReceiver.class);
        mainIntent.putExtra(KEY_INTENT, targetIntent);
        mainIntent.putExtra(KEY_TYPE, type);
        mainIntent.putExtra(KEY_PUSH_PARAMS, pushParams);
        //每次设置不同的type,使各个intent互不相同
        mainIntent.setType(String.valueOf(System.currentTimeMillis()));
        return mainIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isMainProcessRunning = Utils.isProcessRunning(AppContext.getInstance().getContext().getPackageName());
        LogUtil.d(TAG, "onCreate -- isMainProcessRunning " + isMainProcessRunning);
        NotificationMonitorMC.parseMarkParams(intent);
        notifyType = intent.getIntExtra(KEY_TYPE, TYPE_CIRCLES);
        // Any type other than circles, including unknown values, is tracked as a client push.
        if (notifyType == TYPE_CIRCLES) {
            QnTrackUtil.ctrlClick("Page_notification", "a271p.8147179", "button-qn_circles");
        } else {
            //其他类型按客户端推送统计
            QnTrackUtil.ctrlClick("Page_notification", "a271p.8147179", "button-client_push");
        }

        if (intent.getSerializableExtra(KEY_PUSH_PARAMS) != null) {
            HashMap paramsMap = (HashMap) intent.getSerializableExtra(KEY_PUSH_PARAMS);
            QnTrackUtil.ctrlClickWithParam("Page_Alisupplier", "a271x.11427699", "button-notificationClick", paramsMap);
            IFMService service = ServiceManager.getInstance().getService(IFMService.class);

            // The read is reported only when the circles service is registered. The message id
            // comes from the push parameters under "messageId".
            if (service != null) {
                service.trackCirclesOperator(-1L, "read", (String) paramsMap.get("messageId")
                        , "qn_headline.metaQ.read.01", "0001", -1L);
            }
        }

        // A receiver has nothing to finish, so it simply returns after starting the launcher.
        if (!isMainProcessRunning) {
            //主进程没在运行就直接启动首页
            launchInitActivity();
            return;
        }
        boolean isMainActivityRunning = isMainActivityRunning();
        LogUtil.d(TAG, "onCreate -- isMainActivityRunning " + isMainActivityRunning);

        //MainActivity正在运行
        if (isMainActivityRunning) {
            Intent packedIntent = intent.getParcelableExtra(KEY_INTENT);
            //转发包装的广播
            Context appContext = AppContext.getInstance().getContext();
            // The broadcast is re-sent only when it names no component or a component in this
            // package. setPackage then limits delivery to this app's receivers. If no intent was
            // wrapped, nothing happens.
            if (packedIntent != null) {
                String ownPackage = appContext.getPackageName();
                ComponentName component = packedIntent.getComponent();
                if (component == null || ownPackage.equals(component.getPackageName())) {
                    packedIntent.setPackage(ownPackage);
                    appContext.sendBroadcast(packedIntent);
                }
            }
        } else {
            //MainActivity没在运行
            if (mainProcessHasTasks()) {
                LogUtil.d(TAG, "onCreate -- ignore,cause : workflow maybe running ");
            } else {
                //主进程没有正在进行的任务,重新启动
                launchInitActivity();
            }
        }
    }

    private void launchInitActivity() {
        LogUtil.d(TAG, "onCreate -- launchInitActivity");
        // Circles clicks open the launcher on the headline tab with the "hot" page. Every other type opens
        // the launcher with no extras.
        if (notifyType == TYPE_CIRCLES) {
            //进首页的圈子页面
            Bundle extra = new Bundle();
            extra.putString("key_tab_code", TabType.HEADLINE.getCode());
            extra.putString("key_page_code", "hot");
            UIPageRouter.startActivity(AppContext.getInstance().getContext(), "qn_launcher", extra);
        } else {
            UIPageRouter.startActivity(AppContext.getInstance().getContext(), "qn_launcher", null);
        }
    }

    /**
     * Returns true for any task based in this package with running activities. Unlike the activity
     * version, it makes no exception for the forwarder being on top.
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
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the base activity's class name is checked, with a suffix match and no package check; a
     * MainActivity that is only on top does not count.
     */
    private boolean isMainActivityRunning() {
        //根据上下文获取ActivityManager
        ActivityManager activityManager = (ActivityManager) AppContext.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            // 检查栈底activity的类名
            //这里使用endsWith 而不是equals
            if (info.baseActivity.getClassName().endsWith("MainActivity")) {
                return true;
            }
        }
        return false;
    }
}
