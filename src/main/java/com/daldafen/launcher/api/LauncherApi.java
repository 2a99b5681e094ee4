/*
 * Holds two shared endpoint descriptors built through different StandardApi factories: a GET for
 * multi-screen advertising data and a POST for debug logs, each pairing a path with a further name
 * string.
 */
package com.daldafen.launcher.api;

import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.StandardApi;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class LauncherApi {

    static {
        ReportUtil.by(1073327422);
    }

    public static final StandardApi multiScreenAdvApi = StandardApi.createWGApi(
            Request.HttpMethod.GET,
            "/gw/api/multi_screen_adv_get",
            "multi_screen_adv_get_get_response");

    public static final StandardApi debugLogApi = StandardApi.createJDYApi(Request.HttpMethod.POST,
            "/api/debugLog","debug_log");
}
