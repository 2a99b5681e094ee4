/*
 * Turns date text into a Date. Text that reads as a Long is taken as epoch milliseconds. Any other
 * text is tried against each pattern in turn with strict parsing in the local time zone, and the
 * first pattern that consumes all of the trimmed text wins.
 */
package com.alibaba.ability.Ability.calendar

import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日程参数中的日期解析
 */
object DateUtils {

    /**
     * Order matters: longer forms come first, so text with seconds is read by the seconds pattern
     * before a shorter one is tried.
     */
    private val PATTERNS = arrayOf(
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy-MM-dd",
        "yyyy/MM/dd HH:mm:ss",
        "yyyy/MM/dd HH:mm",
        "yyyy/MM/dd"
    )

    /**
     * Reads a date given as epoch milliseconds or in one of PATTERNS (local time zone).
     * @throws ParseException when nothing fits
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(text: String): Date {
        val trimmed = text.trim()
        trimmed.toLongOrNull()?.let { return Date(it) }
        for (pattern in PATTERNS) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.isLenient = false
            val position = ParsePosition(0)
            val date = format.parse(trimmed, position)
            // A parse that stops before the end leaves index short of the length, so trailing text
            // falls through to the next pattern instead of being ignored.
            if (date != null && position.index == trimmed.length) {
                return date
            }
        }
        throw ParseException("Unparseable date: $text", 0)
    }
}
