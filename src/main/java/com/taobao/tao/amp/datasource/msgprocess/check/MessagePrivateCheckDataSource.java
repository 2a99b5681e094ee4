/*
 * Check data source for private chat messages. It wraps a private message processor in a check
 * decorator and forwards check-ID lookups and received batches to it. Status for a user is taken
 * from the shared factory using process type 3 and the uid. getCheckIdList looks that status up on
 * every call and hands it to the decorator.
 */
package com.taobao.tao.amp.datasource.msgprocess.check;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.datasource.msgprocess.IMPrivateMsgProcessor;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * 用户私聊消息的检查数据源
 */
public class MessagePrivateCheckDataSource extends MessageCheckDataSource{
    private static final String TAG = "amp_sdk:MessagePrivateCheckDataSource";
    /**
     * Each instance builds its own decorator around a private processor that logs under this
     * class's tag.
     */
    private IMMsgCheckProcessorDecorator processor = new IMMsgCheckProcessorDecorator(new IMPrivateMsgProcessor(TAG));

    static {
        ReportUtil.by(-1103097656);
    }

    @Override
    public List<String> getCheckIdList(AMPMessage message, List<AMPMessage> messageList, String uid) {
        // The status is fetched fresh on each call, so the decorator sees the factory's current
        // state for this uid.
        return processor.handleCheckIdList(message, messageList, getProcessStatus(uid), uid);
    }

    @Override
    public boolean handleReceivedMessage(String uid, List<AMPMessage> messageList, boolean end, String moduleName) {
        return processor.handleReceivedMessage(uid, messageList, end, moduleName);
    }

    @Override
    public MsgProcessStatus getProcessStatus(String uid) {
        return MsgProcessStatusFactory.getProcessStatus(getProcessType(), uid);
    }

    @Override
    public int getProcessType() {
        return 3;
    }
}
