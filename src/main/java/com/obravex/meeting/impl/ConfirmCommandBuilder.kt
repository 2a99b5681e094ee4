/*
 * Fills a given JSON object builder with two fields: a callback set to confirm, then the captured
 * message id.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.utils.AMSDKJsonObjectBuilder

internal class ConfirmCommandBuilder(private val messageId: String) : (AMSDKJsonObjectBuilder) -> Unit {
    override fun invoke(builder: AMSDKJsonObjectBuilder) {
        builder.to("callback", "confirm")
        builder.to("messageId", messageId)
    }

}
