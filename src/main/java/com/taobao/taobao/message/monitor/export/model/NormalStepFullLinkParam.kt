package com.taobao.taobao.message.monitor.export.model

/**
 * 普通步骤全链路数据
 * @param stepId 步骤id
 * @param code 步骤完成的编码
 * @param desc 步骤完成的描述，可以为空
 * @param ext 其他字段
 */
data class NormalStepFullLinkParam(
    val stepId: String,
    val code: String,
    val desc: String? = null,
    val ext: Map<String, String>? = null
)
