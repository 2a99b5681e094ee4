/*
 * Wraps an anet Request as an IRequest by building an AnetRequest.
 */
@file:JvmName("AnetRequestKt")

package com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request

import anet.channel.request.Request

fun Request.toIRequest() : IRequest {
    return AnetRequest(this)
}
