/*
 * A stateless singleton that marks messages as read and records task actions, with each method
 * making one Mtop call through MtopUtil. Remind messages and other messages go to different APIs
 * that use different id keys. submitTaskAction here works like the banner version, but the caller
 * sets the task type.
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl
import com.taobao.daldafen.desktop.common.eastbanner.EastBannerRecordData
import com.taobao.daldafen.desktop.mine.v4.tools.MtopErrorResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.HasReadResultDTO

object MessageHasReadRepo {

    /**
     * This overload sends no parameters and differs from the next one only by the missing msgId.
     */
    suspend fun hasReadRemindMessage(): MtopResponse<HasReadResultDTO>? {
        return MtopUtil.executeMtop(
            "mtop.icbu.delivery.message.readmessage",
            HasReadResultDTO::class.java,
        )
    }

    /**
     * Remind messages are named by "msgId".
     */
    suspend fun hasReadRemindMessage(msgId: String): MtopResponse<HasReadResultDTO>? {
        return MtopUtil.executeMtop(
            "mtop.icbu.delivery.message.readmessage",
            HasReadResultDTO::class.java,
            mapOf("msgId" to msgId),
        )
    }

    /**
     * Other messages are named by "messageId" on a separate API.
     */
    suspend fun hasReadOtherMessage(msgId: String): MtopResponse<HasReadResultDTO>? {
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.messages.qn.readMessage",
            HasReadResultDTO::class.java,
            mapOf("messageId" to msgId),
        )
    }

    suspend fun hasReadAllMessage(topics: String?): MtopResponse<HasReadResultDTO>? {
        // A null topics gives an empty map, so the request goes out with no "topics" key at all,
        // not with a null value.
        val map = topics?.let { mapOf("topics" to it) } ?: emptyMap()
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.messages.qn.readallmessage",
            HasReadResultDTO::class.java,
            map,
        )
    }

    /**
     * The fore account's user id is required. If any link in the lookup is null, an error response
     * comes back before any request is made. terminalType is always sent as "ANDROID".
     */
    suspend fun submitTaskAction(bizIdTask: String, action: String, from: String, taskType: String, data: String): MtopResponse<EastBannerRecordData>? {
        val aliId = CoreApiImpl.getInstance().accountBehalfImpl?.foreAccount?.getUserId()
        if (aliId == null) return MtopErrorResponse(null, "aliId is null")
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.delivery.task.record",
            EastBannerRecordData::class.java,
            mapOf(
                "bizIdTask" to bizIdTask,
                "action" to action,
                "userId" to aliId.toString(),
                "taskType" to taskType,
                "from" to from,
                "data" to data,
                "terminalType" to "ANDROID",
            ),
        )
    }
}
