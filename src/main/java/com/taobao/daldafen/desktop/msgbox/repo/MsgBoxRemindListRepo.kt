/*
 * A singleton repository that loads remind messages one page at a time. The page number is held in
 * a mutable field, which callers change between loads.
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxRemindDTO

object MsgBoxRemindListRepo : BaseRepository<MsgBoxRemindDTO>() {
    /**
     * The first page is 0. Nothing here advances it.
     */
    var page = 0

    override suspend fun loadRemoteData(): MtopResponse<MsgBoxRemindDTO>? {
        // page is sent as an Int, while pageSize is the string "20".
        return MtopUtil.executeMtop(
            "mtop.icbu.delivery.message.getmessagelist",
            MsgBoxRemindDTO::class.java,
            mapOf(
                "page" to page,
                "pageSize" to "20",
            ),
        )
    }
}
