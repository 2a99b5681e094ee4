/*
 * Pairs an OkHttp call with whether it is a reconnection.
 */
package com.alibaba.android.intl.sse.internal

import okhttp3.internal.connection.RealCall

class RealEventSourceCall(val realCall: RealCall?, val isRetryConnection: Boolean)
