/*
 * A singleton repository that loads the message category or group list through one Mtop call. It
 * also exposes the constant key "category_list".
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.TabListDTO

object MsgCatgeoryListRepo : BaseRepository<TabListDTO>() {
    const val DATA_KEY = "category_list"
    override suspend fun loadRemoteData(): MtopResponse<TabListDTO>? {
        // The request takes no parameters, so each call to loadRemoteData is the same request.
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.messages.qn.getMessageGroupListV2",
            TabListDTO::class.java,
        )
    }
}
