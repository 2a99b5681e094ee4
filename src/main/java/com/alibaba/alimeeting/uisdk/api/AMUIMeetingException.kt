/*
 * Unchecked exception that keeps its message in errMsg and takes an optional cause.
 */
package com.alibaba.alimeeting.uisdk.api

class AMUIMeetingException(val errMsg: String, cause: Throwable? = null) :
    RuntimeException(errMsg, cause)
