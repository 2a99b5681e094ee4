package com.alibaba.icbu.alisupplier.mtopfly.inner.data.net

import anetwork.channel.aidl.DefaultFinishEvent

/**
 * One recorded network response: code, headers, whole body and the finish event, so that it can be
 * replayed to a later caller.
 */
class MtopDataWrapper {
    var responseCode: Int = 0
    var headers: MutableMap<String, MutableList<String>>? = null
    var byteArray: ByteArray? = null
    var defaultFinishEvent: DefaultFinishEvent? = null
}
