/*
 * Colors the login first step by passing its extension info straight to traceIdColored.
 */
package com.taobao.taobao.message.monitor.helper

class LoginFullLinkHelper(userId: String) : AbsFullLinkHelper(userId) {

    fun loginFirstStep(extInfo: Map<String, Any>?): Map<String, Any> {
        return traceIdColored(extInfo)
    }
}
