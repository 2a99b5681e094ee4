package com.taobao.taobao.message.monitor

/**
 * The host's fixed facts, read once at init and copied into every log.
 */
data class MonitorConfig(
    val sdkVersion: String?,
    val deviceId: String?,
    val appKey: String?,
    val appVersion: String?,
    val osVersion: String?,
    val deviceVersion: String?
)
