package com.obravex.meeting.impl.loggor

import okhttp3.HttpUrl

/**
 * Parses the log upload addresses; a malformed address gives null.
 */
internal object AMSDKUrlUtils {
    @JvmStatic
    fun getUrl(url: String): HttpUrl? = HttpUrl.parse(url)
}
