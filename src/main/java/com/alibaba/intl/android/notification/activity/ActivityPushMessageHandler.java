/*
 * Acts as a pass-through screen opened when a push notification is tapped. In onCreate it may
 * launch the landing page, then reports the message to PushCenter, then finishes itself. The
 * landing page is started only when isBackRunning judges the app to be in the background. The
 * landing intent comes from PushCenter and is cloned and pointed at this package before launch.
 * The StartupPointHost and page-info overrides label this page as a push launch for page-response
 * and tracking data.
 */
package com.alibaba.intl.android.notification.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.playback.StartupPointHost;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.intl.android.notification.PushCenter;

import java.util.List;

/**
 * 点击推送后的中转页面，处理落地页跳转及消息上报后立即关闭
 */
public class ActivityPushMessageHandler extends ParentBaseActivity implements StartupPointHost {

    /**
     * 判断是否在后台（锁屏也视为在后台）
     *
     * @param context
     * @return true 在后台
     */
    private static boolean isBackRunning(Application context) {
        // Starts as background, so any exception from the system-service checks below leaves the
        // result true.
        boolean isBack = true;
        try {
            //是否锁屏
            if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                return true;
            }
            // Only the single top task is requested; the app counts as foreground only when that
            // task's top activity is in this application's package.
            List<ActivityManager.RunningTaskInfo> taskInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(1);
            if (taskInfos.isEmpty()) {
                return true;
            }
            if (taskInfos.size() != 0) {
                // A top activity from any other package keeps isBack true.
                if (taskInfos.size() < 1 || context.getPackageName().equals(taskInfos.get(0).topActivity.getPackageName())) {
                    isBack = false;
                }
            }
        } catch (Exception e) {
        }
        return isBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            openLandingPage();
            PushCenter.getInstance().onLandingMessage(this, getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finish() sits in finally so the activity closes even when opening the landing page
            // or reporting throws.
            finish();
        }
        // Reached after finish(), which only requests closing, so page-response tracking is still
        // notified.
        notifyPageResponseLoadFinished();
    }

    /**
     * 必须是在后台进行的跳转才做如下的处理
     */
    private void openLandingPage() {
        if (isBackRunning(getApplication())) {
            Intent intent = PushCenter.getInstance().getLandingIntent();
            if (intent != null) {
                // Works on a clone so setComponent below does not alter the intent object returned
                // by PushCenter.
                intent = (Intent) intent.clone();
                // Keeps only the class name and binds it to this context's package; an intent with
                // no component throws here, and onCreate's catch then skips the report call.
                intent.setComponent(new ComponentName(this, intent.getComponent().getClassName()));
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean isGatheringPageResponseData() {
        return true;
    }

    @Override
    public String getPageResponseLoadDisplayLabel() {
        return "推送跳转中间页";
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first request and cached in the inherited mPageTrackInfo field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("push_message_handler");
        }
        return mPageTrackInfo;
    }

    @Override
    public String getLauncherSysType() {
        return "launchSysTypePush";
    }
}
