/*
 * Supplies the mine page through BaseRepository. The account's stored copy is written and read
 * back as JSON under one preference key, and fresh pages come from one gateway API.
 */
package com.taobao.daldafen.desktop.mine.v4.repo

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl
import com.alibaba.icbu.alisupplier.preference.PriviVel
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil

/**
 * The content of the "mine" page: the last answer is kept per account and shown first, then the
 * server's answer replaces it.
 */
object MineRepo : BaseRepository<MineData>() {

    const val API_NAME = "mtop.alibaba.intl.mobile.supplier.mine.get"

    const val DATA_KEY = "mine_page_data"

    /**
     * The key is the foreground account's long nick; when accountBehalfImpl is null the chain
     * yields null and toString turns it into the text "null", so all such cases share one store.
     */
    override fun getLocalKey() =
        CoreApiImpl.getInstance().accountBehalfImpl?.foreAccountLongNick.toString()

    /**
     * Any exception while reading or parsing gives null instead of reaching the caller.
     */
    override suspend fun loadLocalData(key: String): MineData? = kotlin.runCatching {
        JSON.parseObject(PriviVel.account(key).getString(DATA_KEY, null), MineData::class.java)
    }.getOrNull()

    override suspend fun loadRemoteData(): MtopResponse<MineData> =
        MtopUtil.executeMtop(API_NAME, MineData::class.java)

    /**
     * A failed write gives false.
     */
    override suspend fun saveLocalData(key: String, data: MineData): Boolean = kotlin.runCatching {
        PriviVel.account(key).putString(DATA_KEY, JSON.toJSONString(data))
    }.getOrDefault(false)
}
