/*
 * Process-wide singleton that formats events into log lines and hands them to LogClickedOperator
 * on a single background thread. init must run first: it creates the "log_track" executor and
 * takes the shared SdkBaseInfo. Each commit overload converts its arguments to strings and funnels
 * into the ten-argument commitEvent with type 1 (normal) or 2 (low frequency). That method stamps
 * thread, process and model data on the caller's thread, then queues the formatting and writing.
 * After uninit the executor is shut down and further commits are dropped until init runs again.
 */
package com.alibaba.tcms.track;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.track.operator.LogClickedOperator;
import com.alibaba.wxlib.util.PhoneInfo;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LogTrack {

    private static final String TAG = "LogTrack";

    /**
     * One worker thread, so log lines are written in the order they were submitted.
     */
    private ExecutorService executorService;
    private SdkBaseInfo logBaseInfo;

    private LogTrack() {};

    public static LogTrack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "log_track");
            }
        });
        // Holds a reference to the helper's single shared instance, so later setter calls on the
        // helper show up in new lines.
        logBaseInfo = SdkBaseInfoHelper.getInstance().getSdkBaseInfo();

        LogClickedOperator.getInstance().init(context);
    }

    /**
     * 关闭init(Context context)中创建的线程池，并清空基础信息
     * 若再次使用，需要调用init，重新分配
     */
    public void uninit() {

        if(executorService != null) {
            executorService.shutdown();
        }

        // Tasks still queued fall back to the helper's instance when this is null.
        logBaseInfo = null;
    }

    /**
     * Non-null arguments become strings through toString and null stays null, so a null argument
     * leaves an empty slot in the line.
     */
    public void commitLowEvent(String page, int eventId, Object arg1, Object arg2, Object arg3) {
        String param1 = null;
        String param2 = null;
        String param3 = null;

        if(arg1 != null) {
            param1 = arg1.toString();
        }
        if(arg2 != null) {
            param2 = arg2.toString();
        }
        if(arg3 != null) {
            param3 = arg3.toString();
        }
        commitEvent(2,String.valueOf(eventId), page, param1, param2, param3, null, null, false, null);
    }

    public void commitLowEvent(String eventName, Properties properties) {
        commitEvent(2,eventName, null, null, null, null, properties, null, false, null);
    }

    public void commitLowEvent(String eventName, Properties properties, boolean needReport) {
        commitEvent(2,eventName, null, null, null, null, properties, null, needReport, null);
    }

    public void commitLowEvent(String page, int eventId, String crashString) {
        commitEvent(2,String.valueOf(eventId), page, null, null, null, null, crashString, false, null);
    }


    /**
     * Same conversion as the low-frequency variant, but with type 1.
     */
    public void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3) {
        String param1 = null;
        String param2 = null;
        String param3 = null;

        if(arg1 != null) {
            param1 = arg1.toString();
        }
        if(arg2 != null) {
            param2 = arg2.toString();
        }
        if(arg3 != null) {
            param3 = arg3.toString();
        }
        commitEvent(1,String.valueOf(eventId), page, param1, param2, param3, null, null, false, null);
    }


    public void commitEvent(String page, int eventId, String crashString) {
        commitEvent(1,String.valueOf(eventId), page, null, null, null, null, crashString, false, null);
    }

    public void commitEvent(String eventName, Properties properties) {
        commitEvent(eventName, properties, false);
    }

    /**
     *
     * @param eventName
     * @param properties
     * @param needReport 是否上报到云加速
     */
    public void commitEvent(String eventName, Properties properties, boolean needReport) {
        // appkey is null here, so needReport alone never triggers a report from this or any other
        // short overload.
        commitEvent(1,eventName, null, null, null, null, properties, null, needReport, null);
    }

    /**
     * 记录一个业务日志
     * @param type 日志类型：低频日志(2)或普通日志(1)
     * @param eventName 事件id
     * @param page 业务页面信息
     * @param arg1 标记1
     * @param arg2 标记2
     * @param arg3 标记3
     * @param properties 键值对参数
     * @param crashString crash信息
     * @param needReport 是否发送到云加速
     * @param appkey 发送到云加速的appkey，为空时不上报
     */
    public void commitEvent(final int type, final String eventName, final String page,
                                 final String arg1, final String arg2, final String arg3, Properties properties,
                                 final String crashString, final boolean needReport, final String appkey) {
        // Events are silently dropped before init or after uninit.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        if(executorService == null || executorService.isTerminated()) {
            return;
        }

        // Thread and process ids are read on the caller's thread before the handoff, so tid is the
        // caller's thread and not "log_track".
        long tid = Thread.currentThread().getId();
        long pid = android.os.Process.myPid();

        if(properties == null) {
            properties = new Properties();
        }

        // The caller's own Properties object is modified in place and gains tid, pid and model
        // entries.
        properties.put("tid", "" + tid);
        properties.put("pid", "" + pid);
        properties.put("model", PhoneInfo.getBrand() + " " + PhoneInfo.getPhoneModel());

        // If the executor is shut down between the check above and execute, the rejection is
        // swallowed and the event is lost.
        try {
            final Properties finalProperties = properties;
            executorService.execute(new Runnable() {
                public void run() {
                    // Read into a local once, so a concurrent uninit cannot make the value null
                    // between the check and its use.
                    SdkBaseInfo logInfo = logBaseInfo;
                    if (logInfo == null) {
                        logInfo = SdkBaseInfoHelper.getInstance().getSdkBaseInfo();
                    }
                    LogParameter logParameter = new LogParameter(logInfo,
                            eventName, page, arg1, arg2, arg3, finalProperties, crashString, appkey
                    );
                    String content = logParameter.toString();
                    LogClickedOperator.getInstance().writeLog(content, type);
                    if (needReport) {
                        // A report needs both needReport and a non-empty appkey. The line is
                        // already written to the log either way.
                        if (TextUtils.isEmpty(appkey)) {
                            return;
                        }
                        TCMPushIO.getInstance().report(appkey, content);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void trunDebug(boolean b) {

    }

    /**
     * Holder class, so the instance is created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final LogTrack INSTANCE = new LogTrack();
    }

}
