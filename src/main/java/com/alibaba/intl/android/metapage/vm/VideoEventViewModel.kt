package com.alibaba.intl.android.metapage.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject

/**
 * Video events shared by the page's video components and the views that follow them.
 */
class VideoEventViewModel : ViewModel() {
    val onVideoPlayEndEvent = MutableLiveData<VideoEndEvent>()

    /** Playback moved on to the video at [index]. */
    data class VideoEndEvent(val index: Int, val video: JSONObject?)
}
