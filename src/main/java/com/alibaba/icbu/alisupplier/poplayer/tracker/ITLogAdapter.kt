/*
 * Logging contract with debug, error, info and warn levels, where error and warn also take an
 * optional throwable.
 */
package com.alibaba.icbu.alisupplier.poplayer.tracker

interface ITLogAdapter {
    fun d(tag: String?, msg: String?)

    fun e(tag: String?, msg: String?, th: Throwable?)

    fun i(tag: String?, msg: String?)

    fun w(tag: String?, msg: String?, th: Throwable?)
}
