package com.alibaba.icbu.alisupplier.mtopfly

/**
 * Reads the current value of one request parameter (locale, login id, session id...), or null
 * when there is none.
 */
fun interface ICustomParamGetter {
    fun get(): String?
}
