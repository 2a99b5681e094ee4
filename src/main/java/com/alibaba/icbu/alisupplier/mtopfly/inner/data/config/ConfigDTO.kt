package com.alibaba.icbu.alisupplier.mtopfly.inner.data.config

import com.alibaba.fastjson.JSONObject

/**
 * The prefetch config as it is delivered in JSON: parser and config versions, defaults, and one
 * item per page rule.
 */
class ConfigDTO {
    var parserVersion: Int = 0
    var configVersion: String = ""
    var trialCount: Int? = null
    var taskExpireSec: Int? = null
    var configItemList: List<Item>? = null
    var withoutRouterPages: List<String>? = null

    /**
     * One page rule: how its schema is matched and what it fetches.
     */
    data class Item(
        var match: MatchDTO = MatchDTO(),
        var fetch: MutableList<FetchDTO> = arrayListOf()
    ) {
        data class MatchDTO(
            var schema: String = "",
            var query: JSONObject? = null,
            var preSchema: String? = null,
            var preQuery: JSONObject? = null,
            var group: String? = null
        )

        data class FetchDTO(
            var id: String = "",
            var api: String = "",
            var method: String? = null,
            var version: String? = null,
            var needLogin: Boolean? = null,
            var params: JSONObject = JSONObject()
        )
    }
}
