/*
 * Wraps the meeting module's on-demand download and native-library loading behind static calls.
 * Installation goes through AliyunDynamicManager.getManager(), while install state, listeners,
 * refusal and library loading go through the RTC manager from DynamicMeetingManagerHolder.
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.app.Activity;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.icbu.cloudmeeting.dynamic.aliyun.AliyunDynamicManager;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;

public class DynamicMeetingUtils {

    public static final int MEETING_REQUEST_CODE = 1022;

    /**
     * Skips installing entirely when isAAB() reports true; otherwise the activity and isFromUser
     * are passed on unchanged, and the activity may be null.
     */
    public static void dynamicDownload(boolean isFromUser,  Activity activiy) {
        if(!SourcingBase.getInstance().getRuntimeContext().isAAB()){
            AliyunDynamicManager.getManager().dynamicInstall(activiy, isFromUser);
        }
    }

    public static void addLoadListener(OnLoadListener listener){
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().addLoadListener(listener);
    }



    /**
     * Starts a non-user install with no activity; it has no effect when isAAB() is true.
     */
    public static void dynamicInitMeeting() {
        dynamicDownload(false, null);
    }

    /**
     * Loads the meeting module's native libraries through the RTC dynamic manager; aSync as in
     * its initSo.
     */
    public static void initSoLibrary(boolean aSync) {
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().initSo(aSync);
    }

    public static boolean isMeetingInstalled(){
        return DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().isInstalled();
    }

    public static  void onUserRefuseDownload(){
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().onUserRefuseDownload();
    }


    public static void removeLoadListener(OnLoadListener listener){
        DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().removeLoadListener(listener);
    }

}
