/*
 * Check data source for group messages. It wraps a group message processor in a check decorator
 * and forwards both check-ID lookups and received batches to it. A user's status comes from the
 * shared factory, keyed by process type 4 and the uid. getCheckIdList passes that status to the
 * decorator along with the messages.
 */
package com.taobao.tao.amp.datasource.msgprocess.check;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.datasource.msgprocess.IMGroupMsgProcessor;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * 群消息的检查数据源
 */
public class MessageGroupCheckDataSource extends MessageCheckDataSource{
    private static final String TAG = "amp_sdk:MessageGroupCheckDataSource";
    /**
     * Each instance builds its own decorator around a group processor that logs under this class's
     * tag.
     */
    private IMMsgCheckProcessorDecorator processor = new IMMsgCheckProcessorDecorator(new IMGroupMsgProcessor(TAG));

    static {
        ReportUtil.by(-1227890740);
    }

    @Override
    public List<String> getCheckIdList(AMPMessage message, List<AMPMessage> messageList, String uid) {
        // The user's status is fetched first so the decorator can judge the candidate IDs against
        // it.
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
        return 4;
    }
}
