/*
 * Conversation result listener that fans one result out to every callback waiting on the same
 * request. Each dispatch method asks RequestManager to finish the request for this listener. If
 * that returns a non-empty list, each entry of this type receives the result; otherwise this
 * listener alone receives it. An exception from one callback in the list is logged and does not
 * stop the others.
 */
package com.taobao.tao.amp.listener.conversation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.requestmanager.IAmpCallbackListener;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.List;

public abstract class MessageConversationInfoListener extends IAmpCallbackListener{

    public static final String TAG = "MessageConversationInfoListener";

    static {
        ReportUtil.by(628507408);
    }

    /**
     * For example, if finishRequestProcess returns three callbacks and two are
     * MessageConversationInfoListener, those two get onConversations with the same list and the
     * third is skipped.
     */
    public void dispatchConversations(List<Conversation> data) {
        List<IAmpCallbackListener> list = RequestManager.finishRequestProcess(this);
        if (list != null && list.size() > 0) {
            for (IAmpCallbackListener wrapper : list) {
                if (wrapper instanceof MessageConversationInfoListener) {
                    try {
                        MessageConversationInfoListener listener = (MessageConversationInfoListener)wrapper;
                        listener.onConversations(data);
                    } catch (Exception e) {
                        AmpLog.i(TAG, e);
                    }
                }
            }
        } else {
            // When the list is null or empty, the result is delivered straight to this listener,
            // outside any try block, so an exception here propagates to the caller.
            onConversations(data);
        }

    }

    /**
     * Mirrors dispatchConversations for failures, passing the same errorCode to each matching
     * callback or, when the list is empty, to this listener alone.
     */
    public void dispatchConversationError(int errorCode) {
        List<IAmpCallbackListener> list = RequestManager.finishRequestProcess(this);
        if (list != null && list.size() > 0) {
            for (IAmpCallbackListener wrapper : list) {
                if (wrapper instanceof MessageConversationInfoListener) {
                    try {
                        MessageConversationInfoListener listener = (MessageConversationInfoListener)wrapper;
                        listener.onConversationError(errorCode);
                    } catch (Exception e) {
                        AmpLog.i(TAG, e);
                    }
                }
            }
        } else {
            onConversationError(errorCode);
        }
    }

    public abstract void onConversations(List<Conversation> data);

    public abstract void onConversationError(int errorCode);

}
