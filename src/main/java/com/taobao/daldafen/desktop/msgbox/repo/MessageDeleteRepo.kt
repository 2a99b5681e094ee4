/*
 * A stateless singleton that deletes one message by id. It uses one of two Mtop APIs, chosen by
 * the kind of message.
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.SubscribeResultDTO

object MessageDeleteRepo {

    /**
     * This API takes the id under the key "messageId".
     */
    suspend fun deleteOtherMsg(msgId: String): MtopResponse<SubscribeResultDTO>? {
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.messages.qn.delMessage",
            SubscribeResultDTO::class.java,
            mapOf("messageId" to msgId),
        )
    }

    /**
     * The remind API takes the same id under the key "msgId", so the two methods can't share a
     * parameter map.
     */
    suspend fun deleteRemindMsg(msgId: String): MtopResponse<SubscribeResultDTO>? {
        return MtopUtil.executeMtop(
            "mtop.icbu.delivery.message.delmessage",
            SubscribeResultDTO::class.java,
            mapOf("msgId" to msgId),
        )
    }
}
