/*
 * Helpers for the call flow: they work out which id in a signal belongs to the local user, look up
 * a peer's display name and avatar, detect a 64-bit process, and decide whether a meeting is
 * already busy. isPriveTecOn is the busy check. It first needs the meeting module to be installed.
 * It then reports busy if the current task's top screen is a permission or call page, if a
 * floating meeting window is showing, or if the meeting manager's flag is set. It sends one
 * tracking event naming the first reason that matched. The helpers keep no state of their own.
 */
package com.alibaba.icbu.privetec.inner.utils;

import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingDetailActivity;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallMakeWaitingActivityForAliRtc;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivity;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivityForAliRtc;
import com.alibaba.icbu.cloudmeeting.inner.ui.floating.FloatWindowManager;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImUser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;

public class MeetingUtil {

    private static final String MEETING_PROCESS_NAME = ":privetec";

    /**
     * 区分信令中哪个alid是自己的，哪个是对方的
     *
     * @param meetingSignalData
     * @return first = self alid second = target alid
     */
    public static Pair<String, String> correctId(MeetingSignalData meetingSignalData) {
        String currentLoginId = MemberInterface.getInstance().getCurrentAccountAlid();
        // The signed-in id is compared with contactAliId first, so if both fields held that id,
        // contactAliId would come first in the pair.
        if (currentLoginId.equals(meetingSignalData.contactAliId)) {
            return new Pair<String, String>(meetingSignalData.contactAliId, meetingSignalData.aliId);
        } else if (currentLoginId.equals(meetingSignalData.aliId)) {
            return new Pair<String, String>(meetingSignalData.aliId, meetingSignalData.contactAliId);
        } else {
            //多端，需要判断
            String loginId = ImIdHelper.getInstance().loginIdBySelfAliId(meetingSignalData.contactAliId);
            if (loginId != null) {
                if (MemberInterface.getInstance().getAccountInfoByLoginId(loginId) != null) {
                    return new Pair<String, String>(meetingSignalData.contactAliId, meetingSignalData.aliId);
                } else {
                    return new Pair<String, String>(meetingSignalData.aliId, meetingSignalData.contactAliId);
                }
            }
            return new Pair<String, String>(meetingSignalData.aliId, meetingSignalData.contactAliId);
        }
    }

    public static Pair<String, String> getTargetNameAndAvatar(String loginId, String targetId) {
        // Looks the target up through the IM contact service bound to loginId; a missing user or
        // profile yields the raw target id as the name and an empty avatar.
        final ImUser user = ImEngine.withAliId(loginId).getImContactService().getUser(targetId);
        if (user != null && user.getUserProfile() != null) {
            return new Pair<>(user.getDisplayName(), user.getUserProfile().getAvatar());
        } else {
            return new Pair<>(targetId, "");
        }
    }

    public static boolean is64bitCPU() {
        // On API 23 and later the platform answers directly; older versions probe the runtime
        // library path first and then the ABI list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }
        ClassLoader cl = SourcingBase.getInstance().getApplicationContext().getClassLoader();
        String libPath = null;

        try {
            // Reflectively calls findLibrary("art") on the app class loader; a returned path
            // containing "lib64" means 64-bit, and any other non-null path means 32-bit.
            Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            if (findLibraryMethod != null) {
                Object pathObj = findLibraryMethod.invoke(cl, "art");
                if (pathObj != null) {
                    libPath = (String)pathObj;
                    if (libPath.contains("lib64")) {
                        return true;
                    }
                    return false;
                }
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }

        String cpuAbi = null;
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI; for example,
        // ["arm64-v8a", "armeabi-v7a"] gives true.
        String[] abis = android.os.Build.SUPPORTED_ABIS;
        if (abis.length > 0) {
            cpuAbi = abis[0];
        }

        if (cpuAbi != null && cpuAbi.contains("arm64")) {
            return true;
        }

        return false;
    }

    /**
     * 是否处在cloudMeeting界面或者是否处于cloudMeeting流程
     *
     * @param context 未使用
     * @return 同 {@link #isPriveTecOn()}
     */
    @Deprecated
    public static boolean isPriveTecOn(Context context) {
        return isPriveTecOn();
    }

    /**
     * 是否是参会界面的前置页面如权限、寻呼、等待接听页面等
     * 判断逻辑为检查当前任务的顶部界面
     * api 23以下不获取顶部界面，直接返回false
     * @param activityManager
     * @return 是否处在前置页面
     */
    private static boolean isInPrePage(ActivityManager activityManager) {
        try {
            // Only the first app task is examined, and any exception from the task query is
            // swallowed and treated as not being on a pre-page.
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            ComponentName taskTopActivity = null;
            if(tasks.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityManager.RecentTaskInfo taskInfo = tasks.get(0).getTaskInfo();
                taskTopActivity = taskInfo.topActivity;
            }

            if(taskTopActivity != null) {
                String activityName = taskTopActivity.getClassName();
                // The system permission screen is matched by a substring of its class name, while
                // the call pages must match their full class names exactly.
                if(activityName.contains("GrantPermissionsActivity")) {
                    return true;
                } else {
                    return CallWaitingAnswerActivity.class.getName().equals(activityName)
                            || CallWaitingAnswerActivityForAliRtc.class.getName().equals(activityName)
                            || CallMakeWaitingActivityForAliRtc.class.getName().equals(activityName)
                            || IcbuMeetingDetailActivity.class.getName().equals(activityName);
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否处在参会前置流程界面(前置页面或已在进行中)
     * @return  是否忙
     */
    public static boolean isPriveTecOn() {
        // Checks run in a fixed order and stop at the first hit, so each call sends at most one
        // busy event, naming the earliest reason.
        ActivityManager am = (ActivityManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        if(am == null){
            return false;
        }
        // If isMeetingInstalled reports false, no page, window or flag is consulted and the answer
        // is not busy.
        if(!DynamicMeetingUtils.isMeetingInstalled()) {
            return false;
        }

        if (isInPrePage(am)){
            TrackUtil.sendCustomEvent("2022MC_Meeting_BUSY", new TrackMap("reason","MeetingInPrePage"));
            return true;
        }

        if(FloatWindowManager.getInstance().isFloatWindowShowing()) {
            TrackUtil.sendCustomEvent("2022MC_Meeting_BUSY", new TrackMap("reason","MeetingFloatWindowShowing"));
            return true;
        }

        // Static flag held by IcbuMeetingManager; this method only reads it.
        if (IcbuMeetingManager.mIsMeetingOn) {
            TrackUtil.sendCustomEvent("2022MC_Meeting_BUSY", new TrackMap("reason","MeetingOnFlagTrue"));
            return true;
        }
        return false;
    }
}
