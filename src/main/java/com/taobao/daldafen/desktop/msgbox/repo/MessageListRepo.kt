/*
 * A singleton repository that fetches a message list through BaseRepository. It reads its time
 * range from two mutable fields, so callers must set them before each load. The page size is fixed
 * at 20.
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.MsgListDTO

object MessageListRepo : BaseRepository<MsgListDTO>() {
    /**
     * Both bounds start at the time the object is first used, so the range is empty until they are
     * changed.
     */
    var startTime = System.currentTimeMillis()
    var endTime = System.currentTimeMillis()

    override suspend fun loadRemoteData(): MtopResponse<MsgListDTO>? {
        // The times go out as Long millisecond values and number as an Int, not as strings.
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.messages.qn.getmessagelist",
            MsgListDTO::class.java,
            mapOf(
                "start_time" to startTime,
                "end_time" to endTime,
                "number" to 20,
            ),
        )
    }
}
