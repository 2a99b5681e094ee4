/*
 * Delivers group-operation request outcomes to a MessageGroupOperationListener on the messagekit
 * pool. Successful responses become a MessageGroupOperation through the subclass's
 * onProcessResult, and its isSuccess flag picks the callback. Failures get a fallback error text:
 * when the operation carries no error message, the response's ret message is used instead. Errors
 * and system errors share one body, except that only onError logs the response.
 */
package com.taobao.tao.amp.datasource.innerlistener;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Desc: 群相关请求的内部使用监听对象
 */
public abstract class InnerGroupOperationRemoteListener implements IRemoteBaseListener {
    private static final String TAG = "amp_sdk:InnerGroupOperationRemoteListener";
    /**
     * May be null; then no callback fires and onProcessResult is skipped.
     */
    MessageGroupOperationListener mListener;

    static {
        ReportUtil.by(203314004);
        ReportUtil.by(-525336021);
    }

    public InnerGroupOperationRemoteListener(MessageGroupOperationListener listener) {
        mListener = listener;
    }

    @Override
    public void onSuccess(final int action, final MtopResponse response, final BaseOutDo baseOutDo, final Object context) {
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                if (mListener != null) {
                    MessageGroupOperation op = onProcessResult(action,response,baseOutDo,context);
                    if (op != null && op.isSuccess()) {
                        mListener.onGroupOperationSuccess(action, op);
                    } else {
                        // Message choice: op null gives response.getRetMsg(); op with an empty
                        // error message also gives response.getRetMsg(); op with message "x" gives
                        // "x". In the first two cases response must be non-null.
                        mListener.onGroupOperationFailed(action, op == null || TextUtils.isEmpty(op.getErrorMsg()) ? response.getRetMsg() : op.getErrorMsg(),op);
                    }
                }
            }
        });

    }

    public abstract MessageGroupOperation onProcessResult(int action, MtopResponse response, BaseOutDo baseOutDo, Object context);

    @Override
    public void onError(final int action, final MtopResponse response, final Object context) {
        AmpLog.error(TAG, response != null ? response.toString() : "null");
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                if (mListener != null) {
                    MessageGroupOperation op = new MessageGroupOperation();
                    op.parseResponse(response);
                    op.setContext(context);
                    // Always false on this path, whatever parseResponse found.
                    op.setSuccess(false);
                    // Falls back to the response's ret message only when the parsed message is
                    // empty and a response exists; otherwise the parsed message is passed, even if
                    // empty.
                    mListener.onGroupOperationFailed(action, TextUtils.isEmpty(op.getErrorMsg()) && response != null ? response.getRetMsg() : op.getErrorMsg(),op);
                }
            }
        });
    }

    @Override
    public void onSystemError(final int action, final MtopResponse response, final Object context) {
        // No log entry on this path, unlike onError.
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                if (mListener != null) {
                    MessageGroupOperation op = new MessageGroupOperation();
                    op.parseResponse(response);
                    op.setContext(context);
                    op.setSuccess(false);
                    mListener.onGroupOperationFailed(action, TextUtils.isEmpty(op.getErrorMsg()) && response != null ? response.getRetMsg() : op.getErrorMsg(),op);
                }
            }
        });
    }
}
