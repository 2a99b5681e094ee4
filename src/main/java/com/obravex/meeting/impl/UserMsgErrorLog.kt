/*
 * Formats a user message error log line, turning the type code into text through
 * AMSDKUserMsg.msgToString.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.member.AMSDKUserMsg

internal class UserMsgErrorLog(private val type: Int) : () -> String {
    override fun invoke() = "onUserMsg ${AMSDKUserMsg.msgToString(type)} error!"
}
