/*
 * Loads and caches the full tool catalogue for the current account. The cache key is the account's
 * nick. The local copy is a JSON string stored under DATA_KEY in that account's preference store.
 * The remote copy comes from an MTOP call with sceneId "1".
 */
package com.taobao.daldafen.desktop.tools.data

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl
import com.alibaba.icbu.alisupplier.preference.PriviVel
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil

object AllToolsInfoRepo : BaseRepository<AllToolsInfoListDTO>() {
    /**
     * If accountBehalfImpl is null, the safe call gives null and toString turns it into the text
     * "null", which then serves as the key.
     */
    override fun getLocalKey() =
        CoreApiImpl.getInstance().accountBehalfImpl?.foreAccountLongNick.toString()

    /**
     * Any exception, including a JSON parse error, becomes null, which callers treat as no cached
     * data.
     */
    override suspend fun loadLocalData(key: String): AllToolsInfoListDTO? = kotlin.runCatching {
        JSON.parseObject(PriviVel.account(key).getString(DATA_KEY, null), AllToolsInfoListDTO::class.java)
    }.getOrNull()

    override suspend fun loadRemoteData(): MtopResponse<AllToolsInfoListDTO> = MtopUtil.executeMtop(
        "mtop.alibaba.intl.mobile.supplier.sellertools.get",
        AllToolsInfoListDTO::class.java,
        mutableMapOf<String, Any>("sceneId" to "1")
    )

    /**
     * An exception is returned as false instead of being thrown.
     */
    override suspend fun saveLocalData(key: String, data: AllToolsInfoListDTO): Boolean = kotlin.runCatching {
        PriviVel.account(key).putString(DATA_KEY, JSON.toJSONString(data))
    }.getOrDefault(false)

    const val DATA_KEY = "all_tools"
}
