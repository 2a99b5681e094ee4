/*
 * Turns a parsed config item into compiled matching rules and a list of request descriptions.
 * fromDTO compiles every schema and query pattern into a Regex once, fills defaults for absent
 * fetch fields, and sets both lateinit properties before returning, so a ConfigData built any
 * other way must have match and fetchList assigned before they are read.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.data.config

import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.ConfigManager

class ConfigData {
    companion object {
        /**
         * A pattern that is not a valid regular expression makes the Regex constructor throw, so
         * one bad entry fails the whole item.
         */
        fun fromDTO(dto: ConfigDTO.Item): ConfigData {
            val data = ConfigData()

            dto.run {
                val schemaReg = Regex(match.schema)

                // A missing or empty query object yields null rather than an empty map, so null
                // means no query constraints.
                val queryRegMap =
                    match.query?.takeIf { !it.keys.isEmpty() }?.let { queryMap ->
                        mutableMapOf<String, Regex>().also { resultMap ->
                            queryMap.keys.forEach { key ->
                                resultMap[key] = Regex(queryMap.getString(key))
                            }
                        }
                    }

                val pSchema = match.preSchema?.let { Regex(it) }

                val preQueryRegMap =
                    match.preQuery?.takeIf { !it.keys.isEmpty() }?.let { queryMap ->
                        mutableMapOf<String, Regex>().also { resultMap ->
                            queryMap.keys.forEach { key ->
                                resultMap[key] = Regex(queryMap.getString(key))
                            }
                        }
                    }

                // A missing group becomes the empty string.
                data.match =
                    Match(
                        schemaReg = schemaReg,
                        queryRegMap = queryRegMap,
                        preSchemaReg = pSchema,
                        preQueryRegMap = preQueryRegMap,
                        group = match.group ?: ""
                    )

                data.fetchList =
                    fetch.map { item ->
                        item.run {
                            Fetch(
                                id = id,
                                api = api,
                                method = method ?: "POST",
                                version = version ?: "1.0",
                                needLogin = needLogin ?: true,
                                paramsDSLMap =
                                    mutableMapOf<String, Any>().also { resultMap ->
                                        item.params?.run {
                                            // Params whose value is null are skipped
                                            keys.forEach { key ->
                                                resultMap[key] = get(key) ?: return@forEach
                                            }
                                        }
                                    }
                            )
                        }
                    }
            }

            return data
        }
    }

    /**
     * Assigned only inside fromDTO; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var match: Match

    lateinit var fetchList: List<Fetch>

    data class Match(
        val schemaReg: Regex,
        val queryRegMap: Map<String, Regex>?,
        val preSchemaReg: Regex?,
        val preQueryRegMap: Map<String, Regex>?,
        val group: String
    )

    data class Fetch(
        val id: String,
        val api: String,
        val method: String,
        val version: String,
        val needLogin: Boolean,
        val paramsDSLMap: Map<String, Any>?,
        var remainTrialCount: Int = ConfigManager.defaultTrialCount
    )
}
