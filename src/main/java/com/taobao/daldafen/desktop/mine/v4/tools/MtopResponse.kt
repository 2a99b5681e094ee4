/*
 * Result wrapper for a remote call: optional data, message and error.
 */
package com.taobao.daldafen.desktop.mine.v4.tools

open class MtopResponse<T>(
    open val data: T? = null, open val errorMsg: String? = null,
    open val error: Throwable? = null
)
