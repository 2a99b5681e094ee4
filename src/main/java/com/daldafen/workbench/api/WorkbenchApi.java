package com.daldafen.workbench.api;

import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.StandardApi;

public final class WorkbenchApi {

    /**
     * GET gateway API; the second string is the key under which its result object sits in the
     * response, read back via getParseKey().
     */
    public static final StandardApi WORKBENCH_H5_OR_QAP_LIST = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/multi.resource.hpmodule.desktop.change", "multi_resource_hpmodule_desktop_change_get_response");
}
