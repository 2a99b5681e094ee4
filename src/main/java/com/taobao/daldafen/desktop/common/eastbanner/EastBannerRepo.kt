/*
 * Wraps two MTOP calls for the floating banner. One fetches banner data for a fixed scene list.
 * The other records a task action for the current account. Both return the response wrappers from
 * MtopUtil.
 */
package com.taobao.daldafen.desktop.common.eastbanner

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl
import com.taobao.daldafen.desktop.mine.v4.tools.MtopErrorResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil

object EastBannerRepo {

    /**
     * 加载浮窗数据
     */
    suspend fun loadEastBannerMsgData(): MtopResponse<EastBannerMtopData>? =
        MtopUtil.executeMtop("mtop.alibaba.intl.delivery.banner.get", EastBannerMtopData::class.java, mapOf("sceneList" to "[9]"))

    /**
     * 浮窗任务埋点
     *
     * @param taskId 任务ID
     * @param action 打点动作
     * @param from 来源
     * @param data 打点数据
     */
    suspend fun submitTaskAction(
        taskId: String,
        action: String,
        from: String,
        data: String
    ): MtopResponse<EastBannerRecordData> {
        // The user id is read from the fore account. If any link in this chain is null, no request
        // is sent and an error response is returned.
        val aliId = CoreApiImpl.getInstance().accountBehalfImpl?.foreAccount?.userId?.toString()
        if (aliId == null) {
            return MtopErrorResponse(null, "aliId is null")
        }
        // The task type and terminal type are fixed. The caller supplies the task id, action,
        // source and payload.
        val param = mapOf(
            "bizIdTask" to taskId,
            "action" to action,
            "userId" to aliId,
            "taskType" to "BANNER",
            "from" to from,
            "data" to data,
            "terminalType" to "ANDROID"
        )
        return MtopUtil.executeMtop("mtop.alibaba.intl.delivery.task.record", EastBannerRecordData::class.java, param)
    }
}
