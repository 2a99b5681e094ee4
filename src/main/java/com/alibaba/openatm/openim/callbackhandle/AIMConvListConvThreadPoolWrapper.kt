/*
 * Wraps an SDK conversation-list listener so that each paged result is scheduled through
 * ImThreadPoolManager.execute instead of being forwarded inline. A null wrapped listener turns
 * every task into a no-op.
 */
package com.alibaba.openatm.openim.callbackhandle

import com.alibaba.dingpaas.aim.AIMConvListConvListener
import com.alibaba.dingpaas.aim.AIMConversation
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.openatm.openim.callbackhandle.threadpool.ImThreadPoolManager

open class AIMConvListConvThreadPoolWrapper(private val aimConvListConvListener: AIMConvListConvListener?) : AIMConvListConvListener {

    override fun onFailure(dpsError: DPSError?) {
        ImThreadPoolManager.execute { aimConvListConvListener?.onFailure(dpsError) }
    }

    /**
     * hasMore and nextCursor are passed on unchanged, so the wrapped listener gets the SDK's
     * paging state as reported.
     */
    override fun onSuccess(conversations: ArrayList<AIMConversation>?, hasMore: Boolean, nextCursor: Long) {
        ImThreadPoolManager.execute { aimConvListConvListener?.onSuccess(conversations, hasMore, nextCursor) }
    }
}
