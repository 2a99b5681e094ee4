package com.taobao.taobao.message.monitor

/**
 * What the host app tells the monitor: fixed facts for every log (versions, device, app key) and
 * the state of the app at the moment a log is made.
 */
interface IMonitorApplication {
    fun sdkVersion(): String?
    fun deviceId(): String?
    fun appKey(): String?
    fun appVersion(): String?
    fun osVersion(): String?
    fun deviceVersion(): String?

    /** Whether the account is logged in. */
    fun login(): Boolean

    /** The network type, for example "WIFI" or "MOBILE", or "NONE". */
    fun network(): String?

    /** Whether the API gateway holds a session. */
    fun mtop(): Boolean

    /** Whether the push channel is connected. */
    fun accs(): Boolean

    /** Whether the app is in the foreground. */
    fun foreground(): Boolean
}
