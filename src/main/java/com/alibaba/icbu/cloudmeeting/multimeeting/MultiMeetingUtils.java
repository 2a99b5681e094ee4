/*
 * Helpers for multi-person meetings. They detect whether a meeting or its answer flow is active,
 * resolve display names, and report user operations to the server off the main thread. The outcome
 * of each report request is tracked.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Build;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.AnswerMultiMeetingActivity;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import android.alibaba.openatm.model.ImUser;

import java.util.List;

/**
 * 音视频相关工具方法合集
 */
public class MultiMeetingUtils {

    public static boolean isInMultiMeeting() {
        // && binds tighter than ||, so this reads as (the presenter exists and has a config) or
        // the answer/permission page is on top.
        return MultiMeetingPresenter.hasInstance()
                && MultiMeetingPresenter.getInstance().getMultiMeetingConfig() != null || isInPrePage();
    }

    /**
     * 获取用户昵称
     *
     * @param userId 用户Id
     */
    public static String getNickName(String selfAliId, String userId) {
        ImUser user = ImEngine.withAliId(selfAliId).getImContactService().getUser(userId);
        // Falls back to the raw userId when the contact service has no user for it.
        if (user != null) {
            return user.getDisplayName();
        }
        return userId;
    }

    /**
     * 判断应用是否正在显示'音视频接听页'或者前置页面——GrantPermissionActivity(申请权限的页面)
     */
    public static boolean isInPrePage() {
        ActivityManager manager = (ActivityManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            ComponentName activity;
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            // Only the first app task's top activity is checked, and only on API 23+, where
            // AppTask.getTaskInfo().topActivity is available; otherwise activity stays null.
            if (appTasks.size() > 0 && Build.VERSION.SDK_INT >= 23) {
                activity = appTasks.get(0).getTaskInfo().topActivity;
            } else {
                activity = null;
            }
            if (activity != null) {
                String act = activity.getClassName();
                // A substring match, so any class whose name contains GrantPermissionsActivity
                // counts, whatever its package.
                if (act.contains("GrantPermissionsActivity")) {
                    return true;
                }
                return AnswerMultiMeetingActivity.class.getName().equals(act);
            }
        } catch (Exception e) {
        }
        // Reached with no top activity, on older API levels, or after any exception in the lookup.
        return false;
    }


    public static void reportEvent(String aliId, String meetingId, String operateType) {
        // Reports with an empty remark.
        reportEvent(aliId, meetingId, operateType, "");
    }

    public static void reportEvent(final String aliId, final String meetingId, String operateType, String remark) {
        // Built on the caller's thread and completed in the success or error callback: YES with
        // error 0, or NO with the exception text.
        TrackMap trackMap = new TrackMap("api", "reportOperate");
        trackMap.addMap("meetingId", meetingId)
                .addMap("currentTimestamp", System.currentTimeMillis())
                .addMap("businessLine", "zoomMeeting")
                .addMap("operateType", operateType)
                .addMap("clientInfo", SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
        // Runs the request on a network thread. An unsuccessful API result is turned into an
        // HttpException, so the error path sends the tracking event instead of the success path.
        Async.on(() -> {
            MtopResponseWrapper mtopResponseWrapper = new MultiMeetingApi_ApiWorker().reportOperate(aliId, meetingId, operateType, SourcingBase.getInstance().getRuntimeContext().getMtopAppkey(), remark);
            LogUtil.d("ICBU-Meeting_utils", "上报结果：" + mtopResponseWrapper.getDataAsJsonString());
            if (!mtopResponseWrapper.isApiSuccess()) {
                throw new HttpException("");
            }
            return null;
        }).success(result -> {
            trackMap.addMap("success", "YES").addMap("error", "0");
            MonitorTrackInterface.getInstance().sendCustomEvent("2022MC_Zoom_Meeting_Requet_Result", trackMap);
        }).error(e -> {
            trackMap.addMap("success", "NO").addMap("error", e.toString());
            MonitorTrackInterface.getInstance().sendCustomEvent("2022MC_Zoom_Meeting_Requet_Result", trackMap);
            e.printStackTrace();
        }).fireNetworkAsync();
    }

}
