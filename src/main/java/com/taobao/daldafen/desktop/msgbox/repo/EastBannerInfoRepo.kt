/*
 * A singleton repository for banner data and banner task records, both sent as Mtop calls through
 * MtopUtil.executeMtop. loadRemoteData fills the BaseRepository contract by fetching banners for
 * one fixed scene list. submitTaskAction first reads the user id of the fore account and then
 * posts a task record of type BANNER. The two calls share no state, so they can run in any order.
 */
package com.taobao.daldafen.desktop.msgbox.repo

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl
import com.taobao.daldafen.desktop.common.eastbanner.EastBannerRecordData
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopErrorResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil
import com.taobao.daldafen.desktop.msgbox.data.EastBannerDTO

object EastBannerInfoRepo : BaseRepository<EastBannerDTO>() {
    /**
     * The scene list goes out as the literal string "[2]", not as a list value.
     */
    override suspend fun loadRemoteData(): MtopResponse<EastBannerDTO>? {
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.delivery.banner.get",
            EastBannerDTO::class.java,
            mapOf(
                "sceneList" to "[2]",
            ),
        )
    }

    /**
     * Records a banner task action for the current fore account.
     * Returns an error response when no user id is available.
     */
    suspend fun submitTaskAction(taskId: String, action: String, from: String, data: String): MtopResponse<EastBannerRecordData>? {
        // If the instance, the account, or the user id is null, the whole chain yields null.
        val aliId = CoreApiImpl.getInstance().accountBehalfImpl?.foreAccount?.getUserId()
        if (aliId == null) {
            // With no user id, no request is sent and the caller gets an error response instead of
            // null.
            return MtopErrorResponse(null, "aliId is null")
        }
        // taskType and terminalType are fixed, so only the four caller strings change from call to
        // call.
        return MtopUtil.executeMtop(
            "mtop.alibaba.intl.delivery.task.record",
            EastBannerRecordData::class.java,
            mapOf(
                "bizIdTask" to taskId,
                "action" to action,
                "userId" to aliId.toString(),
                "taskType" to "BANNER",
                "from" to from,
                "data" to data,
                "terminalType" to "ANDROID",
            ),
        )
    }
}
