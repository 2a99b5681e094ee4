/*
 * Shows a bottom-sheet picker with three snapping wheels for year, month and day, bounded below by
 * initialDate and above by the date from DateUtil.getAfterDays(60). Each wheel is a RecyclerView
 * whose AIDateSelectListAdapter shows the values start..end, with the value at position p being
 * start + p. When a wheel settles or an item is tapped, the next frame runs updateMonthValue and
 * then updateDateValue. These read the centred values into currentYear, currentMonth and
 * currentDay, and narrow the month and day ranges to fit. The done button runs the same two
 * updates and then posts onSelect, so it sees the values they settled.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.alisupplier.aialert.ai.adapter.AIDateSelectListAdapter
import com.alibaba.icbu.alisupplier.aialert.ai.util.DateUtil
import com.alibaba.icbu.alisupplier.aialert.ai.util.bindTrackInfo
import com.alibaba.icbu.alisupplier.aialert.ai.util.bindViewOnClick
import com.alibaba.icbu.app.seller.R
import java.util.Date

class AIDateSelectDialog(
    context: Context,
    val callback: Callback,
    var initialDate: Date = Date()
) : AIDialogBase(context, R.layout.ai_date_select_dialog) {

    /**
     * Seeded from initialDate, then overwritten with the values read from the wheel centres.
     */
    private var currentYear = 0
    private var currentMonth = 0
    private var currentDay = 0
    /**
     * Any month in neither list is taken as February by calculateMonthHaveDays.
     */
    private val day31Month = listOf(1, 3, 5, 7, 8, 10, 12) //具有31天的月份
    private val day30Month = listOf(4, 6, 9, 11) //具有30天的月份

    /**
     * Keeps the selected value across a range change. The value is read before changeRange,
     * clamped to the new range, then turned back into a position. Example: day 31 is selected and
     * the new range is 1..30, so the list scrolls to position 29, which is day 30.
     */
    private fun adjustListRange(rv: RecyclerView, start: Int, end: Int) {
        // Assumes the adapter was installed by initList.
        val listAdapter = rv.adapter as AIDateSelectListAdapter
        // Skipped when the range is unchanged, so a settled wheel is not scrolled again.
        if (listAdapter.start != start || listAdapter.end != end) {
            val readValue = readDateListValue(rv)
            listAdapter.changeRange(start, end)
            val layoutManager = rv.layoutManager
            layoutManager?.scrollToPosition(readValue.coerceAtMost(end).coerceAtLeast(start) - start)
        }
    }

    /**
     * Upper day bound: if month equals the limit date's month, the limit's day, else the full
     * month length; year only feeds the else branch.
     */
    private fun calculateDayMax(year: Int, month: Int): Int {
        return if (month == DateUtil.getMonth(DateUtil.getAfterDays(60))) {
            DateUtil.getDay(DateUtil.getAfterDays(60))
        } else {
            calculateMonthHaveDays(year, month)
        }
    }

    //计算 year年 month月 有多少天
    private fun calculateMonthHaveDays(year: Int, month: Int): Int {
        return when {
            day31Month.contains(month) -> 31
            day30Month.contains(month) -> 30
            else -> {
                // Gregorian rule: 2024 and 2000 give 29, 1900 and 2023 give 28.
                if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                    29 //闰年2月是29天
                } else {
                    28 //平年2月是28天
                }
            }
        }
    }

    /**
     * Upper month bound: the limit's month in the limit's year, otherwise 12.
     */
    private fun calculateMonthMax(year: Int): Int {
        return if (year == DateUtil.getYear(DateUtil.getAfterDays(60))) {
            DateUtil.getMonth(DateUtil.getAfterDays(60))
        } else {
            12
        }
    }

    private fun initDateList(root: View) {
        currentYear = DateUtil.getYear(initialDate)
        currentMonth = DateUtil.getMonth(initialDate)
        currentDay = DateUtil.getDay(initialDate)

        yearList = root.findViewById(R.id.ai_date_select_year)
        monthList = root.findViewById(R.id.ai_date_select_month)
        dayList = root.findViewById(R.id.ai_date_select_day)

        // Every range starts at the initial value, so each wheel opens at position 0.
        initList(yearList, currentYear, DateUtil.getYear(DateUtil.getAfterDays(60)), currentYear)
        initList(monthList, currentMonth, calculateMonthMax(currentYear), currentMonth)
        initList(dayList, currentDay, calculateDayMax(currentYear, currentMonth), currentDay)
    }

    private fun initList(rv: RecyclerView, start: Int, end: Int, initValue: Int) {
        val layoutManager = LinearLayoutManager(context)
        val adapter = AIDateSelectListAdapter(start, end, object : AIDateSelectListAdapter.ItemClickCallback {
            override fun onItemClick(position: Int) {
                // Aims two items past the tapped one, away from the current centre. A smooth
                // scroll only goes as far as bringing the target into view, so this carries the
                // tapped item further toward the middle, where the snap helper centres it on idle.
                val target = if (nowCenterPosOfList(rv) > position) position - 2 else position + 2
                rv.smoothScrollToPosition(target)
                // Posting waits until the scroll has laid out, so the reads see the new centre.
                rv.post { //下一帧更新信息
                    updateMonthValue()
                    updateDateValue()
                }
            }
        })
        rv.layoutManager = layoutManager
        rv.adapter = adapter
        layoutManager.scrollToPosition(initValue - start)

        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(rv)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Re-centres on the nearest item once a fling or drag stops, then
                        // refreshes the values.
                        snapHelper.findSnapView(layoutManager)?.let { snapView ->
                            recyclerView.smoothScrollToPosition(layoutManager.getPosition(snapView))
                            recyclerView.post { //下一帧更新信息
                                updateMonthValue()
                                updateDateValue()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The midpoint of the fully visible rows, e.g. rows 3..7 give 5, which is the item the snap
     * helper centres.
     */
    private fun nowCenterPosOfList(list: RecyclerView): Int {
        val layoutManager = list.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
        return (firstVisible + lastVisible) / 2
    }

    private fun readDateListValue(rv: RecyclerView): Int {
        val adapter = rv.adapter as AIDateSelectListAdapter
        // Converts the centre position into the number shown there.
        return adapter.getPositionText(nowCenterPosOfList(rv))
    }

    /**
     * Called from AIDialogBase.onCreate before setContentView, so views are found through view
     * rather than through the dialog.
     */
    override fun onViewInit(view: View) {
        initDateList(view)
        val cancelTv = view.findViewById<TextView>(R.id.ai_date_select_cancel)
        cancelTv.bindTrackInfo("page_alert", "close")
        cancelTv.setOnClickListener {
            it.bindViewOnClick(false)
            dismiss()
            callback.onCancel()
        }
        view.findViewById<TextView>(R.id.ai_date_select_done).also {
            it.setOnClickListener {
                updateMonthValue()
                updateDateValue()
                // Posted after the posts queued by the two updates, so currentMonth and currentDay
                // are re-read before onSelect builds the date.
                dayList.post {
                    callback.onSelect(DateUtil.createDate(currentYear, currentMonth, currentDay))
                    dismiss()
                }
            }
        }
    }

    /**
     * Assigned in initDateList; any update call before onViewInit throws.
     */
    private lateinit var yearList: RecyclerView
    private lateinit var monthList: RecyclerView
    private lateinit var dayList: RecyclerView

    /**
     * This uses the month set by updateMonthValue, so updateMonthValue must run first, as all
     * callers do. currentDay is read a frame later because the day range may just have changed.
     */
    fun updateDateValue() {
        currentYear = readDateListValue(yearList)
        // The day range starts at the initial day only when the month matches initialDate's month;
        // only the month is compared.
        if (currentMonth == DateUtil.getMonth(initialDate)) {
            adjustListRange(dayList, DateUtil.getDay(initialDate), calculateDayMax(currentYear, currentMonth))
        } else {
            adjustListRange(dayList, 1, calculateDayMax(currentYear, currentMonth))
        }
        dayList.post { currentDay = readDateListValue(dayList) }
    }

    fun updateMonthValue() {
        currentYear = readDateListValue(yearList)
        // Clamps the centred month to the new bounds before the range changes. Example: initial
        // date in November, limit in January of the next year; moving the year wheel to that year
        // while the month shows 11 yields 1.
        currentMonth = readDateListValue(monthList).coerceAtMost(calculateMonthMax(currentYear)).coerceAtLeast(if (currentYear == DateUtil.getYear(initialDate)) DateUtil.getMonth(initialDate) else 1)
        if (currentYear == DateUtil.getYear(initialDate)) {
            adjustListRange(monthList, DateUtil.getMonth(initialDate), calculateMonthMax(currentYear))
        } else {
            adjustListRange(monthList, 1, calculateMonthMax(currentYear))
        }
        // Re-reads the month after adjustListRange has scrolled the wheel.
        dayList.post {
            currentMonth = readDateListValue(monthList)
        }
    }

    /**
     * onSelect comes from the done button; onCancel comes from cancel, after dismiss.
     */
    interface Callback {
        fun onSelect(date: Date)
        fun onCancel()
    }

}
