/*
 * Re-delivers meeting SDK events to a delegate AMSDKMeetingCallBack on the Android main thread.
 * Each override may be called from any thread: it checks enableCallBack (onMeetingJoined skips
 * this check), packs its arguments into a CallBackMsg, adds it to a thread-safe queue and posts an
 * empty message to a main-looper Handler. The Handler drains the queue in FIFO order and calls the
 * matching delegate method. stopMeetingCallBack makes later events be dropped, and
 * startRejoinMeeting clears pending events and turns delivery back on.
 */
package com.obravex.meeting.impl.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.impl.loggor.AMSDKLogger
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

/**
 * Android 主线程回调封装
 */
class AMSDKMainThreadCallBack : AMSDKMeetingCallBack() {

    companion object {
        private const val TAG = "AMSDKThreadCallBack"
        /**
         * The handler never reads msg.what, so each post only wakes it up. One drain can use up
         * events from several posts, so a later wake-up may find the queue empty and return at
         * once.
         */
        private const val MSG_HANDLER = 1111
    }

    /**
     * Every override except onMeetingJoined reads this before adding to the queue. It has no
     * effect on events already queued, which the handler still delivers.
     */
    private var enableCallBack = true // 是否允许回调消息

    // 真实回调的封装
    var delegate: AMSDKMeetingCallBack? = null

    // thread-safe message queue, drained on the main thread
    private val messageQueue: Queue<CallBackMsg> = LinkedBlockingQueue<CallBackMsg>()

    // android handler
    private val handler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        // The msg argument is ignored. The handler polls until the queue returns null, so events
        // added by other threads during a drain are delivered in the same pass.
        override fun handleMessage(msg: Message?): Boolean {
            var message = messageQueue.poll()
            while (message != null) {
                // The delegate is read again for each event, so setting or clearing it part way
                // through a drain affects the events that follow. With a null delegate, the event
                // is removed from the queue and lost.
                val delegateInner = delegate

                when (message.msgType) {
                    CallBackMsg.MSG_JOINED -> {
                        AMSDKLogger.debug(TAG) { "onMeetingJoined" }
                        delegateInner?.onMeetingJoined()
                    }
                    CallBackMsg.MSG_STREAM_STATUS_CHANGED -> {
                        // Only onStreamStatusChange produces this type, and its client parameter
                        // is non-null, so the assertion holds for messages built here.
                        delegateInner?.onStreamStatusChange(message.client!!, message.streamActive)
                    }
                    CallBackMsg.MSG_FINISHED -> {
                        AMSDKLogger.debug(TAG) { "onMeetingFinish ${message?.finishCode} ${message?.reason}" }
                        // finishCode and reason are both set by onMeetingFinish, so the
                        // SIGNALING_ERROR default is never seen on this path.
                        delegateInner?.onMeetingFinish(message.finishCode, message.reason)
                    }
                    CallBackMsg.MSG_CHANNEL_MSG -> {
                        delegateInner?.onChannelMessage(message.channelMsg)
                    }
                    CallBackMsg.MSG_ERROR -> {
                        AMSDKLogger.debug(TAG) { "onError ${message?.errorCode} ${message?.reason}" }
                        // The reason field is nullable because it is shared with the finish and
                        // screen-share messages, while onError takes a non-null String. The
                        // fallback satisfies the type.
                        delegateInner?.onError(message.errorCode, message.reason ?: "")
                    }
                    CallBackMsg.MSG_CLIENT_LIST_CHANGED -> {
                        // Only onClientListChange produces this type, so clientList and listEvent
                        // are the values it received, not the emptyList/EVENT_INIT defaults.
                        delegateInner?.onClientListChange(message.clientList, message.listEvent)
                    }
                    CallBackMsg.MSG_CLIENT_STATUS_EVENT -> {
                        delegateInner?.onClientStatusChange(message.client!!, message.statusEvent)
                    }
                    CallBackMsg.MSG_WHISTLING_NOISE_STATUS -> {
                        delegateInner?.onWhistlingNoiseStatusChange()
                    }
                    CallBackMsg.MSG_MEETING_STATUS -> {
                        delegateInner?.onMeetingStatusChange(message.connectStatus)
                    }
                    CallBackMsg.MSG_CHAT_MSG -> {
                        // onChatMessage is the only producer of MSG_CHAT_MSG and always sets
                        // chatMsg. client may legitimately be null here and is passed on as it is.
                        delegateInner?.onChatMessage(message.chatMsg!!, message.client)
                    }
                    CallBackMsg.MSG_RECEIVE_AUDIO_MUTE_REQUEST -> {
                        // audioMuteMsg carries the mute flag, and client holds the requester, set
                        // together by onReceiveAudioMute.
                        delegateInner?.onReceiveAudioMute(message.client!!, message.audioMuteMsg)
                    }
                    CallBackMsg.MSG_MEETING_COMMAND -> {
                        delegateInner?.onReceiveMeetingCommand(message.meetingCommand)
                    }
                    CallBackMsg.MSG_SCREEN_SHARE_STATUS_CHANGE -> {
                        delegateInner?.onShareScreenStatusChange(message.screenShareStatus)
                    }
                    CallBackMsg.MSG_SCREEN_SHARE_ERROR -> {
                        delegateInner?.onShareScreenError(message.commonErrCode, message.reason)
                    }
                    // unknown message type: stop draining, leave the rest queued
                    else -> return true
                }
                // The poll happens only after the delegate call returns. If a delegate method
                // throws, the rest of the queue stays until the next post.
                message = messageQueue.poll()
            }

            // Returning true tells Handler that the message was handled, so no further
            // handleMessage runs for it.
            return true
        }
    })

    /**
     * This only stops new events from being queued. Events already in the queue are still
     * delivered on the next drain.
     */
    fun stopMeetingCallBack() {
        AMSDKLogger.info(TAG) { "stop meeting callback" }
        this.enableCallBack = false
    }

    /**
     * The queue is cleared before delivery is re-enabled, so events left over from before the
     * rejoin are thrown away rather than delivered after it.
     */
    fun startRejoinMeeting() {
        AMSDKLogger.info(TAG) { "start rejoin meeting"}
        messageQueue.clear()
        enableCallBack = true
    }

    /**
     * With no enableCallBack check, a joined event is queued and delivered even after
     * stopMeetingCallBack.
     */
    override fun onMeetingJoined() {
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_JOINED))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    /**
     * All overrides from here down follow this pattern. While disabled, the event is dropped with
     * a debug log. Otherwise it is enqueued first and then the wake-up is posted, so the handler
     * is sure to find it in the queue.
     */
    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip stream status change callback after stop callback" }
            return
        }
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_STREAM_STATUS_CHANGED, client = client, streamActive = streamActive))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        if (!enableCallBack){
            AMSDKLogger.debug(TAG) { "skip meeting finish callback after stop callback" }
            return
        }
        // reason is stored as given, including null. The handler passes it through unchanged to
        // onMeetingFinish.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_FINISHED, finishCode = code, reason = reason))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onChannelMessage(msg: String) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip channel message callback after stop callback" }
            return
        }
        // channelMsg is non-null here, so the empty-string default of the field is never delivered
        // for this type.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_CHANNEL_MSG, channelMsg = msg))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onReceiveMeetingCommand(command: String?) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip meeting command message after stop callback" }
            return
        }
        // command may be null and is forwarded unchanged.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_MEETING_COMMAND, meetingCommand = command))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onChatMessage(msg: AMSDKChatMessage, client: AMSDKMeetingClient?) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip channel message callback after stop callback" }
            return
        }
        // The sending client may be null. It is stored and forwarded as is, while the handler
        // asserts that msg is present.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_CHAT_MSG, client = client, chatMsg = msg))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onReceiveAudioMute(requester: AMSDKMeetingClient, mute: Boolean) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip channel message callback after stop callback" }
            return
        }
        // The requester goes into the shared client field, and the mute flag into audioMuteMsg.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_RECEIVE_AUDIO_MUTE_REQUEST,
            client = requester, audioMuteMsg = mute))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onError(code: AMSDKErrorCode, reason: String) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip error callback after stop callback" }
            return
        }
        // reason is non-null on this path, but it goes through the nullable shared field.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_ERROR, errorCode = code, reason = reason))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip client list callback after stop callback" }
            return
        }
        // The list and event are stored as received and handed to the delegate later on the main
        // thread.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_CLIENT_LIST_CHANGED, clientList = list, listEvent = event))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        // client and event are delivered later together through the MSG_CLIENT_STATUS_EVENT
        // branch.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_CLIENT_STATUS_EVENT, client = client, statusEvent = event))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onWhistlingNoiseStatusChange() {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        // This event has no payload, so only msgType is set.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_WHISTLING_NOISE_STATUS))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onMeetingStatusChange(status: AMSDKMeetingStatus) {
        // This is logged at info level before the enabled check, so the status shows in logs even
        // when the event is dropped.
        AMSDKLogger.info(TAG) { "onMeetingStatusChanged:$status" }
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        // The status goes into connectStatus. Its default, STATUS_IDLE, applies only to other
        // message types.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_MEETING_STATUS, connectStatus = status))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        // The status is carried in screenShareStatus and read only by the
        // MSG_SCREEN_SHARE_STATUS_CHANGE branch.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_SCREEN_SHARE_STATUS_CHANGE, screenShareStatus = status))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onShareScreenError(code: String, msg: String?) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        // The error code goes into commonErrCode and the text into the reason field, which the
        // finish and error messages also use.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_SCREEN_SHARE_ERROR, reason = msg, commonErrCode = code))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    /**
     * One holder serves every event kind. Each producer sets msgType and only the fields its
     * branch reads, and the other fields keep defaults that the handler never reads for that type.
     */
    private class CallBackMsg(val msgType: Int = MSG_NONE,
                       val client: AMSDKMeetingClient? = null,
                       val streamActive: Boolean = false,
                       val finishCode: AMSDKFinishCode = AMSDKFinishCode.SIGNALING_ERROR,
                       val errorCode: AMSDKErrorCode = AMSDKErrorCode.UNEXPECTED_STATUS,
                       val reason: String? = null,
                       val channelMsg: String = "",
                       val meetingCommand: String? = null,
                       val audioMuteMsg: Boolean = false,
                       val chatMsg: AMSDKChatMessage? = null,
                       val clientList: List<AMSDKMeetingClient> = emptyList(),
                       val listEvent: AMSDKClientListEvent = AMSDKClientListEvent.EVENT_INIT,
                       val statusEvent: AMSDKStatusEvent = AMSDKStatusEvent.STATUS_STREAM_READY,
                       val connectStatus: AMSDKMeetingStatus = AMSDKMeetingStatus.STATUS_IDLE,
                       val commonErrCode: String = "",
                       val screenShareStatus: AMSDKShareScreenStatus = AMSDKShareScreenStatus.STOPPED
                         ) {
        companion object {
            /**
             * No override creates MSG_NONE. Such a message would reach the else branch and stop
             * the drain.
             */
            const val MSG_NONE = 0
            const val MSG_JOINED = 1
            const val MSG_STREAM_STATUS_CHANGED = 2
            const val MSG_FINISHED = 3
            /**
             * MSG_ERROR and MSG_CHANNEL_MSG are listed out of numeric order. Dispatch only needs
             * the values to be distinct.
             */
            const val MSG_ERROR = 5
            const val MSG_CHANNEL_MSG = 4
            const val MSG_CLIENT_LIST_CHANGED = 6
            const val MSG_CLIENT_STATUS_EVENT = 7
            const val MSG_WHISTLING_NOISE_STATUS = 8
            const val MSG_MEETING_STATUS = 9
            const val MSG_CHAT_MSG = 10
            const val MSG_RECEIVE_AUDIO_MUTE_REQUEST = 11
            const val MSG_MEETING_COMMAND = 12
            const val MSG_SCREEN_SHARE_STATUS_CHANGE = 13
            const val MSG_SCREEN_SHARE_ERROR = 14
        }
    }
}
