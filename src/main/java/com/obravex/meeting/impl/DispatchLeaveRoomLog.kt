/*
 * Produces a leave-room log line from the internal leave code, the original error code and the
 * error message.
 */
package com.obravex.meeting.impl

internal class DispatchLeaveRoomLog(private val internalLeaveCode:String, private val originalErrCode:String, private val errMsg:String): () -> String {
    override fun invoke(): String {
                return "dispatch leave room, internalLeaveCode:${internalLeaveCode} originalErrCode:${originalErrCode} errMsg:${errMsg}"
    }
}
