/*
 * Task of type 0 whose execute does nothing; it only stores the given text in the inherited status
 * field.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.system;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;

/**
 * 关闭线程池任务
 */
public class ShutdownMsgProcessTask extends MsgProcessTask {
    static {
        ReportUtil.by(-1223378250);
    }

    public ShutdownMsgProcessTask(String msg){
        this.status = msg;
    }
    @Override
    public int type() {
        return 0;
    }

    @Override
    public void execute() {
        //do nothing
    }
}
