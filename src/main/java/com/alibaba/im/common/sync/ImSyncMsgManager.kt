/*
 * Walks the conversation ids one at a time, asks the IM SDK for up to 10 messages after
 * localLatestMsgTime in each, and hands the results to the login and message services. start
 * stores the callback and enters doNext, which takes the first id and posts its request onto
 * handler. Each request's success or error calls doNext again, so requests run one after another.
 * The callback fires once the list is empty or the login service reports logged in.
 */
package com.alibaba.im.common.sync

import android.alibaba.support.func.AFunc1
import android.alibaba.track.base.model.TrackFrom
import android.os.Handler

import com.alibaba.dingpaas.aim.AIMMessage
import com.alibaba.im.common.ImEngine
import com.alibaba.openatm.callback.ImListMessageCallback

class ImSyncMsgManager (
    val selfAliId: String,
    private val convs: ArrayList<String>,
    val localLatestMsgTime: Long,
    val handler: Handler?
) {
    companion object {
        private const val LIST_CONV_MSG_PAGE_SIZE = 10
    }

    private var mCallback: AFunc1<Boolean>? = null

    fun start(callback: AFunc1<Boolean>) {
        this.mCallback = callback
        doNext()
    }

    private fun doNext() {
        if (ImEngine.withAliId(selfAliId).loginService.isLogin) {
            end()
            return
        }
        // removeAt(0) consumes the list passed in, so the caller's list shrinks as the walk
        // proceeds.
        val cId = if (convs.isEmpty()) null else convs.removeAt(0)
        if (cId != null) {
            this.handler?.post { listRemoteMsgByIMSDK(cId) }
        } else {
            end()
        }
    }

    private fun listRemoteMsgByIMSDK(cId: String) {
        ImEngine.withAliId(selfAliId)
            .imMessageService
            .listNextMessagesForSyncRemote(
                cId,
                localLatestMsgTime,
                LIST_CONV_MSG_PAGE_SIZE,
                object : ImListMessageCallback {
                    override fun onSuccess(
                        hasMore: Boolean, nextCursor: Long, result: ArrayList<AIMMessage>?
                    ) {
                        // Results are applied on the handler thread while doNext moves on at once,
                        // so one conversation's results may be handled after the next request has
                        // been sent.
                        handler?.post {
                            val imEngine = ImEngine.withAliId(selfAliId)
                            imEngine.loginService.onMsgAddedBySyncRemote(result)
                            imEngine.imMessageService.onMsgAddedBySyncRemote(result)
                        }
                        doNext()
                    }

                    override fun onError(throwable: Throwable?, s: String?) {
                        // A failed conversation is skipped, not retried.
                        doNext()
                    }
                },
                TrackFrom("ImSyncManager")
            )
    }

    private fun end() {
        // Always reports true, whether conversations failed or the walk stopped early.
        mCallback?.run { call(true) }
    }
}
