/*
 * A task that reports a failed stats request to the stats callback's caller, with null data.
 */
package com.obravex.meeting.impl

internal class MediaStatsFailureAction(private val statsCallback:MediaStatsCallback): () -> Unit {
    override fun invoke() {
                statsCallback.callback.onCompleted(false, null)
    }
}
