package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

/**
 * 事件
 */
data class EventModel @JSONCreator constructor(
    @JSONField(name = "eventType")
    val eventType: String,
    @JSONField(name = "request")
    val request: String
)
