/*
 * Abstract check task that carries the message being checked; subclasses fill the protected field
 * in their constructors, and getMessage exposes it.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.check;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

public abstract class IMMessageCheckTask extends MsgProcessTask {

    protected AMPMessage message;

    static {
        ReportUtil.trackClassLoad(666986372);
    }

    public AMPMessage getMessage() {
        return message;
    }
}
