package com.obravex.meeting.impl.loggor

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Parses the log upload addresses; a malformed address gives null.
 */
internal object AMSDKUrlUtils {
    @JvmStatic
    fun getUrl(url: String): HttpUrl? = url.toHttpUrlOrNull()
}
