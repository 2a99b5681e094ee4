/*
 * Declares the two GET endpoints the settings module calls, the mine-module list and the
 * recommended resources, each paired with the key its response payload is read under.
 */
package com.taobao.daldafen.module.settings.api;

import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.StandardApi;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SettingsNetApi {
    static {
        ReportUtil.by(-1922539189);
    }

    /**
     * The third argument is what getParseKey returns, and MineModuleApiParser reads the group
     * array under it.
     */
    public static StandardApi MINE_MODULE_API = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/multi_resource_bizmodule_my_get", "multi_resource_bizmodule_my_get_get_response");
    /**
     * The recommend parser in MinePageManager reads its data array under this parse key.
     */
    public static StandardApi RECOMMEND_API = StandardApi.createJDYApi(Request.HttpMethod.GET, "/api/recommend_resource", "recommend_resource_get_response");

}
