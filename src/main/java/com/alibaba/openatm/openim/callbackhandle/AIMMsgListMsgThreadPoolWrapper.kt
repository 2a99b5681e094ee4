/*
 * Adapts one listener object to three SDK message-list interfaces (previous, next and local), so a
 * single wrapper can be passed to any of those calls. Results go through
 * ImThreadPoolManager.execute and are dispatched by is-checks on the wrapped object. Null, or an
 * object that matches none of the interfaces, receives nothing.
 */
package com.alibaba.openatm.openim.callbackhandle

import com.alibaba.dingpaas.aim.AIMMessage
import com.alibaba.dingpaas.aim.AIMMsgListLocalMsgsListener
import com.alibaba.dingpaas.aim.AIMMsgListNextMsgsListener
import com.alibaba.dingpaas.aim.AIMMsgListPreviousMsgsListener
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.openatm.openim.callbackhandle.threadpool.ImThreadPoolManager

class AIMMsgListMsgThreadPoolWrapper(private val aimMsgListMsgsListener: Any?) : AIMMsgListPreviousMsgsListener, AIMMsgListNextMsgsListener, AIMMsgListLocalMsgsListener {

    /**
     * Only the local-list interface declares this one-argument onFailure, so only that type is
     * forwarded. Here the type check runs before scheduling, so no task is queued for other
     * listeners.
     */
    override fun onFailure(error: DPSError?) {
        if (aimMsgListMsgsListener is AIMMsgListLocalMsgsListener) {
            ImThreadPoolManager.execute { aimMsgListMsgsListener.onFailure(error) }
        }
    }

    /**
     * Failures of previous and next lists also carry messageLists, which are passed on exactly as
     * received, including null.
     */
    override fun onFailure(messageLists: ArrayList<ArrayList<AIMMessage>>?, error: DPSError?) {
        ImThreadPoolManager.execute {
            if (aimMsgListMsgsListener is AIMMsgListPreviousMsgsListener) {
                aimMsgListMsgsListener.onFailure(messageLists, error)
            }
            if (aimMsgListMsgsListener is AIMMsgListNextMsgsListener) {
                aimMsgListMsgsListener.onFailure(messageLists, error)
            }
        }
    }

    /**
     * All three interfaces share this success signature, so each matching type is called with the
     * same messages and hasMore.
     */
    override fun onSuccess(messages: ArrayList<AIMMessage>?, hasMore: Boolean) {
        ImThreadPoolManager.execute {
            if (aimMsgListMsgsListener is AIMMsgListPreviousMsgsListener) {
                aimMsgListMsgsListener.onSuccess(messages, hasMore)
            }
            if (aimMsgListMsgsListener is AIMMsgListNextMsgsListener) {
                aimMsgListMsgsListener.onSuccess(messages, hasMore)
            }
            if (aimMsgListMsgsListener is AIMMsgListLocalMsgsListener) {
                aimMsgListMsgsListener.onSuccess(messages, hasMore)
            }
        }
    }
}
