/*
 * Fills a JSON builder with every config entry whose key is not in excludeItems, then writes
 * meetingToken again in a partly masked form.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.utils.AMSDKJsonObjectBuilder

internal class JoinMeetingParamsBuilder(
    private val configs: Map<String, Any?>,
    private val excludeItems: Array<String>
) : (AMSDKJsonObjectBuilder) -> Unit {

    override fun invoke(builder: AMSDKJsonObjectBuilder) {
        configs.filterKeys { !excludeItems.contains(it) }.forEach { builder.to(it.key, it.value) }
        // Only the first half of the token is reported, the rest is masked
        if (configs["meetingToken"] != null) {
            configs["meetingToken"].let {
                // A token that is not a String, or has two characters or fewer, is written
                // unchanged; for "abcde", 5 / 2 = 2 keeps "ab", giving "ab****".
                if (it is String && it.length > 2) {
                    val token = it.substring(0, it.length / 2)
                    builder.to("meetingToken", "${token}****")
                } else {
                    builder.to("meetingToken", it)
                }
            }
        }
    }
}
