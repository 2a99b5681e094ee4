package com.taobao.taobao.message.monitor.export.model

/**
 * 第一步全链路埋点数据
 * @param typeId 全链路类型
 * @param userId 用户id
 * @param traceType 全链路一级分类
 * @param subTraceType 全链路二级分类
 * @param stepId 全链路步骤id，第一步所在步骤的唯一标识
 * @param needPersistence 是否需要持久化存储，默认true
 * @param needLocalMonitor 是否需要本地监控，默认false
 * @param ext 其他字段
 *
 */
data class FirstStepFullLinkParam(
    val typeId: Int,
    val userId: String,
    val traceType: String,
    val subTraceType: String,
    val stepId: String,
    val needPersistence: Boolean = true,
    val needLocalMonitor: Boolean = false,
    val ext: Map<String, String>? = null
)
