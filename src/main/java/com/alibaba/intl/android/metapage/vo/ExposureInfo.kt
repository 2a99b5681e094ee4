package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

/**
 * @description 曝光数据模型
 */
data class ExposureInfo @JSONCreator constructor(
    @JSONField(name = "name")
    val name: String,
    @JSONField(name = "params")
    val params: Map<String, String>?
)
