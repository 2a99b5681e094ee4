/*
 * A task that delivers a successful stats result to the caller through the stats callback's
 * exposed callback.
 */
package com.obravex.meeting.impl

import com.alibaba.fastjson.JSONObject

internal class MediaStatsResultAction(private val statsCallback:MediaStatsCallback, private val result:JSONObject): () -> Unit {
    override fun invoke() {
                statsCallback.callback.onCompleted(true, result)
    }
}
