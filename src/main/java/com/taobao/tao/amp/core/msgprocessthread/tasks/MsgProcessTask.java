/*
 * Base for units of work in message processing. run calls execute and catches any Exception, so a
 * failing task only logs a warning and a stack trace; Errors are not caught.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.utils.AmpLog;

public abstract class MsgProcessTask {
    private String TAG = "amp_sdk:MsgProcessTask";
    public static final String NORMAL_STATUS = "NORMAL";
    public static final String SHUTDOWN_STATUS = "SHUTDOWN";

    protected String status = NORMAL_STATUS;

    static {
        ReportUtil.trackClassLoad(1499536806);
    }

    public MsgProcessTask() {
        status = NORMAL_STATUS;
    }

    /**
     * Returns one of the MsgProcessTaskType codes.
     */
    abstract public int type();

    public String getStatus() {
        return status;
    }

    public void run() {
        try {
            execute();
        } catch (Exception e) {
            AmpLog.warn(TAG, "MsgProcessTask run error");
            e.printStackTrace();
        }
    }

    abstract public void execute();

    // optional
    public void onCancel() {

    }

}
