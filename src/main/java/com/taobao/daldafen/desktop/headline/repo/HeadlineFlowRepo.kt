/*
 * Loads the headline flow list for one channel, page by page, from the search mtop API, and caches
 * it as JSON per account and channel. setChannelCode must run before getLocalKey, loadRemoteData
 * or loadPageListData: channelCode is lateinit, and reading it earlier throws
 * UninitializedPropertyAccessException. getCourseDetail is a separate call. It fetches a course
 * through enhanceGet, hands the raw response to FlutterSPUtil, and returns the live channel
 * string, which can then be passed to setChannelCode.
 */
package com.taobao.daldafen.desktop.headline.repo

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl
import com.alibaba.icbu.alisupplier.preference.PriviVel
import com.taobao.daldafen.desktop.headline.consts.TenantConst
import com.taobao.daldafen.desktop.headline.data.dto.EnhanceGetMtopDTO
import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO
import com.taobao.daldafen.desktop.headline.utils.FlutterSPUtil
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopSuccessResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil

/**
 * 头条模块Repo：作为数据源，可能来自于本地缓存（PriviVel），可能来自于远端接口
 */
object HeadlineFlowRepo : BaseRepository<FlowListMtopDTO>() {
    private const val DATA_KEY = "headline_flow_list"

    /**
     * Returns an empty string when the response is not a success or any link of
     * data.data.live.channelStr is null.
     */
    suspend fun getCourseDetail(courseCode: String): String {
        val params = mutableMapOf<String, Any>(
            "courseCode" to courseCode,
        ).apply {
            // Tenant entries are added after courseCode, so a tenant key with the same name would
            // overwrite it.
            this.putAll(TenantConst.getTenantMap())
        }
        val apiResponse = MtopUtil.executeMtop(
            "mtop.alibaba.icbu.ggs.enhanceGet",
            EnhanceGetMtopDTO::class.java,
            params
        )
        var channelCode = ""
        if (apiResponse is MtopSuccessResponse) {
            var dataMap = mutableMapOf<String, String>().apply {
                // Failures while serialising or saving are swallowed, and the channel string is
                // still extracted afterwards. The map holds a fixed pointer entry plus the JSON
                // stored under the key it names.
                runCatching {
                    this["headline_mtop_key"] = "headline_mtop_value"
                    this["headline_mtop_value"] = JSON.toJSONString(apiResponse.data)
                    FlutterSPUtil.saveString(this)
                }
            }
            apiResponse?.data?.data?.live?.channelStr?.let {
                channelCode = it
            }
        }
        return channelCode
    }

    override fun getLocalKey(): String {
        val accountBehalfImpl = CoreApiImpl.getInstance().accountBehalfImpl
        // Example: nick "abc" and channel "news" give "abc_news". A null account gives
        // "null_news".
        return "${accountBehalfImpl?.foreAccountLongNick}_${channelCode}"
    }

    override suspend fun loadLocalData(key:String): FlowListMtopDTO? {
        return kotlin.runCatching {
            val s = PriviVel.account(key).getString(DATA_KEY, null)
            JSON.parseObject(s, FlowListMtopDTO::class.java)
        }.getOrNull()
    }

    override suspend fun loadRemoteData(): MtopResponse<FlowListMtopDTO>? {
        // The remote load always fetches only the first page.
        return loadPageListData(1)
    }

    /**
     * The page size is fixed at 10, and the request uses whatever channelCode was last set.
     */
    suspend fun loadPageListData(pageIndex: Int): MtopResponse<FlowListMtopDTO>? =
        MtopUtil.executeMtop(
            "mtop.alibaba.icbu.cgs.search",
            FlowListMtopDTO::class.java,
            mutableMapOf<String, Any>(
                "channelKey" to channelCode,
                "pageSize" to 10,
                "currentPage" to pageIndex,
            ).apply {
                this.putAll(TenantConst.getTenantMap())
            }
        )

    /**
     * Shared by the cache key and every search request, so changing it switches both to the new
     * channel.
     */
    private lateinit var channelCode: String
    fun setChannelCode(channelCode: String) {
        this.channelCode = channelCode
    }

    override suspend fun saveLocalData(key:String, data: FlowListMtopDTO): Boolean {
        return kotlin.runCatching {
            PriviVel.account(key).putString(DATA_KEY, JSON.toJSONString(data))
        }.getOrElse {
            false
        }
    }
}
