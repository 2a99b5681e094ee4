/*
 * Wraps another network Callback so that each received chunk is copied into an in-memory buffer
 * while still being passed on to the wrapped callback. The response code and headers are stored as
 * they arrive. On finish, the buffered body and finish event go into one MtopDataWrapper, which is
 * handed to onResult.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.hook

import anet.channel.bytes.ByteArray

import anetwork.channel.aidl.DefaultFinishEvent
import anetwork.channel.interceptor.Callback

import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.MtopDataWrapper

import java.io.ByteArrayOutputStream

class RecordCallback(
    private val orgCallback: Callback,
    val onResult: (mtopDataWrapper: MtopDataWrapper) -> Unit
) : Callback {
    private val wrapper = MtopDataWrapper()
    private val content = ByteArrayOutputStream()

    override fun onDataReceiveSize(offset: Int, total: Int, byteArray: ByteArray) {
        content.write(byteArray.c(), 0, byteArray.e())

        orgCallback.onDataReceiveSize(offset, total, byteArray)
    }

    override fun onFinish(defaultFinishEvent: DefaultFinishEvent?) {
        // The body is only complete here, since every onDataReceiveSize call before this has
        // appended its chunk to content.
        wrapper.byteArray = content.toByteArray()
        wrapper.defaultFinishEvent = defaultFinishEvent

        orgCallback.onFinish(defaultFinishEvent)

        // onResult runs after the wrapped callback's onFinish, so the original consumer is
        // notified first.
        onResult(wrapper)
    }

    override fun onResponseCode(responseCode: Int, headers: MutableMap<String, MutableList<String>>?) {
        wrapper.responseCode = responseCode
        wrapper.headers = headers
        orgCallback.onResponseCode(responseCode, headers)
    }
}
