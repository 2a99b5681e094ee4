package com.taobao.daldafen.desktop.headline.consts

object TenantConst {
    /**
     * Fixed tenant credentials under the keys "code" and "authkey".
     */
    val tenantMap = mapOf(
        "code" to "<TENANT_CODE>",
        "authkey" to "<AUTH_KEY>"
    )
}
