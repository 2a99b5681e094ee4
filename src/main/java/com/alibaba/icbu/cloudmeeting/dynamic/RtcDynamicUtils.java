/*
 * Static entry points that forward init, install checks and install requests to the manager
 * returned by DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().
 */
package com.alibaba.icbu.cloudmeeting.dynamic;

import android.app.Activity;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;

public class RtcDynamicUtils {
    private static final String TAG = "ICBU-Meeting_rtcdynamic";

    /**
     * When the module is already installed, the libraries are loaded at once. Otherwise a
     * background, non-user-triggered install starts only outside AAB builds, so an AAB build that
     * lacks the module does nothing here.
     */
    public static void init() {
        if (isInstalled()) {
            initSo(true);
            LogUtil.d(TAG, "动态模块已安装，直接初始化so库");
        } else if (!SourcingBase.getInstance().getRuntimeContext().isAAB()){
            startInstall(null, false);
        }
    }

    public static void initSo(boolean waitInstalled) {
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().initSo(waitInstalled);
    }

    public static boolean isInstalled() {
        return DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().isInstalled();
    }

    public static void startInstall(Activity activity, boolean isUserTrigger) {
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().dynamicInstall(activity, isUserTrigger);
    }
}
