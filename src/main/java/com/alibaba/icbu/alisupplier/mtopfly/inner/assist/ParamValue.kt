/*
 * Renders a param value for the config: constants appear as plain text, and other sources are
 * wrapped in @{}, #{} or ${} by type.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.assist

data class ParamValue(val type: ParamValueType, val value: String) {
    override fun toString(): String {
        return when (type) {
            ParamValueType.CONST_STRING -> value
            ParamValueType.API_RESPONSE -> "@{${value}}"
            ParamValueType.SCHEMA_QUERY -> "#{${value}}"
            ParamValueType.ENVIRONMENT ->  "\${${value}}"
        }
    }
}
