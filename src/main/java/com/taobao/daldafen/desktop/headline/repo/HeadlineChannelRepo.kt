/*
 * Caches the headline channel tab list for each account and fetches it from the remote navigator
 * mtop API, sending the tenant parameters. The list is stored as a JSON string under one fixed
 * preference key in the account-scoped store. The key passed to the load and save methods comes
 * from getLocalKey.
 */
package com.taobao.daldafen.desktop.headline.repo

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl
import com.alibaba.icbu.alisupplier.preference.PriviVel
import com.taobao.daldafen.desktop.headline.consts.TenantConst
import com.taobao.daldafen.desktop.headline.data.dto.ChannelTabListDTO
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil

/**
 * 头条模块Repo：作为数据源，可能来自于本地缓存（PriviVel），可能来自于远端接口
 */
object HeadlineChannelRepo : BaseRepository<ChannelTabListDTO>() {
    /**
     * Fixed entry name inside the account store, shared by loadLocalData and saveLocalData.
     */
    private const val DATA_KEY = "headline_channel"

    override fun getLocalKey(): String {
        val accountBehalfImpl = CoreApiImpl.getInstance().accountBehalfImpl
        // When accountBehalfImpl is null, the safe call yields null and toString() turns it into
        // the text "null", so every such case shares one cache key.
        return accountBehalfImpl?.foreAccountLongNick.toString()
    }

    override suspend fun loadLocalData(key:String): ChannelTabListDTO? {
        // Any exception from reading or parsing is caught here and reported as null, the same as
        // having no cached data.
        return runCatching {
            var s = PriviVel.account(key).getString(DATA_KEY, null)
            JSON.parseObject(s, ChannelTabListDTO::class.java)
        }.getOrNull()
    }

    override suspend fun loadRemoteData(): MtopResponse<ChannelTabListDTO>? {
        return MtopUtil.executeMtop(
            "mtop.alibaba.icbu.cgs.navigator",
            ChannelTabListDTO::class.java,
            TenantConst.getTenantMap()
        )
    }

    override suspend fun saveLocalData(key:String, data: ChannelTabListDTO): Boolean {
        // Returns the result of putString; an exception while serialising or writing becomes
        // false.
        return kotlin.runCatching {
            PriviVel.account(key).putString(DATA_KEY, JSON.toJSONString(data))
        }.getOrElse {
            false
        }
    }
}
