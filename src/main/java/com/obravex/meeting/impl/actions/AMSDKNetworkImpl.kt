/*
 * Carries out meeting actions by turning each one into a named API call, with string parameters,
 * on a network client passed in at construction. Every call goes through a wrapper that logs the
 * API name and the JSON-encoded parameters as a monitoring event before forwarding. Replies come
 * back through delegate callbacks, which log failures together with the API path before passing
 * them on. updateMeetingInfo should run first so that calls carry an appointment id. Several
 * actions, such as chat messages and muting everyone, fail at once with an invalid-invocation
 * error and never reach the network.
 */
package com.obravex.meeting.impl.actions

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKNetworkCallClient
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.json
import java.util.HashMap

/**
 * The client may be null; calls then report INVALID_INVOCATION to any callback that is given.
 */
internal class AMSDKNetworkImpl(
        private val networkCallClient: AMSDKNetworkCallClient?)
    : AMSDKMeetingActionHandler {
    private val TAG = "AMSDKNetworkMeetingAction"

    /**
     * Set by updateMeetingInfo and sent as a string by the action calls; until it is set those
     * calls send a null appointment id.
     */
    var appointmentId: Long? = null

    // Reports a missing client, but always hands back a logging wrapper that skips the call when no client is set
    private fun checkValidateNetwork(callBack: AMSDKActionCallBack?) : AMSDKNetworkCallClient? {
        val client = networkCallClient
        if (client == null && callBack != null) {
            callBack.onFailed(AMSDKErrorCode.INVALID_INVOCATION.name, "no validate network client")
        }
        return LoggerAMSDKNetworkCallClient(client)
    }

    /**
     * Same check for result callbacks, which report the missing client through onError instead of
     * onFailed.
     */
    private fun checkValidateNetwork(callBack: AMSDKResultCallBack<*>?) : AMSDKNetworkCallClient? {
        val client = networkCallClient
        if (client == null && callBack != null) {
            callBack.onError(AMSDKErrorCode.INVALID_INVOCATION.name, "no validate network client")
        }
        return LoggerAMSDKNetworkCallClient(client)
    }

    /**
     * Adds nothing of its own and only runs the interface's implementation.
     */
    override fun registerForConfigs(token: String, callBack: AMSDKResultCallBack<String>) {
        super.registerForConfigs(token, callBack)
    }

    override fun updateMeetingInfo(appointmentId: Long) {
        this.appointmentId = appointmentId
    }

    override fun sendMeetingMessage(memberUuid: String, msg: AMSDKChatMessage, callBack: AMSDKActionCallBack?) {
        callBack?.onFailed(AMSDKErrorCode.INVALID_INVOCATION.name, "not support message function yet")
    }

    override fun muteAudio(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        val client = checkValidateNetwork(callBack) ?: return
        // The mute flag goes out as the text "true" or "false", and a null uuid is sent as null.
        client.networkCall<Any>("/conference/api/muteMeetingMember", mapOf(
            "member_uuid" to uuid,
            "appointment_id" to appointmentId?.toString(),
            "status" to isMute.toString()
        ), DelegateMonitorActionCallBack("/conference/api/muteMeetingMember", callBack))
    }

    override fun muteAllAudio(actionMemberUuid: String, callBack: AMSDKActionCallBack?) {
        callBack?.onFailed(AMSDKErrorCode.INVALID_INVOCATION.name, "not support message function yet")
    }

    override fun muteAudioAdvice(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        callBack?.onFailed(AMSDKErrorCode.INVALID_INVOCATION.name, "not support message function yet")
    }

    override fun muteVideo(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        val client = checkValidateNetwork(callBack) ?: return
        // Matches muteAudio in every parameter, with only the API path differing.
        client.networkCall<Any>("/conference/api/vmuteMeetingMember", mapOf(
            "member_uuid" to uuid,
            "appointment_id" to appointmentId?.toString(),
            "status" to isMute.toString()
        ), DelegateMonitorActionCallBack("/conference/api/vmuteMeetingMember", callBack))
    }

    override fun hangUp(client: AMSDKInternalMeetingClient, callBack: AMSDKActionCallBack?) {
        // isMCU is compared with true, so a missing meeting manager or a null flag falls through
        // to the fixed comma-separated pair.
        val hangUpType = if (AMSDKInstanceHolder.meetingManager?.isMCU == true) {
            "ALL"
        } else {
            "Saturn,FreeSWITCH"
        }
        val networkClient = checkValidateNetwork(callBack) ?: return
        // member_id comes from the client's user and is null when no user is set.
        networkClient.networkCall<Any>("/conference/api/hangUpMeetingMember", mapOf(
            "member_id" to client.getUser()?.userId,
            "appointment_id" to appointmentId?.toString(),
            "member_uuid" to client.uuid,
            "type" to hangUpType
        ), DelegateMonitorActionCallBack("/conference/api/hangUpMeetingMember", callBack))
    }

    override fun hangUpAll(owerUserId: String, callBack: AMSDKActionCallBack?) {
        val client = checkValidateNetwork(callBack) ?: return
        // Unlike the per-member calls, this endpoint uses camelCase keys and always sends type
        // "3".
        client.networkCall<Any>("/conference/api/v2/hangUpAll", mapOf(
            "appointmentId" to appointmentId?.toString(),
            "ownerId" to owerUserId,
            "type" to "3"
        ), DelegateMonitorActionCallBack("/conference/api/v2/hangUpAll", callBack))
    }

    override fun call(client: AMSDKInternalMeetingClient, type: AMSDKCallType, callBack: AMSDKActionCallBack?) {
        val number: String?
        val ctype: String;
        // Only EXTENSION_PHONE dials the extension; every other call type uses the cell phone
        // number and is sent as "cellphone".
        if (type == AMSDKCallType.EXTENSION_PHONE) {
            number = client.getUser()?.extensionPhone
            ctype = "extension"
        } else {
            number = client.getUser()?.cellPhone
            ctype = "cellphone"
        }
        val networkClient = checkValidateNetwork(callBack) ?: return
        networkClient.networkCall<Any>("/conference/api/callMeetingMember", mapOf(
                "member_id" to client.getUser()?.userId,
                "callnumber" to number,
                "appointment_id" to appointmentId?.toString(),
                "member_uuid" to client.uuid,
                "type" to ctype
        ),  DelegateMonitorActionCallBack("/conference/api/callMeetingMember", callBack))
    }

    override fun getMeetingInfo(
            meetingId: String,
            memberUuid: String,
            params: Map<String, String?>?,
            callBack: AMSDKResultCallBack<String>) {
        val client = checkValidateNetwork(callBack) ?: return
        // Only the caller's params map is sent, as given, so it must already hold every field the
        // endpoint needs.
        client.networkCall<String>("/conference/api/meetingInfo", params,
                DelegateMonitorCallBack("/conference/api/meetingInfo", callBack))
    }

    override fun getDeviceMediaConfig(userId: String, callBack: AMSDKResultCallBack<Map<String, String>>?) {
        // Brand and model are lowercased and trimmed, and spaces and hyphens become underscores;
        // for example the brand "Brand X-1" becomes "brand_x_1".
        val manufacture = android.os.Build.BRAND.toLowerCase().trim().replace(" ", "_").replace("-", "_")
        val model = android.os.Build.MODEL.toLowerCase().trim().replace(" ", "_").replace("-", "_")
        val client = checkValidateNetwork(callBack) ?: return
        // The version sent is a fixed string, not read from the device or the app.
        client.networkCall<String>("/conference/api/getClientConfig", mapOf(
            "model" to "android/$manufacture/$model",
            "version" to "1.0.1.14"
        ), object : AMSDKResultCallBack<String>() {
            override fun onResult(result: String?) {
                // Any parse exception is swallowed, so the caller gets this empty map instead of
                // an error.
                var resultMap: Map<String, String>? = HashMap<String, String>()
                try {
                    resultMap = JSON.parseObject(result, HashMap::class.java) as? Map<String, String>
                } catch (e: Exception) {
                }
                callBack?.onResult(resultMap)
            }

            override fun onError(errCode: String, errMsg: String?) {
                // Logs inline here, the way DelegateMonitorCallBack does, because the reply has to
                // be parsed into a map before it is handed on.
                AMSDKMonitor.error("conference", "apiError", mapOf(
                    "errCode" to errCode,
                    "errMsg" to errMsg,
                    "url" to "/conference/api/getClientConfig"
                ))
                callBack?.onError(errCode, errMsg)
            }
        })
    }

    override fun getIceServerList(params: Map<String, String?>?, callBack: AMSDKResultCallBack<String>) {
        val client = checkValidateNetwork(callBack) ?: return
        client.networkCall<String>("/conference/gbc/getIceServerList", params,
                DelegateMonitorCallBack("/conference/gbc/getIceServerList", callBack))
    }


    /**
     * Adapts a result callback to an action callback: any reply counts as success whatever it
     * contains, and errors are logged and then re-encoded.
     */
    class DelegateMonitorActionCallBack(
            private val api: String,
            private val delegate: AMSDKActionCallBack?
    ) : AMSDKResultCallBack<Any>() {

        /**
         * Declares Any as the reply type, since the reply body is thrown away.
         */
        override fun getType(): Class<Any>? {
            return Any::class.java
        }

        override fun onResult(result: Any?) {
            delegate?.onSuccess()
        }

        override fun onError(errCode: String, errMsg: String?) {
            AMSDKMonitor.error("conference", "apiError", mapOf(
                    "errCode" to errCode,
                    "errMsg" to errMsg,
                    "url" to api
            ))
            // The code and the message are packed into one JSON string, and the code is also
            // passed separately as onFailed's first argument.
            val errMsgJsonStr = json {
                    "code" to errCode
                    "msg" to errMsg
                }.toJSONString()
            delegate?.onFailed(errCode, errMsgJsonStr)
        }
    }


    /**
     * Passes results through unchanged, and logs each error with the API path before forwarding
     * it.
     */
    private class DelegateMonitorCallBack<T> constructor(
            private val api: String,
            private val delegate: AMSDKResultCallBack<T>?
    ) : AMSDKResultCallBack<T>() {
        /**
         * Reports the delegate's type so the reply is read as the caller expects, and falls back
         * to Any when there is no delegate.
         */
        override fun getType(): java.lang.reflect.Type {
            return delegate?.type ?: Any::class.java
        }

        override fun onResult(result: T?) {
            delegate?.onResult(result)
        }

        override fun onError(errCode: String, errMsg: String?) {
            AMSDKMonitor.error("conference", "apiError", mapOf(
                    "errCode" to errCode,
                    "errMsg" to errMsg,
                    "url" to api
            ))
            delegate?.onError(errCode, errMsg)
        }
    }

    /**
     * Wraps the possibly null client so that every call is logged the same way.
     */
    private class LoggerAMSDKNetworkCallClient(val client: AMSDKNetworkCallClient?) : AMSDKNetworkCallClient{
        override fun <T> networkCall(
                apiName: String,
                params: Map<String, String?>?,
                callBack: AMSDKResultCallBack<T>?) {
            // Logs at info level before the call, even when the client is null, so a call that is
            // skipped still shows up in monitoring.
            AMSDKMonitor.event("conference", "networkCall", mapOf(
                "level" to "info",
                "apiName" to apiName,
                "params" to JSON.toJSONString(params)
            ))
            // With a null client nothing is sent and the callback is not invoked from here.
            client?.networkCall(apiName, params, callBack)

        }
    }

}
