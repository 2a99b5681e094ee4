/*
 * Helpers that build a Date from a 1-based month and read year, 1-based month and day back out. A
 * lazily created Calendar is shared by the three getters, while createDate and getAfterDays each
 * use a fresh one.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.util

import java.util.Calendar
import java.util.Date

object DateUtil {
    /**
     * Each getter overwrites this instance's time before reading a field from it.
     */
    private val calendar by lazy { Calendar.getInstance() }

    fun createDate(year: Int, month: Int, day: Int): Date {
        val c = Calendar.getInstance()
        // Calendar months are 0-based, so a month of 3 is stored as 2. The time of day stays at
        // the current moment.
        c.set(year, month - 1, day)
        return c.time
    }

    fun getYear(date: Date): Int {
        calendar.time = date
        return calendar.get(Calendar.YEAR)
    }

    fun getMonth(date: Date): Int {
        calendar.time = date
        // Adds 1 to match createDate's 1-based month.
        return calendar.get(Calendar.MONTH) + 1
    }

    fun getDay(date: Date): Int {
        calendar.time = date
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    fun getAfterDays(days: Int) : Date {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Adding to DAY_OF_YEAR carries over into later years; negative days move backwards.
        calendar.add(Calendar.DAY_OF_YEAR, days)
        return calendar.time
    }
}
