/*
 * A constant message supplier for skipping a video mute when video is unsupported.
 */
package com.obravex.meeting.impl

internal object SkipMuteVideoLog: () -> String {
    override fun invoke(): String {
            return "skip muteVideo, not support video"
    }
}
