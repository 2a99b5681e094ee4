/*
 * Decides whether a page schema satisfies one config's match rules. It checks, in order, the
 * schema regex, the schema's query values, the previous schema regex and the previous schema's
 * query values. The first failing check returns false. Every failure after the schema regex is
 * logged and reported through TrackUtil with its step name and the session. An exception thrown
 * during any check also yields false.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.util

import android.net.Uri
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.config.ConfigData
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.route.SchemaData

internal object MatchUtil {
    fun isSchemaMatchConfig(cfg: ConfigData, schemaData: SchemaData, session: String): Boolean {
        val match: ConfigData.Match = cfg.match
        try {
            val schema = schemaData.schema

            // A mismatch on the whole schema returns false without logging or tracking.
            if (match.schemaReg.matches(schema).not()) {
                return false
            }

            // SchemaQuery
            val queryMatches = match.queryRegMap
            if (queryMatches != null) {
                val schemaUri = schemaData.schemaUri
                for ((query, reg) in queryMatches) {
                    // A missing query value becomes an empty string, so a pattern that accepts
                    // empty still passes when the parameter is absent. Dotted keys read into JSON
                    // held in the parameter through UriUtil.
                    val v = UriUtil.getQueryValue(schemaUri, query) ?: ""

                    // Regex.matches requires the whole value to match, not just a substring.
                    if (!reg.matches(v)) {
                        LogUtil.OPEN?.e("[MATCH_CHECK] schemaQuery not match, need [$query -> ${reg.pattern}] find [$v]")

                        TrackUtil.trackMatchFailed(
                            step = "query",
                            key = query,
                            cfgValue = reg.pattern,
                            realValue = v,
                            schema = schemaUri.toString(),
                            session = session
                        )

                        return false
                    }
                }
            }

            // preSchema
            if (match.preSchemaReg != null) {
                // When a previous-schema rule is configured, an empty preSchema always fails, even
                // if the pattern would accept an empty string.
                if (schemaData.preSchema.isEmpty() || !(match.preSchemaReg.matches(schemaData.preSchema))) {
                    // perSchema exist but not match
                    LogUtil.OPEN?.e("[MATCH_CHECK] preSchema not match, need [${(match.preSchemaReg.pattern)}] find [${schemaData.preSchema}]")

                    TrackUtil.trackMatchFailed(
                        step = "preSchema",
                        key = "",
                        cfgValue = match.preSchemaReg.toString(),
                        realValue = schemaData.preSchema,
                        schema = "",
                        session = session
                    )
                    return false
                }
            }

            // check preSchemaQuery
            val perQueryMatches = match.preQueryRegMap
            if (perQueryMatches != null) {
                val uri = Uri.parse(schemaData.preSchema)

                for ((preQueryK, reg) in perQueryMatches) {
                    // As in the schema query step, each missing key is compared as an empty
                    // string.
                    val preQueryV = UriUtil.getQueryValue(uri, preQueryK) ?: ""

                    if (!(reg.matches(preQueryV))) {
                        // perSchema exist but not match
                        LogUtil.OPEN?.e("[MATCH_CHECK] preSchemaQuery not match, need [$preQueryK -> ${(reg.pattern)}] find [${preQueryV}]")

                        TrackUtil.trackMatchFailed(
                            step = "preQuery",
                            key = preQueryK,
                            cfgValue = reg.pattern,
                            realValue = preQueryV,
                            schema = uri.toString(),
                            session = session
                        )
                        return false
                    }
                }
            }

            LogUtil.OPEN?.d(
                "[MATCH_CHECK] find match config " +
                        "[id: ${cfg.fetchList.map { it.id }.toList()}, " +
                        "api: ${cfg.fetchList.map { it.api }.toList()}]"
            )

            return true
        } catch (e: Throwable) {
            return false
        }
    }
}
