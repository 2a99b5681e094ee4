/*
 * A page route (schema) and the API calls captured while it was open, with derived views of its
 * URI such as the scheme, authority and path without the query.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.assist

import android.net.Uri

class ApiGroup {
    var startTime = 0L
    var schema = ""
    var apiList = mutableListOf<ApiInfo>()
    val schemaUri: Uri
        get() = Uri.parse(this.schema)
    val apiNameList
        get() = this.apiList.map { it.api }
    val pureSchema: String
        get() = schemaUri.let { it.scheme + "://" + it.authority + it.path }

    /**
     * Takes the last path segment other than "index.html". An empty segment, as in "/a/", falls
     * back to the authority, then to the raw schema.
     */
    val simpleName: String
        get() = schemaUri.path?.split("/")?.lastOrNull { it != "index.html" }?.takeIf { it.isNotEmpty() }
            ?: schemaUri.authority
            ?: schema

    // Maps each query parameter value to its key
    val queryVKMap: Map<String, String> by lazy {
        LinkedHashMap<String, String>().apply {
            schemaUri.queryParameterNames.forEach { key ->
                put(schemaUri.getQueryParameter(key) ?: "", key)
            }
        }
    }
}
