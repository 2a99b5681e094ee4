/*
 * A singleton repository that fetches the count of unread remind messages through one Mtop call
 * with no parameters.
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxRemindUnreadDTO

object MsgBoxRemindUnreadRepo : BaseRepository<MsgBoxRemindUnreadDTO>() {
    override suspend fun loadRemoteData(): MtopResponse<MsgBoxRemindUnreadDTO>? {
        // With no parameter map, the request carries only what executeMtop adds by default.
        return MtopUtil.executeMtop(
            "mtop.icbu.delivery.message.getunreadcount",
            MsgBoxRemindUnreadDTO::class.java,
        )
    }
}
