/*
 * A stateless singleton that supplies the log message for when automatic audio adjustment is off.
 */
package com.obravex.meeting.impl

internal object AutoAdjustAudioOffLog: () -> String {
    override fun invoke(): String {
            return "user set not auto adjust audio"
    }
}
