/*
 * Base for wrappers around another message processor: by default handleReceivedMessage is
 * forwarded unchanged, and subclasses override it to add work before or after delegating.
 */
package com.taobao.tao.amp.datasource.msgprocess;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * Desc: 消息处理器的包装类
 */
public abstract class IMMsgProcessorDecorator implements IMsgProcessor {

    /**
     * Must be non-null before handleReceivedMessage runs, since the call is forwarded without a
     * check.
     */
    protected IMsgProcessor delegate;

    static {
        ReportUtil.by(-1814138204);
        ReportUtil.by(625197752);
    }

    public IMMsgProcessorDecorator(IMsgProcessor delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handleReceivedMessage(String identity, List<AMPMessage> list, boolean isLast,String traceId) {
        return delegate.handleReceivedMessage(identity, list, isLast,traceId);
    }
}
