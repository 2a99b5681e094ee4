/*
 * Turns a course type and code into a scheme string and passes it to schemaStrJump. Short videos
 * and articles jump at once. Videos and lives first look up the course's video type through
 * HeadlineFlowRepo inside a GlobalScope coroutine, so their jump happens later and is not tied to
 * the caller's lifecycle.
 */
package com.taobao.daldafen.desktop.headline.utils

import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.repo.HeadlineFlowRepo
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CourseOpenUtil {

    fun openCourse(type: CourseType, courseCode: String) {
        when (type) {
            CourseType.SHORT_VIDEO -> {
                schemaStrJump("enalibaba://supplier_educator_short_video?courseCode=${courseCode}")
            }
            CourseType.VIDEO, CourseType.LIVE -> {
                GlobalScope.launch {
                    // The returned type picks the target: "AODIANYUN" and "ALIYUN" each get their
                    // own page, and any other value, null included, opens the live room with the
                    // course code as room id.
                    val videoType = HeadlineFlowRepo.getCourseDetail(courseCode)
                    val url = if (videoType == "AODIANYUN") {
                        "enalibaba://supplier_cgs_live_detail?courseCode=${courseCode}&cgslive=true&from=list"
                    } else if (videoType == "ALIYUN") {
                        "https://peixun.alibaba.com/live/LivePrePlay.do?code=${courseCode}&seriesCode="
                    } else {
                        "enalibaba://supplier_educator_live_room?roomId=${courseCode}&sourceType=wmxy&from=list"
                    }
                    schemaStrJump(url)
                }
            }
            CourseType.ARTICLE -> {
                // Codes beginning with capital "A" open the trend product detail page; all others,
                // an empty code included, open the news detail page.
                val url = if (courseCode.startsWith("A")) {
                    "enalibaba://supplier_trend_product_detail?courseCode=${courseCode}&f=list"
                } else {
                    "enalibaba://supplier_educator_news_detail?courseCode=${courseCode}&f=list"
                }
                schemaStrJump(url)
            }
        }
    }
}
