/*
 * Wraps an SDK conversation-fetch listener so that each result is handed to
 * ImThreadPoolManager.execute as a task instead of being forwarded inline. If the wrapped listener
 * is null, every task does nothing.
 */
package com.alibaba.openatm.openim.callbackhandle

import com.alibaba.dingpaas.aim.AIMConvGetConvListener
import com.alibaba.dingpaas.aim.AIMConversation
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.openatm.openim.callbackhandle.threadpool.ImThreadPoolManager

/**
 * Declared open, so a subclass can override either callback.
 */
open class AIMConvGetConvThreadPoolWrapper(private val aimConvGetConvListener: AIMConvGetConvListener?) : AIMConvGetConvListener {

    override fun onFailure(dpsError: DPSError?) {
        ImThreadPoolManager.execute { aimConvGetConvListener?.onFailure(dpsError) }
    }

    override fun onSuccess(conversation: ArrayList<AIMConversation>?) {
        ImThreadPoolManager.execute { aimConvGetConvListener?.onSuccess(conversation) }
    }

}
