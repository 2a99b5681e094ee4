/*
 * Remote failure carrying the thrown error and an optional message.
 */
package com.taobao.daldafen.desktop.mine.v4.tools

class MtopErrorResponse<T>(override val error: Throwable?, override val errorMsg: String? = null) :
    MtopResponse<T>(null, errorMsg, error)
