/*
 * Times how long a headline tab stays shown and reports it as a custom event. onTabEnter opens a
 * span, onTabExit closes and reports it, and onPageShowChange pauses and resumes it through the
 * parked channel field.
 */
package com.taobao.daldafen.desktop.headline.utils

import android.alibaba.track.base.BusinessTrackInterface
import android.alibaba.track.base.model.TrackMap

/**
 * 教育信息流tab停留时长埋点
 */
object StayTimeTrackUtil {
    var mCurrentTabChannelId: String? = null
    var mPrePageChannelId: String? = null
    var mTabEnterTime: Long = 0

    fun onTabEnter(channelId: String) {
        // Switching to a different channel reports the old one first; re-entering the same channel
        // only resets the start time.
        if (mCurrentTabChannelId != null && mCurrentTabChannelId != channelId) {
            onTabExit()
        }
        mCurrentTabChannelId = channelId
        mTabEnterTime = System.currentTimeMillis()
    }

    fun onTabExit(): String? {
        if (mCurrentTabChannelId == null) return null

        // Entered at 1000 ms and left at 4000 ms gives stayTime "3000".
        val stayTime = System.currentTimeMillis() - mTabEnterTime
        val trackMap = TrackMap()
        trackMap.put("stayTime", stayTime.toString())
        trackMap.put("businessName", "educator_tab_page_track")
        trackMap.put("realPageName", "page_headline_list_$mCurrentTabChannelId")
        // 设置 pageName & eventId
        BusinessTrackInterface.getInstance().onCustomEvent2901("page_headline", "stay_time", trackMap);
        val channel = mCurrentTabChannelId
        // Cleared so a repeated exit reports nothing and returns null.
        mCurrentTabChannelId = null
        return channel
    }

    fun onPageShowChange(show: Boolean) {
        if (!show) {
            // Parks the open channel, or null if none, so showing the page again resumes that
            // channel; the parked value is cleared once used.
            mPrePageChannelId = onTabExit()
        } else {
            mPrePageChannelId?.let {
                onTabEnter(it)
                mPrePageChannelId = null
            }
        }
    }
}
