/*
 * Supplies the log text recording that the entry fragment was skipped.
 */
package com.alibaba.alimeeting.uisdk.detail

internal object SkipEntryFragmentLog : () -> String {
    override fun invoke(): String {
        return "skip entry fragment"
    }

}
