/*
 * Turns remote-call outcomes for conversation operations into success or failure callbacks on a
 * MessageConversationOperationListener, delivering every callback on the messagekit pool. On
 * success, the subclass's onProcessResult builds the operation object, and its isSuccess flag
 * decides which callback fires. On either error path, an operation is built from the raw response,
 * forced to unsuccessful and passed to the failure callback with its own error message. With a
 * null listener every callback does nothing, and onProcessResult is never called.
 */
package com.taobao.tao.amp.datasource.innerlistener;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.listener.conversation.MessageConversationOperationListener;
import com.taobao.tao.amp.model.MessageConversationOperation;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Desc: 会话管理相关的内部使用监听对象
 */
public abstract class InnerConversationOperationRemoteListener implements IRemoteBaseListener {
    private static final String TAG = "amp_sdk:InnerConversationOperationRemoteListener";
    /**
     * Package-private and set only in the constructor; it may be null, in which case results are
     * dropped.
     */
    MessageConversationOperationListener mListener;

    static {
        ReportUtil.by(1279785900);
        ReportUtil.by(-525336021);
    }

    public InnerConversationOperationRemoteListener(MessageConversationOperationListener listener) {
        mListener = listener;
    }

    @Override
    public void onSuccess(final int action, final MtopResponse response, final BaseOutDo baseOutDo, final Object context) {
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                if (mListener != null) {
                    // Runs on the pool thread; a null return is treated as failure.
                    MessageConversationOperation op = onProcessResult(action,response,baseOutDo,context);
                    if (op != null && op.isSuccess()) {
                        mListener.onConversationOperationSuccess(action, op);
                    } else {
                        // When op is null the failure callback gets a null message and a null
                        // operation, so listeners must accept both.
                        mListener.onConversationOperationFailed(action, op != null ? op.getErrorMsg() : null, op);
                    }
                }
            }
        });
    }

    public abstract MessageConversationOperation onProcessResult(int action, MtopResponse response, BaseOutDo baseOutDo, Object context);

    @Override
    public void onError(final int action, final MtopResponse response, final Object context) {
        // Logged on the calling thread before the hand-off, so the entry appears even when the
        // listener is null; the text "null" is written when there is no response.
        AmpLog.error(TAG, response != null ? response.toString() : "null");
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                if (mListener != null) {
                    MessageConversationOperation op = new MessageConversationOperation();
                    op.parseResponse(response);
                    op.setContext(context);
                    // Forced false whatever parseResponse read, because this path runs only for
                    // failed requests.
                    op.setSuccess(false);
                    mListener.onConversationOperationFailed(action, op.getErrorMsg(), op);
                }
            }
        });
    }

    @Override
    public void onSystemError(final int action, final MtopResponse response, final Object context) {
        // Unlike onError, this path logs nothing.
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                if (mListener != null) {
                    MessageConversationOperation op = new MessageConversationOperation();
                    op.parseResponse(response);
                    op.setContext(context);
                    op.setSuccess(false);
                    mListener.onConversationOperationFailed(action, op.getErrorMsg(), op);
                }
            }
        });
    }
}
