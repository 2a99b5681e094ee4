/*
 * Wraps a UC WebResourceRequest as an IRequest through UCWebviewResRequest.
 */
@file:JvmName("UCWebviewResRequestKt")

package com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request

import com.uc.webview.export.WebResourceRequest

fun WebResourceRequest.toIRequest() : IRequest {
    return UCWebviewResRequest(this)
}
