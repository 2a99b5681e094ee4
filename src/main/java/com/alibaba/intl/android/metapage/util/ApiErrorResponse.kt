/*
 * Failure result of an API call, holding its error code and message.
 */
package com.alibaba.intl.android.metapage.util

data class ApiErrorResponse(val errorCode : String, val errorMessage : String) : ApiResponse()
