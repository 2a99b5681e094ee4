/*
 * Bridges one meeting's internal message channel to a client observer by turning raw channel
 * messages into user, device, chat, mute-request and quit callbacks. The constructor registers the
 * bridge as a channel observer, and connect and disconnect add and remove that registration around
 * the channel's own connect and disconnect. Each incoming message goes through onReceived. The
 * "meeting_control" topic is routed to the meeting manager's host manager, the "custom_command"
 * topic is forwarded with its message id, and everything else is parsed as a status event and
 * dispatched by its numeric eventId. The one piece of shared state is whether the first init event
 * has been seen, which decides how a later init event is reported.
 */
package com.obravex.meeting.impl.status

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKUserMsg
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.json

/**
 * Subclasses may override logTag; appointmentId is only used here to build the member-list
 * request, and msgObserver may be null, in which case events are parsed but dropped.
 */
internal abstract class AMSDKBaseClientMessageBridge(msgChannel: AMSDKInternalMessageChannel, protected var appointmentId: Long, var msgObserver: AMSDKClientMessageObserver?) : AMSDKClientMessageBridge, AMSDKChannelObserver {

    companion object {
        const val LOG_TAG = "AMSDKWSMessage"
    }


    /**
     * Set on the first eventId 22 message and never cleared, so every later init event is reported
     * as type 7 rather than 0 followed by 6.
     */
    private var isInitEventSended: Boolean = false

    /**
     * The init block registers on the channel passed to the constructor, so assigning a new
     * channel here does not move that observer registration.
     */
    var msgChannel: AMSDKInternalMessageChannel = msgChannel

    init {
        msgChannel.addChannelObserver(this)
    }

    override fun connect() {
        // Re-adds the observer after connecting because disconnect removes it, which lets the same
        // bridge be connected again.
        msgChannel.connect()
        msgChannel.addChannelObserver(this)
    }

    override fun msgChannel(): AMSDKInternalMessageChannel {
        return msgChannel
    }

    override fun updateMessageObserver(observer: AMSDKClientMessageObserver?) {
        this.msgObserver = observer
    }

    override fun disconnect() {
        AMSDKLogger.info(logTag()) { "disconnect" }
        // The observer is removed before the channel disconnects.
        msgChannel.removeChannelObserver(this)
        msgChannel.disconnect()
    }

    override fun isConnected(): Boolean {
        return msgChannel.isConnected()
    }

    override fun onReconnecting() {
        AMSDKLogger.info(logTag()) { "onReconnecting" }
        msgObserver?.onReconnecting()
    }

    override fun onReceived(type: String, message: AMSDKWSMessageResponse, from: String) {
        // Status payloads prefer data over body, while onMeetingControlMessage prefers body over
        // data.
        val msgBody = if (message.data == null) message.body else message.data
        // Any parsing or dispatch exception below is logged with the raw payload and not rethrown,
        // so one malformed message does not stop later ones.
        try {
            AMSDKLogger.debug(logTag()) { "receive raw from:$from  message:$msgBody" }
            if (TextUtils.equals(message.topic, "meeting_control")) {
                onMeetingControlMessage(type, message)
                return
            } else if (message.topic == "custom_command") {
                AMSDKLogger.debug(logTag()) { "handle custom command: ${JSON.toJSONString(message)}" }
                handleCustomCommand(message)
                return
            }
            val event = mapperStatusMessage(msgBody)
            // A null result means the payload was unparseable JSON or had no inner body, and the
            // message is ignored.
            event ?: return
            onStatusEvent(event, message)
        } catch (e: Exception) {
            e.printStackTrace()
            AMSDKLogger.error(logTag(), e) { "Wrong format msg:$msgBody" }
        }
    }

    private fun handleCustomCommand(message: AMSDKWSMessageResponse) {
        val reqId = message.messageId
        // Custom commands without a messageId are dropped, because the observer is keyed by that
        // id.
        if (reqId != null) {
            msgObserver?.onCustomCommand(reqId, message.body)
        }
    }

    /**
     * Parses the outer envelope and returns its inner body, or null if either is missing.
     */
    private fun mapperStatusMessage(msgBody: String?): AMSDKStateResponse? {
        // memberList and roomList hold raw JSON strings, so each entry is parsed on its own below.
        // An entry that parses to null is left out, and a list that is null leaves its items field
        // unset.
        val callingResponse = JSON.parseObject(msgBody, StatusEventBody::class.java)
        if (callingResponse == null || callingResponse.body == null) {
            return null
        }
        val body = callingResponse.body
        val memberList = body!!.memberList
        if (memberList != null) {
            val filterMemberList = ArrayList<AMSDKUserState>()
            for (body1 in memberList) {
                val obj = JSON.parseObject(body1, AMSDKUserState::class.java)
                if (obj != null) {
                    // The raw entry string is kept so collectUserMsgFromUserInfo can pass it on
                    // unchanged in the user message.
                    obj.originalJsonStr = body1
                    filterMemberList.add(obj)
                }
            }

            body.memberListItems = filterMemberList
        }
        val roomList = body.roomList
        if (roomList != null) {
            val filterRoomList = ArrayList<AMSDKUserState>()
            for (body1 in roomList) {
                val obj = JSON.parseObject(body1, AMSDKUserState::class.java)
                if (obj != null) {
                    obj.originalJsonStr = body1
                    filterRoomList.add(obj)
                }
            }

            body.roomListItems = filterRoomList
        }
        return body
    }

    private fun onMeetingControlMessage(type: String, message: AMSDKWSMessageResponse) {
        val msgBody = if (message.body == null) message.data else message.body
        AMSDKLogger.debug(logTag()) { "onMeetingControl ${message.messageType} ${JSON.toJSONString(message)}" }
        // Every control message is reported to the monitor before dispatch, including message
        // types that the when below does not handle.
        reportControlMsgToMonitor(message)
        // Unknown message types, or a null meeting manager or host manager, fall through without
        // any effect.
        when (message.messageType) {
            "appointmentprivilegenotify", "appointmentprivilegebroadcast" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.notifyMeetingPermissionChanged(msgBody)
            "appointmentmasterrecycleconfirm" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.confirmHostRecycled(msgBody, message)
            "appointmentmastersetconfirm" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.confirmSetAsCoHost(msgBody, message)
            "appointmentmastersetnotify" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.notifyHostSet(msgBody)
            "appointmentmasterrecyclenotify" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.notifyHostRecycled(msgBody)
            "memberprivilegenotify" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.notifyClientPermissionChanged(msgBody)
            "permissionapplymasternotify" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.onReceivePermissionApply(msgBody, message)
            "masteronlinebroadcast" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.notifyHostOnlineEvent(msgBody)
            "appointmentlocknotify" -> AMSDKInstanceHolder.meetingManager?.hostManagerImpl?.notifyMeetingLockStatusChanged(msgBody)
        }
    }


    private fun onStatusEvent(event: AMSDKStateResponse, message: AMSDKWSMessageResponse) {
        AMSDKLogger.debug(logTag()) { "onStatusEvent ${event.eventId} $event" }
        // Ids 0, 7 and 10 become single-user messages of types 5, 4 and 1. Ids 20 and 21 send the
        // full parsed lists as types 2 and 3, and ids 200 and 201 re-parse the raw payload into
        // their own body classes.
        when (event.eventId) {
            1 -> handleOnlineEvent(event)
            2 -> handleOfflineEvent(event)
            3 -> handleAudioMuteEvent(event)
            4 -> handleAudioUnmuteEvent(event)
            5 -> handleStartTalkEvent(event)
            6 -> handleStopTalkEvent(event)
            8 -> handleVideoMuteEvent(event)
            9 -> handleVideoUmuteEvent(event)
            0 -> handleNormalUserEvent(5, event)
            7 -> handleNormalUserEvent(4, event)
            10 -> handleNormalUserEvent(1, event)
            20 -> msgObserver?.onUserMsg(2, convertResponseToUsers(event))
            21 -> msgObserver?.onUserMsg(3, convertResponseToUsers(event))
            22 -> handleInitEvent(event)
            200 -> {
                try {
                    // The whole raw payload is parsed again here because the chat body is not part
                    // of AMSDKStateResponse.
                    val chatMsgEvent = JSON.parseObject(message.data ?: message.body, AMSDKChatMsgEventBody::class.java)
                    if (chatMsgEvent?.body != null) {
                        msgObserver?.onChatMessage(chatMsgEvent.body!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
            201 -> {
                try {
                    var muteRequestEvent = JSON.parseObject(message.data ?: message.body, AMSDKMuteRequestEventBody::class.java)
                    if (muteRequestEvent?.body != null) {
                        msgObserver?.onMuteRequest(muteRequestEvent.body!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
            25 -> {
                msgObserver?.onQuit()
            }
            else -> AMSDKLogger.warn(logTag()) { "unhandle event id" }
        }
    }

    private fun reportStatusMsgToMonitor(statusInfo: AMSDKStateResponse) {
        val paramsMap = hashMapOf("member" to (statusInfo.memberUUID ?: ""),
                "status" to JSON.toJSONString(statusInfo),
                "level" to "info")
        AMSDKMonitor.event("conference", "receiveMemberStatus", paramsMap)
    }

    /**
     * A null messageType or content is reported as an empty string, so the monitor always receives
     * all three keys.
     */
    private fun reportControlMsgToMonitor(message: AMSDKWSMessageResponse) {
        val paramsMap = hashMapOf("msgType" to (message.messageType ?: ""),
                "msgContent" to (message.body ?: message.data ?: ""),
                "level" to "info")
        AMSDKMonitor.event("conference", "receiveMeetingControl", paramsMap)
    }

    /**
     * On the first init the observer receives type 0, then devices added with isInit true, which
     * drops offline entries, then type 6. Later inits send type 7 and report every entry that has
     * a callState, online or not.
     */
    private fun handleInitEvent(event: AMSDKStateResponse) {
        val userMsgs = convertResponseToUsers(event)
        if (isInitEventSended) {
            msgObserver?.onUserMsg(7, userMsgs)
            addDevice(event.memberListItems, false)
            addDevice(event.roomListItems, false)
            return
        }
        isInitEventSended = true
        msgObserver?.onUserMsg(0, userMsgs)
        addDevice(event.memberListItems, true)
        addDevice(event.roomListItems, true)
        msgObserver?.onUserMsg(6, userMsgs)
    }

    /**
     * Built the same way as the mute handler, so whether video is muted comes only from the
     * event's callState.
     */
    private fun handleVideoUmuteEvent(event: AMSDKStateResponse) {

        val deviceMsg = newDeviceMsg(3, event)
        updateUserStatus(event.callState, deviceMsg)
        msgObserver?.onDeviceMsg(deviceMsg, false)
    }

    private fun handleVideoMuteEvent(event: AMSDKStateResponse) {
        val deviceMsg = newDeviceMsg(3, event)
        updateUserStatus(event.callState, deviceMsg)
        msgObserver?.onDeviceMsg(deviceMsg, false)
    }


    /**
     * Does nothing when no observer is set. Otherwise it sends a list that holds at most the
     * single member named in the event.
     */
    private fun handleNormalUserEvent(type: Int, event: AMSDKStateResponse) {
        msgObserver?.let {
            AMSDKLogger.debug(logTag()) { "normal event ${AMSDKUserMsg.msgToString(type)}" }
            it.onUserMsg(type, genUserMsgs(event))
        }
    }


    /**
     * Talking is forced here because these events are not passed through updateUserStatus.
     */
    private fun handleStopTalkEvent(event: AMSDKStateResponse) {
        val deviceMsg = newDeviceMsg(4, event)
        deviceMsg.isTalking = false
        msgObserver?.onDeviceMsg(deviceMsg, false)
    }

    private fun handleStartTalkEvent(event: AMSDKStateResponse) {
        val deviceMsg = newDeviceMsg(4, event)
        deviceMsg.isTalking = true
        msgObserver?.onDeviceMsg(deviceMsg, false)
    }

    /**
     * The mute flags come from the event's callState and not from which of these two handlers ran.
     */
    private fun handleAudioUnmuteEvent(event: AMSDKStateResponse) {
        val deviceMsg = newDeviceMsg(2, event)
        updateUserStatus(event.callState, deviceMsg)
        msgObserver?.onDeviceMsg(deviceMsg, false)
    }

    private fun handleAudioMuteEvent(event: AMSDKStateResponse) {
        val deviceMsg = newDeviceMsg(2, event)
        updateUserStatus(event.callState, deviceMsg)
        msgObserver?.onDeviceMsg(deviceMsg, false)
    }

    /**
     * "updateMemberListInternal" is the only recognized name, and any other name is ignored.
     */
    override fun invokeFunction(function: String) {
        when (function) {
            "updateMemberListInternal" -> updateMemberListStatus()
            else -> {
            }
        }
    }

    /**
     * Sends eventId 10001 for this appointment and parses the reply the same way as a pushed
     * status message.
     */
    private fun updateMemberListStatus() {
        msgChannel.sendMessage(AMSDKChannelMsgBody("meeting_status", "memberlist", json {
            to("eventId", 10001)
            to("appointmentId", appointmentId)
        }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                val event = mapperStatusMessage(responseBody)
                if (event != null) {
                    // Devices are added with isInit true, so entries that are not online are
                    // dropped from this refresh.
                    msgObserver?.onUserMsg(7, convertResponseToUsers(event))
                    addDevice(event.memberListItems, true)
                    addDevice(event.roomListItems, true)
                }
            }

            override fun onFailed(errCode: String, errMsg: String) {

            }
        })
    }

    /**
     * The third constructor argument starts as false, and the flags are then changed only if the
     * caller applies a callState or sets them itself.
     */
    private fun newDeviceMsg(deviceMsgType: Int, event: AMSDKStateResponse): AMSDKDeviceMsg {

        // For example, a memberSource of "freeswitch" gives device type 1, and a null source gives
        // type 3.
        val deviceType = getDeviceType(event.memberSource)
        return AMSDKDeviceMsg(deviceMsgType,
                deviceType,
                false,
                event.callNumber,
                event.memberUUID)
    }

    private fun handleOfflineEvent(event: AMSDKStateResponse) {
        val deviceMsg = newDeviceMsg(1, event)
        updateUserStatus(event.callState, deviceMsg)
        msgObserver?.onDeviceMsg(deviceMsg, false)
    }

    private fun handleOnlineEvent(event: AMSDKStateResponse) {
        val deviceMsg = newDeviceMsg(0, event)
        updateUserStatus(event.callState, deviceMsg)
        msgObserver?.onDeviceMsg(deviceMsg, false)
    }

    /**
     * Each flag becomes true only when its field equals exactly 1, so 0, 2 and any other value all
     * read as false. A null callState leaves every flag as the constructor set it.
     */
    private fun updateUserStatus(callState: AMSDKCallState?, deviceMsg: AMSDKDeviceMsg) {
        if (callState != null) {
            deviceMsg.isHasVideo = 1 == callState.hasVideo
            deviceMsg.isTalking = 1 == callState.talking
            deviceMsg.isMute = 1 == callState.mute
            deviceMsg.isVmute = 1 == callState.vmute
            deviceMsg.isOnline = callState.online == 1
            deviceMsg.isRinging = callState.ringing == 1
            deviceMsg.isPSTNOnline = callState.cellphone == 1
            deviceMsg.isRTCOnline = callState.extension == 1
        }
    }

    /**
     * A null memberUUID produces an empty list, which is still sent to the observer.
     */
    private fun genUserMsgs(event: AMSDKStateResponse): MutableList<AMSDKUserMsg> {
        val userMsgs = arrayListOf<AMSDKUserMsg>()
        val memberUUID = event.memberUUID
        memberUUID?.let {
            val userMsg = AMSDKUserMsg(it, null, AMSDKMemberType.MEMBER_INNER, "normal", null, null, null, null, null, null, event.callState?.ringing == 1, null, null, null, null, null, event.newUUID)
            AMSDKLogger.debug(logTag()) { "user msg is $userMsg" }

            userMsgs.add(userMsg)
        }
        return userMsgs
    }

    /**
     * Entries without a callState are always skipped, and on init so are entries whose online is
     * not 1.
     */
    private fun addDevice(userInfos: List<AMSDKUserState>?, isInit: Boolean) {
        if (userInfos.isNullOrEmpty()) {
            return
        }
        for (userInfo: AMSDKUserState in userInfos) {
            if (userInfo.callState == null || (userInfo.callState != null && userInfo.callState!!.online != 1 && isInit)) {
                AMSDKLogger.debug(logTag()) { "add device and  drop userInfo: $userInfo" }
                continue
            }
            // On init the type is always 0. Otherwise, online == 1 gives 0 and, for example,
            // online == 0 gives 1.
            val deviceMsgType = if (isInit) 0 else if (userInfo.callState?.online == 1) 0 else 1
            AMSDKLogger.info(logTag()) { "add device, deviceMsgType:$deviceMsgType userInfo:$userInfo" }
            // Room-list entries also get device type 3 here, whatever their memberSource is.
            val deviceMsg = AMSDKDeviceMsg(deviceMsgType, 3, false, userInfo.extensionPhone, userInfo.memberUUID, false, false, false, false, false, null, null, false, false, null, null, true)
            updateUserStatus(userInfo.callState, deviceMsg)
            msgObserver?.onDeviceMsg(deviceMsg, isInit)
        }
    }

    private fun getDeviceType(memberSource: String?): Int {
        // Null and empty sources both give 3. The named sources are matched ignoring case, and any
        // other non-empty source gives 0.
        if (TextUtils.isEmpty(memberSource)) {
            return 3
        }
        return if ("FreeSWITCH".equals(memberSource, true)) {
            1
        } else if ("MCU".equals(memberSource, true)) {
            2
        } else {
            0
        }
    }

    /**
     * Members come before rooms in the result, and an unset items list adds nothing.
     */
    private fun convertResponseToUsers(event: AMSDKStateResponse): MutableList<AMSDKUserMsg> {
        val userMsgs = arrayListOf<AMSDKUserMsg>()
        val memberListItems = event.memberListItems
        collectUserMsgFromUserInfo(memberListItems, userMsgs)
        val roomListItems = event.roomListItems
        collectUserMsgFromUserInfo(roomListItems, userMsgs)
        return userMsgs
    }

    private fun collectUserMsgFromUserInfo(userInfos: List<AMSDKUserState>?, collectUserMsgs: MutableList<AMSDKUserMsg>?) {
        if (userInfos.isNullOrEmpty().not() && collectUserMsgs != null) {
            for (member in userInfos!!) {
                // Entries without a memberUUID are skipped because the user message needs a
                // non-null id.
                if (member.memberUUID != null) {
                    // MEMBER_OUTER is the default, so memberType 3 and any unlisted value give the
                    // same result.
                    var memberType = AMSDKMemberType.MEMBER_OUTER
                    var memberId: String? = member.roomId
                    var memberSubType = "normal"
                    when (member.memberType) {
                        1 -> memberType = AMSDKMemberType.MEMBER_INNER
                        2 -> {
                            memberType = AMSDKMemberType.MEMBER_MEETING_ROOM
                            // For a meeting room with no roomId, empId is used as the id. For
                            // example, roomId "" and empId "E1" give memberId "E1", and roomType 1
                            // additionally marks the room as "mcu".
                            if (TextUtils.isEmpty(memberId)) {
                                memberId = member.empId
                            }
                            if (member.roomType == 1) {
                                memberSubType = "mcu"
                            }
                        }
                        3 -> memberType = AMSDKMemberType.MEMBER_OUTER
                    }
                    val userMsg = AMSDKUserMsg(member.memberUUID!!,
                            member.displayName,
                            memberType,
                            memberSubType,
                            member.screenCode,
                            member.empId,
                            member.extensionPhone ?: "",
                            member.cellphone ?: "",
                            member.email,
                            memberId,
                            false,
                            member.deptName,
                            member.deptNameSplit,
                            member.userAvatarUrl,
                            member.jobDesc,
                            member.originalJsonStr,
                            null,
                            member.masterFlag,
                            member.creatorFlag,
                            member.memberPrivilege,
                            member.callState)
                    collectUserMsgs.add(userMsg)
                }
            }
        }
    }

    open fun logTag(): String {
        return "AMSDKWSMessage_Base"
    }

    override fun onConnected() {
        AMSDKLogger.info(logTag()) { "transport on connected" }
        msgObserver?.onBridgeConnected()
    }

    override fun onDisconnect(errorMsg: String) {
        // The closure is reported to the monitor before the observer is told, whether or not an
        // observer is set.
        AMSDKMonitor.event("conference", "ConferenceWssClosed", mapOf("level" to "info"))
        AMSDKLogger.info(logTag()) { "transport on on disconnect $errorMsg" }
        msgObserver?.onDisconnect(errorMsg)
    }

}
