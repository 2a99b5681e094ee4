// Stand-in for the message monitor SDK: ILog, written from what the program's callers use.
package com.taobao.taobao.message.monitor.model

/** One monitor record: its id, owner and time, and whether it is traced in full ("coloured"). */
interface ILog {
    val uuid: String
    val userId: String
    val timeStamp: Long
    var isColored: Boolean
}
