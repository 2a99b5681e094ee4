/*
 * Serializes the stats JSON with fastjson only when the log message is actually requested.
 */
package com.obravex.meeting.impl

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

internal class MediaStatsLog(private val result:JSONObject): () -> String {
    override fun invoke(): String {
                return "getMediaStats ${JSON.toJSONString(result)}"
    }
}
