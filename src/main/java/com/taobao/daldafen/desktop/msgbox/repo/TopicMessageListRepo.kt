/*
 * Loads a page of messages for one topic through the repository base class, which calls
 * loadRemoteData. Callers set topic, startTime and endTime on this shared object before loading,
 * and each request reads whatever values are set at that moment.
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.MsgListDTO

object TopicMessageListRepo : BaseRepository<MsgListDTO>() {

    /**
     * Both bounds default to the time the object is first initialized, not to the time of the
     * request.
     */
    var startTime: Long = System.currentTimeMillis()
    var endTime: Long = System.currentTimeMillis()
    var topic: String = ""

    override suspend fun loadRemoteData(): MtopResponse<MsgListDTO> {
        val param = HashMap<String, Any>()
        param["start_time"] = startTime
        param["end_time"] = endTime
        // The page size is fixed at 20 per request.
        param["number"] = 20
        param["topic"] = topic
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.messages.qn.getmessagelist", MsgListDTO::class.java, param
        )
    }
}
