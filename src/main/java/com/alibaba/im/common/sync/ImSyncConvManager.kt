/*
 * Pages through the server's conversation list, newest first, collecting ids of conversations
 * whose latest message is newer than startTime; once a page reaches older history, it asks the IM
 * SDK to fetch those conversations. start sets the page cursor and posts sync onto handler. sync
 * and listRemoteConvByIMSDK both send retries through doNext, which picks the next step from
 * isSyncedFromMtop and the two failure counters. cIds and endTime carry over from page to page.
 * The outcome goes to the callback through end, with startTime, the collected ids and an
 * ErrorCode.
 */
package com.alibaba.im.common.sync

import android.alibaba.support.func.AFunc1
import android.alibaba.track.base.model.TrackFrom
import android.alibaba.track.base.model.TrackMap
import android.os.Handler

import androidx.annotation.VisibleForTesting

import com.alibaba.im.common.ImEngine
import com.alibaba.im.common.api.BizChatUtil
import android.alibaba.openatm.callback.ImCallback
import com.alibaba.openatm.exception.ImException
import android.alibaba.openatm.model.ImConversation
import com.alibaba.openatm.util.ImUtils

import kotlin.math.min
import kotlin.math.pow

/**
 * list conversations into sdk cache in background
 */
class ImSyncConvManager(
    val selfAliId: String,
    val startTime: Long,
    val handler: Handler?,
) {
    /**
     * NO_ERROR covers both a completed pass and an empty remote list; each other value names the
     * step that gave up.
     */
    enum class ErrorCode { NO_ERROR, TOKEN_EXPIRED, ICBU_SERVER_ERROR, DING_PAAS_SERVER_ERROR }

    /**
     * localLatestMsgTime is filled from startTime, not from any server value, so the message step
     * resumes from the local watermark.
     */
    class Result(
        val localLatestMsgTime: Long,
        val cIds: ArrayList<String>,
        val errorCode: ErrorCode
    )

    companion object {
        /**
         * Each failure counter ends the pass once it reaches 3, and they are checked separately,
         * so up to two failures of each kind are retried.
         */
        const val MAX_REQUEST_FAILED_COUNT = 3
        const val LIST_CONV_PAGE_SIZE = 10
    }

    /**
     * Cursor for the next page query: set to the current time in start, then moved to the send
     * time of the last conversation read.
     */
    private var endTime = 0L
    private var mMtopReqFailedCount = 0
    private var mRpcFailedCount = 0
    private var isSyncedFromMtop = false

    /**
     * Grows across pages, and the same list object is handed to the callback inside Result.
     */
    private var cIds: ArrayList<String> = arrayListOf()
    private var mCallback: AFunc1<Result>? = null

    /**
     * Must run before anything else, since sync reads endTime and end needs mCallback; with a null
     * handler nothing is posted and the callback never fires.
     */
    fun start(callback: AFunc1<Result>) {
        endTime = System.currentTimeMillis()
        mCallback = callback
        handler?.post { sync() }
    }

    @VisibleForTesting
    fun listRemoteConvByIMSDK() {
        // Only the outcome matters here: a non-null list ends with NO_ERROR without its contents
        // being read, and a null list counts as an RPC failure and retries.
        ImEngine.withAliId(selfAliId).imConversationService
            .getRemoteConversations(
                cIds,
                object : ImCallback<List<ImConversation>> {
                    override fun onSuccess(list: List<ImConversation>?) {
                        if (list == null) {
                            mRpcFailedCount++
                            doNext()
                        } else {
                            end(ErrorCode.NO_ERROR)
                        }
                    }

                    override fun onError(throwable: Throwable?, s: String?) {
                        mRpcFailedCount++
                        if (throwable is ImException) {
                            // This error code ends the pass at once with TOKEN_EXPIRED and skips
                            // the retry path, although the failure was already counted above.
                            if (throwable.errorCode == 4000008) {
                                end(ErrorCode.TOKEN_EXPIRED)
                                ImUtils.monitorUT(
                                    "ImSyncMonitor",
                                    TrackMap("selfAliId", selfAliId)
                                        .addMap("event", "listConversationsError")
                                        .addMap("error", "token expired")
                                )
                                return
                            }
                        }
                        doNext()
                    }
                },
                TrackFrom("listRemoteConv")
            )
    }

    fun sync() {
        // costTime is endTime minus startTime; for example, startTime 1,000 and endTime 61,000
        // report 60,000.
        val trackMap = TrackMap("selfAliId", selfAliId)
            .addMap("startTime", startTime)
            .addMap("endTime", endTime)
            .addMap("costTime", endTime - startTime)
        try {
            ImUtils.monitorUT("ImSyncMonitor", trackMap.addMap("event", "listConversationsStart"))
            // Blocking query for one page of LIST_CONV_PAGE_SIZE conversations at the endTime
            // cursor; reached through start, it runs on the handler thread.
            val response = BizChatUtil.getInstance().queryConversations(
                selfAliId, endTime, LIST_CONV_PAGE_SIZE
            )
            if (response == null) {
                ImUtils.monitorUT(
                    "ImSyncMonitor",
                    trackMap
                        .addMap("event", "listConversationsEnd")
                        .addMap("response", "response is empty")
                )
                mMtopReqFailedCount++
                doNext()
                return
            }
            // Any non-null response resets the server failure count, so only consecutive failures
            // can reach the limit.
            mMtopReqFailedCount = 0
            val dataList = response.dataList
            // An empty page means the server has nothing older, and ids gathered on earlier pages
            // are still returned.
            if (dataList.isNullOrEmpty()) {
                ImUtils.monitorUT(
                    "ImSyncMonitor",
                    trackMap
                        .addMap("event", "listConversationsEnd")
                        .addMap("response", "data list is empty")
                )
                end(ErrorCode.NO_ERROR)
                return
            }
            // Ids are appended until a conversation was sent at or before startTime; with
            // startTime 500 and send times 900, 700 and 400, the first two ids are kept, endTime
            // stops at 400 and the SDK fetch follows.
            for (convPojo in dataList) {
                // 记录当前会话的消息时间，作为下一页的查询时间
                endTime = convPojo.msgSendTime
                // 如果本地同步时间 >= 远端的某一页同步时间， 说明有部分会话消息确定在本地已经持有了。需要通过IMSDK来查询
                if (startTime >= endTime) {
                    isSyncedFromMtop = true
                    break
                }
                val cId = ImUtils.getCIdWithDomainSuffix(convPojo.cid)
                cIds.add(cId)
            }
            ImUtils.monitorUT(
                "ImSyncMonitor",
                trackMap
                    .addMap("event", "listConversationsEnd")
                    .addMap("hasMore", response.hasMore)
                    .addMap("response", "response size = ${response.dataList.size}")
                    .addMap("nextTimeStamp", response.nextTimeStamp)
                    .addMap("newEndTime", endTime)
            )
            // 同步到空会话，当前会话数已经覆盖更多，则停止同步
            if (cIds.isEmpty()) {
                // If a page reaches local history and no page has added an id, nothing needs
                // fetching, so the pass ends successfully.
                isSyncedFromMtop = false
                end(ErrorCode.NO_ERROR)
                return
            }
            // Without the flag, every entry on this page was newer than startTime, so doNext
            // requests the next page; the reset counter makes its delay 0.
            if (isSyncedFromMtop) {
                listRemoteConvByIMSDK()
            } else {
                doNext()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // An exception counts like an empty response, and the retry is scheduled before the
            // error is reported.
            mMtopReqFailedCount++
            doNext()
            ImUtils.monitorUT(
                "ImSyncMonitor",
                trackMap
                    .addMap("event", "listConversationsError")
                    .addMap("error", e.message)
                    .addMap("requestFailedCount", mMtopReqFailedCount)
            )
        }
    }

    fun doNext() {
        // Server failures are checked first, so when both counters are at the limit the result is
        // ICBU_SERVER_ERROR.
        if (mMtopReqFailedCount >= MAX_REQUEST_FAILED_COUNT) {
            end(ErrorCode.ICBU_SERVER_ERROR)
            return
        }
        if (mRpcFailedCount >= MAX_REQUEST_FAILED_COUNT) {
            end(ErrorCode.DING_PAAS_SERVER_ERROR)
            return
        }
        // Once the page walk has reached local history, retries repeat only the SDK fetch;
        // otherwise they repeat the page query at the current endTime cursor.
        if (isSyncedFromMtop) {
            handler?.postDelayed({
                listRemoteConvByIMSDK()
            }, getInterval(mRpcFailedCount))
        } else {
            handler?.postDelayed({ sync() }, getInterval(mMtopReqFailedCount))
        }
    }

    @VisibleForTesting
    fun getInterval(requestFailedCount: Int): Long {
        // Random backoff that grows with the square of the failure count and is capped at 5 s:
        // count 0 gives 0, count 1 up to 1,000 ms and count 2 up to 4,000 ms; doNext ends the pass
        // before count 3 is used.
        return min((Math.random() * requestFailedCount.toDouble().pow(2.0) * 1000L).toLong(), 5000L)
    }

    private fun end(errorCode: ErrorCode) {
        mCallback?.call(Result(startTime, cIds, errorCode))
    }
}
