/*
 * Builds a log message, produced only when invoked, that reports the audio focus change code.
 */
package com.obravex.meeting.impl

internal class AudioFocusChangeLog(private val focusChange:Int): () -> String {
    override fun invoke(): String {
        return "on audio focus changed, $focusChange"
    }
}
