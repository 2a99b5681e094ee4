/*
 * Serializes the params map to JSON with fastjson on each invoke, producing a reportJoinMeeting
 * log line.
 */
package com.obravex.meeting.impl

import com.alibaba.fastjson.JSON

internal class ReportJoinMeetingLog(private val params: Map<*, *>) : () -> String {
    override fun invoke(): String = "reportJoinMeeting ${JSON.toJSONString(params)}"

}
