/*
 * Sends one topic's subscription change as a single remote call and returns the typed response;
 * the object keeps no state, so each call stands alone.
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.SubscribeResultDTO

object SubscribedCategoryRepo {
    suspend fun changeSubscribedState(topic: String, notice: String): MtopResponse<SubscribeResultDTO> {
        val params = HashMap<String, Any>().apply {
            put("topic", topic)
            put("notice", notice)
            // Always sent as false; callers have no way to change it.
            put("include_shop_user", false)
        }
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.messages.qn.updatemessagegroupsubscribed",
            SubscribeResultDTO::class.java,
            params
        )
    }
}
