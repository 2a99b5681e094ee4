/*
 * A constant message supplier for skipping video enabling when video is unsupported.
 */
package com.obravex.meeting.impl

internal object SkipEnableVideoLog: () -> String {
    override fun invoke(): String {
            return "skip enable video as supportVideo is false "
    }
}
