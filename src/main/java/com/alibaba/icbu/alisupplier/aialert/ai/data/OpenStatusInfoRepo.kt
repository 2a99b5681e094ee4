/*
 * Fetches the open status for an account and scene through an MTOP call, and returns the typed
 * response to the base repository. sceneAbility and aliId are shared object fields that are read
 * on each load, so set them before loading.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.data

import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.alibaba.icbu.alisupplier.common.utils.network.MtopUtil
import org.json.JSONObject

object OpenStatusInfoRepo: BaseRepository<OpenStatusResult>() {
    var sceneAbility = ""
    var aliId = ""
    override suspend fun loadRemoteData(): MtopResponse<OpenStatusResult> {
        val scene: String = sceneAbility
        val userDto = JSONObject()
        userDto.put("userId", aliId)
        val params = mapOf("bizCode" to "icbu.general", "sceneAbility" to scene, "userDTO" to userDto)
        return MtopUtil.executeMtop(
            "mtop.alibaba.icbu.assistant.commercial.getOpenStatus",
            OpenStatusResult::class.java, params
        )
    }
}
