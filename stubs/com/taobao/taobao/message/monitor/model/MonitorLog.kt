// Stand-in for the message monitor SDK: MonitorLog, written from what the program's callers use.
package com.taobao.taobao.message.monitor.model

/** One error or business monitor point with the state of the app when it happened. */
data class MonitorLog(
    override val uuid: String,
    override val timeStamp: Long,
    val bizType: Int,
    override val userId: String,
    val bizModule: String?,
    val bizAction: String?,
    val bizData: Map<String, Any>,
    val deviceId: String?,
    val appKey: String?,
    val appVersion: String?,
    val sdkVersion: String?,
    val osVersion: String?,
    val deviceVersion: String?,
    val login: Boolean,
    val network: String?,
    val monitorEnvType: Int,
    val mtop: Boolean,
    val accs: Boolean,
    val foreground: Boolean
) : ILog {
    override var isColored: Boolean = false
}
