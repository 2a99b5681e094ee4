/*
 * Sync data source for private chat messages. Received batches go directly to a private processor,
 * without a check decorator. Status is fetched from the shared factory under process type 1 and
 * the user ID. The base class's syncMessage uses this type for the request and calls these
 * methods.
 */
package com.taobao.tao.amp.datasource.msgprocess.sync;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.datasource.msgprocess.IMPrivateMsgProcessor;
import com.taobao.tao.amp.datasource.msgprocess.IMsgProcessor;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * 用户私聊消息的同步数据源
 */
public class MessagePrivateSyncDataSource extends MessageSyncDataSource {
    private static final String TAG = "amp_sdk:MessagePrivateSyncDataSource";
    /**
     * Each instance has its own processor, which logs under this class's tag.
     */
    private IMsgProcessor processor = new IMPrivateMsgProcessor(TAG);

    static {
        ReportUtil.by(1279443406);
    }

    @Override
    public boolean handleReceivedMessage(String uid, List<AMPMessage> messageList, boolean end, String moduleName) {
        // The end flag and module name pass through unchanged.
        return processor.handleReceivedMessage(uid, messageList, end, moduleName);
    }

    @Override
    public MsgProcessStatus getProcessStatus(String uid) {
        return MsgProcessStatusFactory.getProcessStatus(getProcessType(), uid);
    }

    @Override
    public int getProcessType() {
        return 1;
    }
}
