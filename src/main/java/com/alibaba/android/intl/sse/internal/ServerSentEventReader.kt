package com.alibaba.android.intl.sse.internal

import java.io.IOException

import okio.BufferedSource

/**
 * Reads a text/event-stream body one event at a time: "field: value" lines, an empty line ends
 * an event, lines starting with ":" are comments. An event carries its "event" type (null when it
 * has none), its "data" lines joined by newlines, and the latest "id" seen on the stream; an
 * event without data is not delivered, and neither is one cut off by the end of the stream.
 */
class ServerSentEventReader(private val source: BufferedSource, private val callback: Callback) {

    interface Callback {
        fun onEvent(id: String?, type: String?, data: String)
    }

    private var lastId: String? = null

    /**
     * Reads up to the end of the next event and delivers it; false when the stream has ended.
     */
    @Throws(IOException::class)
    fun processNextEvent(): Boolean {
        var type: String? = null
        val data = StringBuilder()
        var hasData = false
        while (true) {
            val line = source.readUtf8Line() ?: return false
            if (line.isEmpty()) {
                if (!hasData) {
                    type = null
                    continue
                }
                callback.onEvent(lastId, type, data.toString())
                return true
            }
            if (line.startsWith(":")) {
                continue
            }
            val colon = line.indexOf(':')
            val field = if (colon < 0) line else line.substring(0, colon)
            var value = if (colon < 0) "" else line.substring(colon + 1)
            if (value.startsWith(" ")) {
                value = value.substring(1)
            }
            when (field) {
                "event" -> type = value.ifEmpty { null }
                "data" -> {
                    if (hasData) data.append('\n')
                    data.append(value)
                    hasData = true
                }
                "id" -> if (value.indexOf('\u0000') < 0) lastId = value.ifEmpty { null }
                // "retry" and unknown fields: the connection keeps its own retry policy
            }
        }
    }
}
