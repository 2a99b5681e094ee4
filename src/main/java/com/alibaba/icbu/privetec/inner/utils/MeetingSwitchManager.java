/*
 * Holds process-wide static switches for the call flow: the caller and receiver RTC mode strings,
 * plus two feature flags that are resolved lazily. The receiver mode is stored through
 * setReceiverSupportRtcMode, which accepts only a few strings and also re-runs the caller
 * initialisation. reset clears both mode strings, so the next getter call sets the receiver back
 * to "0". The signal-handler flag and the call-notify flag are cached once resolved, and reset
 * leaves them alone.
 */
package com.alibaba.icbu.privetec.inner.utils;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import android.alibaba.ab.interfaces.ABTestInterface;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.orange.OrangeConfig;
import com.alibaba.icbu.cloudmeeting.inner.utils.DebugCheckUtils;

public class MeetingSwitchManager {
    private static String callerSupportRtcMode;
    private static String receiverSupportRtcMode;
    /**
     * Null means not yet resolved; once set, the value is kept for the life of the process.
     */
    private static Boolean useNewSignalHandler;
    private static Boolean useNewCallNotify;

    public static String getCallerSupportRtcMode() {
        initCallerRtcMode();
        return callerSupportRtcMode;
    }

    public static String getReceiverSupportRtcMode() {
        initReceiverRtcMode();
        return receiverSupportRtcMode;
    }

    private static void initCallerRtcMode() {
        callerSupportRtcMode = "0";
    }

    /**
     * 接受方没有设置过支持类型时使用默认值"0"
     */
    public static void initReceiverRtcMode() {
        // A value stored by the setter is kept; only null, meaning never set or cleared by reset,
        // falls back to the default.
        if (receiverSupportRtcMode != null) {
            return;
        }

        receiverSupportRtcMode = "0";
    }

    public static boolean isUseNewSignalHandler() {
        if (useNewSignalHandler != null) {
            return useNewSignalHandler;
        }
        // Debug and HTTPS-hook runtimes take the local debug switch instead of the remote config
        // value.
        if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook() || SourcingBase.getInstance().
                getRuntimeContext().isDebug()){
            useNewSignalHandler = DebugCheckUtils.useNewSignalHandler;
            return useNewSignalHandler;
        }
        // An absent key defaults to "true"; any other string, even "True", gives false.
        useNewSignalHandler = "true".equals(OrangeConfig.getInstance().getConfig("changeFunction", "useNewSignalHandler", "true"));
        return useNewSignalHandler;
    }

    public static void reset(){
        callerSupportRtcMode = null;
        receiverSupportRtcMode = null;
    }

    /**
     * 是否禁用webrtc
     * @return 始终为true
     */
    public static boolean isForbidWebrtc() {
        return true;  //禁用
    }

    public static void setCallerSupportRtcMode(String callerSupportRtcMode) {
        MeetingSwitchManager.callerSupportRtcMode = callerSupportRtcMode;
        LogUtil.d("ICBU-Meeting_swithchManager","设置发起方支持类型:"+callerSupportRtcMode);
    }

    public static void setReceiverSupportRtcMode(String receiverSupportRtcMode) {
        if (TextUtils.isEmpty(receiverSupportRtcMode)) {
            MeetingSwitchManager.receiverSupportRtcMode = "0";
        } else {
            //只接受"0"、"1"、"3"这几种类型，其他值忽略
            if ("1".equals(receiverSupportRtcMode) || "0".equals(receiverSupportRtcMode) || "3".equals(receiverSupportRtcMode) || receiverSupportRtcMode == null) {
                MeetingSwitchManager.receiverSupportRtcMode = receiverSupportRtcMode;
                LogUtil.d("ICBU-Meeting_swithchManager","设置接受方支持类型:"+receiverSupportRtcMode);
                initCallerRtcMode();
            }
        }
    }

    public static boolean useNewCallNotify() {
        if (useNewCallNotify != null) {
            return useNewCallNotify;
        }
        // A null bucket is not cached, so the lookup repeats on every call until a bucket arrives;
        // only "new" turns the flag on.
        String bucketId = ABTestInterface.getDp().getBucket("video_call_optimize");
        if (bucketId == null) {
            return false;
        } else {
            useNewCallNotify = "new".equals(bucketId);
        }
        return useNewCallNotify;
    }
}
