/*
 * Holds a fixed code and authkey pair, exposed only as a read-only map.
 */
package com.taobao.daldafen.desktop.headline.consts

object TenantConst {
    private val tenantMap = mapOf(
        "code" to "<TENANT_CODE>",
        "authkey" to "<AUTH_KEY>"
    )

    fun getTenantMap(): Map<String, String> = tenantMap
}
