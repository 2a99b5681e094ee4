/*
 * Builds a live-course card from a feed row. It parses the start and end texts as "yyyy-MM-dd
 * HH:mm" into epoch milliseconds and decides once, at construction, whether the stream is on air.
 */
package com.taobao.daldafen.desktop.headline.data.vo

import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO
import java.text.SimpleDateFormat
import java.util.Locale

class HeadlineLiveVO(dto: FlowListMtopDTO.DataDTO.RowsDTO?) : HeadlineCourseBaseVO(dto) {

    /**
     * Each instance gets its own formatter, created on its first use in init.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    }

    override val itemType: Int = 5
    var startDateMills: Long = 0
    var endDateMills: Long = 0
    var isPlaying: Boolean = false

    init {
        // A parse failure silently skips the remaining steps, and fields already set keep their
        // values. For example, a bad endDate leaves startDateMills set, endDateMills at 0 and
        // isPlaying false. A missing date parses "" and fails the same way.
        runCatching {
            startDateMills = dateFormat.parse(dto?.startDate ?: "")?.time ?: 0
            endDateMills = dateFormat.parse(dto?.endDate ?: "")?.time ?: 0
            System.currentTimeMillis().let {
                // The start is inclusive and the end exclusive. With 10:00 to 11:00, 10:00 counts
                // as playing but 11:00 does not. The flag is never refreshed afterwards.
                isPlaying = it < endDateMills && startDateMills <= it
            }
        }
    }
}
