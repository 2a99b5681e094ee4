/*
 * Adapts one listener object that may be a remote or a local message-fetch listener. Because the
 * wrapper implements both interfaces, one instance can be given to either SDK call. Every callback
 * is scheduled through ImThreadPoolManager.execute, and the type checks run inside that task.
 */
package com.alibaba.openatm.openim.callbackhandle

import com.alibaba.dingpaas.aim.AIMMessage
import com.alibaba.dingpaas.aim.AIMMsgGetLocalMsgListener
import com.alibaba.dingpaas.aim.AIMMsgGetMsgListener
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.openatm.openim.callbackhandle.threadpool.ImThreadPoolManager

/**
 * The field is typed Any? so either listener type fits; null or an object of neither type fails
 * both is-checks and receives nothing.
 */
class AIMMsgGetMsgThreadPoolWrapper(private val aimMsgGetMsgListener: Any?) : AIMMsgGetMsgListener, AIMMsgGetLocalMsgListener {

    override fun onFailure(dpsError: DPSError?) {
        ImThreadPoolManager.execute {
            if (aimMsgGetMsgListener is AIMMsgGetMsgListener) {
                aimMsgGetMsgListener.onFailure(dpsError)
            }
            if (aimMsgGetMsgListener is AIMMsgGetLocalMsgListener) {
                aimMsgGetMsgListener.onFailure(dpsError)
            }
        }
    }

    override fun onSuccess(message: AIMMessage?) {
        ImThreadPoolManager.execute {
            if (aimMsgGetMsgListener is AIMMsgGetMsgListener) {
                aimMsgGetMsgListener.onSuccess(message)
            }
            if (aimMsgGetMsgListener is AIMMsgGetLocalMsgListener) {
                aimMsgGetMsgListener.onSuccess(message)
            }
        }
    }

}
