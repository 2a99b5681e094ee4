/*
 * Turns a batch of RTC stats reports into one JSON object and delivers it to the caller through
 * the main scheduler. Each ssrc report is converted by the manager and appended to an audio or
 * video array, chosen by its mediaType. VideoBwe reports are stored under that key, and all other
 * types are dropped. A failed or empty batch yields onCompleted(false, null) instead.
 */
package com.obravex.meeting.impl

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCStatsCallback
import com.obravex.mediasdk.connection.AMRTCStatsReport
import com.obravex.meeting.api.AMSDKMediaStatusCallBack
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils

internal class MediaStatsCallback constructor(private val manager: AMSDKMeetingManagerImpl, val callback:AMSDKMediaStatusCallBack): AMRTCStatsCallback {

    override fun onCompleted(
        success: Boolean,
        reports: Array<AMRTCStatsReport>
    ) {
        // Both a failure and an empty array report false with null data, while a batch holding
        // only ignored report types still reports true with an empty object.
        if (!success || reports.isEmpty()) {
            AMSDKSchedulerUtils.scheduleMain({
                callback.onCompleted(false, null)
            })
            return
        }

        val result = JSONObject()
        reports.forEach {
            when {
                TextUtils.equals("ssrc", it.type) -> {
                    // 媒体参数
                    val mediaJson = JSONObject()
                    manager.convertStatsValuesToMap(it.values, mediaJson)
                    // 媒体类型，音频或视频
                    val mediaType = mediaJson.getString("mediaType")
                    when {
                        TextUtils.equals("audio", mediaType) -> {
                            // The direction comes from which counter is present: bytesSent marks
                            // the entry as sending, otherwise bytesRecv marks it as receiving, so
                            // an entry with both counters is tagged only as sending.
                            if (mediaJson.containsKey("bytesSent")) {
                                mediaJson["sendAudio"] = true
                            } else if (mediaJson.containsKey("bytesRecv")) {
                                mediaJson["receiveAudio"] = true
                            }
                            val audio =
                                result["audio"] as? JSONArray ?: JSONArray()
                            audio.add(mediaJson)

                            result["audio"] = audio
                        }
                        TextUtils.equals("video", mediaType) -> {
                            // Video entries are flagged only when receiving; a sending video entry
                            // gets no flag.
                            if (mediaJson.containsKey("bytesRecv")) {
                                mediaJson["receiveVideo"] = true
                            }
                            val video =
                                result["video"] as? JSONArray ?: JSONArray()
                            video.add(mediaJson)
                            result["video"] = video
                        }
                        else -> {}
                    }
                }
                "VideoBwe" == it.type -> {
                    // 拥塞带宽有关的信息
                    val videoBwe = JSONObject()
                    manager.convertStatsValuesToMap(it.values, videoBwe)
                    // A later VideoBwe report overwrites an earlier one under the same key.
                    result[it.type] = videoBwe
                }
                else -> {}
            }
        }

        AMSDKLogger.info("AMSDKMeetingManager") {
            "getMediaStats ${JSON.toJSONString(result)}"
        }

        AMSDKSchedulerUtils.scheduleMain({
            callback.onCompleted(true, result)
        })
    }
}
