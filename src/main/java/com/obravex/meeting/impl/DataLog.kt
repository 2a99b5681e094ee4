/*
 * Formats the captured data string verbatim into an on-data log line when invoked.
 */
package com.obravex.meeting.impl

internal class DataLog(private val data: String) : () -> String {
    override fun invoke() = "on data $data"
}
