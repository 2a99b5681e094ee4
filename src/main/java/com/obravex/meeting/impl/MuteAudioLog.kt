/*
 * Builds a log line that joins a name, the mute flag and an operation label.
 */
package com.obravex.meeting.impl

internal class MuteAudioLog(private val name:String, private val isMute:Boolean, private val operation:String): () -> String {
    override fun invoke(): String {
            return "muteAudio ${name} ${isMute} ${operation}"
    }
}
