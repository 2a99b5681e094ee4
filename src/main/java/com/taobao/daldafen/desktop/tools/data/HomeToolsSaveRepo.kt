package com.taobao.daldafen.desktop.tools.data

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl
import com.alibaba.icbu.alisupplier.preference.PriviVel
import com.taobao.daldafen.desktop.mine.v4.tools.MtopSuccessResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil

object HomeToolsSaveRepo {

    private fun getLocalKey(): String {
        // With no account behalf the safe call yields null, so the key becomes the text "null".
        return CoreApiImpl.getInstance().accountBehalfImpl?.foreAccountLongNick.toString()
    }

    private suspend fun saveHomeTools(ids: ArrayList<String>):Boolean{
        val response = MtopUtil.executeMtop("mtop.alibaba.supplier.saveCostomTools", HomeToolsSaveDTO::class.java, mapOf("toolIds" to ids))
        if (response is MtopSuccessResponse) {
            return response.data.result
        }
        return false
    }

    suspend fun saveHomeToolsId(list: ArrayList<HomeToolsInfoListDTO.ToolsModel>) {
        // Any failure is swallowed; the Boolean result decides whether the cache is dropped.
        runCatching {
            val ids = ArrayList<String>()
            list.forEach {
                ids.add(it.toolId)
            }
            // The cached entry is dropped only after the save succeeds, so it is kept when the
            // save fails.
            if (saveHomeTools(ids)) {
                PriviVel.account(getLocalKey()).remove("home_tools")
            }
        }
    }
}
