/*
 * Classifies a meeting client by its client type and string attributes, and keeps one landscape
 * flag for the UI. Every classification check returns false for a null client. The flag lives in
 * this object and is shared by all callers. It is written by setScreenLand or updateLand and read
 * back by isScreenLand. Nothing here refreshes it on its own, so updateLand has to be called again
 * after an orientation change.
 */
package com.alibaba.alimeeting.uisdk.detail.utils

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Resources
import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.AMSDKMemberType
import com.taobao.codetrack.sdk.util.ReportUtil

object AMUIMeetingUtils {

    init {
        ReportUtil.by(113792568)
    }

    /**
     * Starts false until updateLand or setScreenLand writes it.
     */
    private var screenLand = false

    @JvmStatic
    fun isExternalUser(client: AMSDKMeetingClient?): Boolean {
        if (client == null) {
            return false
        }

        // A missing attribute returns false here, and an empty string also ends as false through
        // the isEmpty check below.
        val memberType = client.getAttribute("memberType") ?: return false
        if (!TextUtils.isEmpty(memberType)) {
            // toInt parses decimal text, so a non-numeric value such as "abc" throws
            // NumberFormatException instead of returning false.
            val type = memberType.toInt()
            return AMSDKMemberType.MEMBER_OUTER.innerCode == type
        }
        return false
    }

    @JvmStatic
    fun isRoom(client: AMSDKMeetingClient?): Boolean {
        if (client != null) {
            return client.clientType == AMSDKClientType.TYPE_MEETING_ROOM
        }
        return false
    }

    fun isPhoneUser(client: AMSDKMeetingClient?): Boolean {
        if (client != null) {
            val deviceType = client.getAttribute("deviceType")
            AMUISDKLogger.d(this, "AliMeetingUtils", "isPhoneUser ${client.name} $deviceType")
            // Both parts must hold: a user-type client, and a deviceType exactly equal to
            // "FREESWITCH" (case-sensitive); a null deviceType fails the comparison.
            return (client.clientType == AMSDKClientType.TYPE_USER) && (deviceType == "FREESWITCH")
        }
        return false
    }

    @JvmStatic
    fun hasSmallVideo(client: AMSDKMeetingClient?): Boolean {
        if (client == null) {
            return false
        }
        if (client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
            return false
        }
        // Only rooms whose roomType is exactly "mcu" are excluded, so other rooms, users and all
        // other types reach true.
        if ((client.clientType == AMSDKClientType.TYPE_MEETING_ROOM) && (client.getAttribute("roomType") == "mcu")) {
            return false
        }
        return true
    }

    @JvmStatic
    fun isScreenShare(client: AMSDKMeetingClient?): Boolean {
        if (client != null) {
            return client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE
        }
        return false
    }


    @JvmStatic
    fun isScreenLand() = screenLand

    @JvmStatic
    fun setScreenLand(land: Boolean) {
        screenLand = land
    }

    @JvmStatic
    fun updateLand(res: Resources?) {
        // A null Resources leaves the flag as it was rather than resetting it.
        res?.apply {
            // Any orientation other than landscape, including portrait or undefined, stores false.
            setScreenLand(configuration.orientation == ORIENTATION_LANDSCAPE)
        }
    }


}
