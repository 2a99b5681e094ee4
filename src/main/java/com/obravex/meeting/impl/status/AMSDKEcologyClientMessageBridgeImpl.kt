/*
 * Turns meeting actions such as muting, hang-up, calling members, chat and config or info queries
 * into messages on the shared internal message channel. Each message carries a topic, a message
 * type and JSON content, and most also include the current appointmentId. When the transport
 * connects, the bridge registers the channel with the user token. If that works, it re-sends the
 * publisher's audio and video state, asks for the member list and tells the observer; if it fails,
 * it disconnects and asks the channel to reconnect. Action methods adapt channel callbacks to
 * AMSDKActionCallBack, and query methods hand the response body to AMSDKResultCallBack.
 */
package com.obravex.meeting.impl.status

import android.os.Build
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.json

/**
 * userToken is read each time onConnected runs, so every connect registers with the token held at
 * that moment.
 */
internal class AMSDKEcologyClientMessageBridgeImpl(
    msgChannel: AMSDKInternalMessageChannel,
    appointmentId: Long,
    msgObserver: AMSDKClientMessageObserver?,
    private var userToken: String?
) : AMSDKBaseClientMessageBridge(
    msgChannel,
    appointmentId,
    msgObserver
), AMSDKMeetingActionHandler {

    override fun logTag(): String {
        return LOG_TAG
    }

    /**
     * Only the stored id changes; messages already sent keep the old id, and any message built
     * after this call uses the new one.
     */
    override fun updateMeetingInfo(appointmentId: Long) {
        this.appointmentId = appointmentId
    }

    /**
     * The null callback makes this fire-and-forget: no success or failure of the member-list
     * request is seen here.
     */
    fun startStatusEvent() {
        AMSDKLogger.debug(LOG_TAG, "AliMeetingSDK") { "start send status event" }
        AMSDKMonitor.recordStart("meeting.memberList")
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_status",
            msgType = "memberlist",
            content = json {
                to("eventId", 10001)
                to("appointmentId", appointmentId)
            }
        ), null)
    }

    /**
     * The token is put into the payload unchanged, even when it is null.
     */
    private fun registerChannelForWs(token: String?, callBack: AMSDKMessageCallBack?) {
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "wsmessage",
            msgType = "register",
            content = json {
                to("token", token)
            }
        ), callBack)
    }

    /**
     * Nothing that needs the channel runs until registration succeeds, so a failed registration
     * sends no mute or status messages.
     */
    override fun onConnected() {
        AMSDKLogger.info(LOG_TAG, "AliMeetingSDK") { "transport on connected--" }
        registerChannelForWs(this.userToken, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                // re-apply the publisher's current audio/video state after the channel is registered
                AMSDKInstanceHolder.meetingManager?.publisherClient?.let {
                    // Only an AMSDKInternalMeetingClient exposes the state getters and internal
                    // mute calls; any other publisher type skips the sync.
                    if (it is AMSDKInternalMeetingClient) {
                        val videoOn = it.isVideoOn()
                        val audioOn = it.isAudioOn()
                        AMSDKLogger.debug(LOG_TAG, "AliMeetingSDK") { "sync publisher status, video:$videoOn audio:$audioOn" }
                        // The mute flag is the inverse of the on flag, which re-asserts the
                        // current state instead of toggling it: video on gives
                        // muteVideoInternal(false, ...).
                        it.muteVideoInternal(!videoOn, "syncStatusWsConnected", null)
                        it.muteAudioInternal(!audioOn, "syncStatusWsConnected", null)
                    }
                }

                // The member-list request goes out after the publisher sync, and the observer is
                // told last, so onBridgeConnected comes after both messages are queued.
                startStatusEvent()
                msgObserver?.onBridgeConnected()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                // The server's error code and message are recorded as a warning event before the
                // reconnect starts.
                AMSDKMonitor.event(module = "conference",
                        event = "WSReconnectWarn",
                        params = mapOf(
                                Pair("warnCode", errCode),
                                Pair("warnMsg", errMsg)
                ))
                // The connection is torn down before startReconnect, so the reconnect does not
                // start on top of the failed session.
                disconnect()
                msgChannel.startReconnect()
            }
        })
    }

    /**
     * status true asks the server to mute the member. On failure the raw errCode is passed through
     * and also folded into the message, for example errCode "E1" and errMsg "timeout" give
     * "code:E1 msg:timeout".
     */
    override fun muteAudio(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "mute",
            content = json {
                to("appointmentId", appointmentId)
                to("memberUuid", uuid)
                to("status", isMute)
            }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }

        })
    }

    /**
     * The payload is the same as muteAudio, but msgType "askmute" sends an advisory request
     * instead, and both outcomes are logged under the "AMSDKWSMessage" tag.
     */
    override fun muteAudioAdvice(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "askmute",
            content = json {
                to("appointmentId", appointmentId)
                to("memberUuid", uuid)
                to("status", isMute)
            }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                AMSDKLogger.debug("AMSDKWSMessage", "AliMeetingSDK") { "onSuccess $responseBody" }
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                AMSDKLogger.warn("AMSDKWSMessage", "AliMeetingSDK", null) { "onFailed $errCode  $errMsg" }
                callBack?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }

        })
    }

    /**
     * Same shape as muteAudio with msgType "vmute", so status true asks the server to turn the
     * member's video off.
     */
    override fun muteVideo(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "vmute",
            content = json {
                to("appointmentId", appointmentId)
                to("memberUuid", uuid)
                to("status", isMute)
            }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }

        })
    }

    /**
     * No status flag is sent, and the given uuid goes under the key nonMemberUUID instead of
     * memberUuid.
     */
    override fun muteAllAudio(actionMemberUuid: String, callBack: AMSDKActionCallBack?) {
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "muteall",
            content = json {
                to("appointmentId", appointmentId)
                to("nonMemberUUID", actionMemberUuid)
            }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }

        })
    }

    /**
     * type is "ALL" only when a meeting manager exists and reports isMCU. With no manager, or when
     * it is not MCU, type is "Saturn,FreeSWITCH".
     */
    override fun hangUp(client: AMSDKInternalMeetingClient, callBack: AMSDKActionCallBack?) {
        val type =
                AMSDKInstanceHolder.meetingManager?.run {
                    if (isMCU) "ALL" else "Saturn,FreeSWITCH"
                } ?: "Saturn,FreeSWITCH"

        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "hangup",
            content = json {
                to("appointmentId", appointmentId)
                to("memberUuid", client.uuid)
                to("type", type)
            }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }

        })
    }

    /**
     * The payload carries the owner's userId and a fixed type "3" instead of a member uuid.
     */
    override fun hangUpAll(owerUserId: String, callBack: AMSDKActionCallBack?) {
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "hangupall",
            content = json {
                to("appointmentId", appointmentId)
                to("userId", owerUserId)
                to("type", "3")
            }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }

        })
    }

    override fun call(client: AMSDKInternalMeetingClient, type: AMSDKCallType, callBack: AMSDKActionCallBack?) {
        // The when is exhaustive over both AMSDKCallType values, so adding a value means this
        // mapping must be extended before it compiles.
        val callType = when (type) {
            AMSDKCallType.CELL_PHONE -> {
                "cellphone"
            }

            AMSDKCallType.EXTENSION_PHONE -> {
                "extension"
            }
        }

        // Unlike the other control messages, this payload has no appointmentId; the target is
        // named only by its member uuid.
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "callmember",
            content = json {
                to("targetMemberUUID", client.uuid)
                to("type", callType)
            }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed(errCode, "code:$errCode msg:$errMsg")
            }

        })
    }

    override fun registerForConfigs(token: String, callBack: AMSDKResultCallBack<String>) {
        // Brand and model are lower-cased, trimmed, and have spaces and hyphens replaced by
        // underscores. For example, brand "Google" and model "Pixel 7-Pro" give
        // "android/google/pixel_7_pro".
        val brand = Build.BRAND.toLowerCase().trim().replace(" ", "_").replace("-", "_")
        val model = Build.MODEL.toLowerCase().trim().replace(" ", "_").replace("-", "_")
        val content = json {
            to("model", "android/$brand/$model")
            to("version", "1.0.1.14")
            to("token", token)
            to("meetingClientType", "android")
            to("clientVersion", "1.0.1.14")
        }
        // This is sent on the "wsmessage" topic, like channel registration, not on
        // "meeting_control".
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "wsmessage",
            msgType = "register_getconfig",
            content = content
        ), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                AMSDKLogger.debug("AMSDKWSMessage", "AliMeetingSDK") { "registerForConfigs:$responseBody" }
                // The raw response body, possibly null, goes to onResult; parsing is left to the
                // caller.
                callBack.onResult(responseBody)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack.onError(errCode, errMsg)
            }

        })
    }

    override fun getMeetingInfo(
        meetingId: String,
        memberUuid: String,
        params: Map<String, String?>?,
        callBack: AMSDKResultCallBack<String>
    ) {
        val content = json {
            to("meetingUuid", meetingId)
            to("memberUuid", memberUuid)
            to("meetingClientType", "android")
            to("clientVersion", "1.0.1.14")
        }

        // Caller params are written after the fixed fields, so a key such as "clientVersion"
        // overrides the fixed value. Null or empty values are skipped, so they can never blank out
        // a fixed field.
        params?.forEach {
            if (!TextUtils.isEmpty(it.value)) {
                content[it.key] = it.value
            }
        }

        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "meetinginfo",
            content = content
        ), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                AMSDKLogger.debug("AMSDKWSMessage", "AliMeetingSDK") { "getMeetingInfo:$responseBody" }
                callBack.onResult(responseBody)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack.onError(errCode, errMsg)
            }

        })
    }

    override fun getIceServerList(params: Map<String, String?>?, callBack: AMSDKResultCallBack<String>) {
        val content = json {
            to("clientVersion", "1.0.1.14")
            // userId falls back to "-1" when params is null, when the key is missing, or when its
            // value is null.
            to("userId", params?.get("sysUserId") ?: "-1")
        }

        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "geticeserverlist",
            content = content
        ), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack.onResult(responseBody)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack.onError(errCode, errMsg)
            }

        })
    }

    override fun getDeviceMediaConfig(userId: String, callBack: AMSDKResultCallBack<Map<String, String>>?) {
        val brand = Build.BRAND.toLowerCase().trim().replace(" ", "_").replace("-", "_")
        val model = Build.MODEL.toLowerCase().trim().replace(" ", "_").replace("-", "_")
        // The model string is built the same way as in registerForConfigs, but here it goes with a
        // userId and no token.
        val content = json {
            to("model", "android/$brand/$model")
            to("version", "1.0.1.14")
            to("userId", userId)
        }

        msgChannel.sendMessage(AMSDKChannelMsgBody(
                topic = "meeting_control",
                msgType = "getclientconfig",
                content = content
        ), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                // Starting from an empty HashMap means a parse failure still hands the caller a
                // map, so an unreadable response gives an empty config instead of an error
                // callback.
                var config: Map<String, String> = HashMap()
                try {
                    // config.javaClass is HashMap, so fastjson parses the body into a HashMap of
                    // the response's top-level keys.
                    config = JSON.parseObject(responseBody, config.javaClass)
                } catch (e: Exception) {
                    // an unparsable response leaves the config empty
                }
                callBack?.onResult(config)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onError(errCode, errMsg)
            }

        })
    }

    /**
     * The message's type, text and identifier are copied into the payload; the sender is named by
     * originMemberUUID.
     */
    override fun sendMeetingMessage(memberUuid: String, msg: AMSDKChatMessage, callBack: AMSDKActionCallBack?) {
        msgChannel.sendMessage(AMSDKChannelMsgBody(
            topic = "meeting_control",
            msgType = "chat",
            content = json {
                to("appointmentId", appointmentId)
                to("originMemberUUID", memberUuid)
                to("type", msg.type)
                to("text", msg.text)
                to("identifier", msg.identifier)
            }), object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                // Unlike the other action methods, errMsg is passed on as received, without the
                // "code:... msg:..." wrapping.
                callBack?.onFailed(errCode, errMsg)
            }

        })
    }

    /**
     * LOG_TAG is returned by logTag and used by the connection logs; the mute-advice and query
     * methods log under "AMSDKWSMessage" instead.
     */
    companion object {
        const val LOG_TAG = "AMSDKEcologyWSMessage"
    }
}
