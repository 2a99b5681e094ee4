package com.alibaba.icbu.alisupplier.mtopfly.inner.assist

/**
 * Where a generated fetch param takes its value from.
 */
enum class ParamValueType {
    CONST_STRING,
    API_RESPONSE,
    SCHEMA_QUERY,
    ENVIRONMENT
}
