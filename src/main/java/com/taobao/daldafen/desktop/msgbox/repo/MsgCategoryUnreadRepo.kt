/*
 * A singleton repository that fetches unread counts through a versioned Mtop API. It also exposes
 * a constant key string, "unread_list".
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxUnReadDTO

object MsgCategoryUnreadRepo : BaseRepository<MsgBoxUnReadDTO>() {
    const val DATA_KEY = "unread_list"
    override suspend fun loadRemoteData(): MtopResponse<MsgBoxUnReadDTO>? {
        // The request carries no parameters, so every load asks for the same data.
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.messages.qn.getunreadcountv2",
            MsgBoxUnReadDTO::class.java,
        )
    }
}
