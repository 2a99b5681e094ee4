/*
 * Small stateless formatting helpers. They turn a timestamp into a relative-time label, turn an
 * RGBA array into an #AARRGGBB string, and split a DX template id into its name and trailing
 * numeric version.
 */
package com.alibaba.intl.android.metapage.util

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.icbu.app.seller.R
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object CommonUtil {

    /**
     * 时间戳转相对时间描述(刚刚 / 分钟 / 小时 / 天 / 月 / 年)
     * @param commentTime-时间戳
     */
    @JvmStatic
    fun formatTime(context: Context, commentTime: Long): String {
        val currentTime: Date = Date()
        // The gap is checked against rising thresholds: under a minute, an hour, a day, 30 days
        // and 365 days. Each label fills {number} in its string resource, and an empty resource is
        // returned as is. A future timestamp gives a negative gap and so reads as now.
        if ((currentTime.time - commentTime) < 1000 * 60) {
            return context.getString(R.string.tips_comment_now)
        } else if ((currentTime.time - commentTime) < 1000 * 60 * 60) {
            val min = ((currentTime.getTime() - commentTime) / 1000 / 60).toInt()
            val timeTips: String = context.getString(R.string.tips_comment_time_min)
            if (!TextUtils.isEmpty(timeTips)) {
                val replace: String = timeTips.replace("{number}", "" + min, false)
                return replace
            }
            return timeTips
        } else if ((currentTime.time - commentTime) < 1000 * 60 * 60 * 24) {
            val hour = ((currentTime.getTime() - commentTime) / 1000 / 60 / 60).toInt()
            val timeTips: String = context.getString(R.string.tips_comment_time_hour)
            if (!TextUtils.isEmpty(timeTips)) {
                val replace: String = timeTips.replace("{number}", "" + hour, false)
                return replace
            }
            return timeTips
        } else if ((currentTime.time - commentTime) < 1000 * 60 * 60 * 24 * 30L) {
            var day = ((currentTime.getTime() - commentTime) / 1000 / 60 / 60 / 24).toInt()
            // Gaps of 24 to 48 hours floor to 1 day and are shown as 2 days.
            if (day <= 1) {
                day = 2
            }
            val timeTips: String = context.getString(R.string.tips_comment_time_day)
            if (!TextUtils.isEmpty(timeTips)) {
                val replace: String = timeTips.replace("{number}", "" + day, false)
                return replace
            }
            return timeTips
        } else if ((currentTime.time - commentTime) < 1000 * 60 * 60 * 24 * 365L) {
            // Months are counted as 30-day blocks, so 30 to 364 days map to 1 to 12.
            val month =
                ((currentTime.getTime() - commentTime) / 1000 / 60 / 60 / 24 / 30).toInt()
            val timeTips: String = context.getString(R.string.tips_comment_time_month)
            if (!TextUtils.isEmpty(timeTips)) {
                val replace: String = timeTips.replace("{number}", "" + month, false)
                return replace
            }
            return timeTips
        } else {
            // Counts whole 365-day years, floored, so 400 days gives 1.
            val year =
                ((currentTime.getTime() - commentTime) / 365 / 24 / 60 / 60 / 1000).toInt()
            val timeTips: String = context.getString(R.string.tips_comment_time_year)
            if (!TextUtils.isEmpty(timeTips)) {
                val replace: String = timeTips.replace("{number}", "" + year, false)
                return replace
            }
            return timeTips
        }
    }

    /**
     * 根据 由 [r,g,b,a] 的四个值组成颜色 JSONArray 获取颜色
     */
    @JvmStatic
    fun getColorByJSONArray(colorArray : JSONArray?): String? {
        // Expects [r, g, b, a] with integer channels and alpha as a 0 to 1 fraction. Any other
        // size returns null.
        if(colorArray == null || colorArray.size != 4) return null
        try{
            val r = colorArray.getIntValue(0)
            val g = colorArray.getIntValue(1)
            val b = colorArray.getIntValue(2)
            val a = (colorArray.getFloatValue(3) * 255).toInt()
            // Alpha goes first: [255, 0, 0, 0.5] gives a = 127 and "#7FFF0000".
            val colorStr = String.format(Locale.ENGLISH,"#%02X%02X%02X%02X",
                a, r, g, b)
            return colorStr
        }catch (e : Throwable){
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun getDXTemplateName(templateInfo : String?) : String? {
        if(templateInfo == null)return null
        val index = templateInfo.split("_")
        // Only a trailing all-digit segment is stripped: "card_3" becomes "card", while "card" and
        // "card_" stay unchanged.
        return if(index.isEmpty() || TextUtils.isEmpty(index.last()) || !TextUtils.isDigitsOnly(index.last())) templateInfo else templateInfo.removeSuffix("_" + index.last())
    }

    @JvmStatic
    fun getDXTemplateVersion(templateInfo : String?) : Long {
        if(templateInfo == null)return 1
        val index = templateInfo.split("_")
        // Mirrors getDXTemplateName: "card_3" gives 3, and null or any id without a numeric last
        // segment gives version 1.
        return if(index.isEmpty() || TextUtils.isEmpty(index.last()) || !TextUtils.isDigitsOnly(index.last())) 1 else index.last().toLong()
    }
}
