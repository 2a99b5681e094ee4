/*
 * Starts an mtop request for a configured DaojiaApi and registers the api as its own listener, so
 * callbacks reach the api's DaojiaApiListener.
 */
package com.taobao.lifeservice.home2.library.api;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class DaojiaMtopApiRequest {
    public static void request(DaojiaApi api) {
        // getRequestObject first writes the API name, version and flags into the request object
        // that gets built.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(api.getRequestObject()).registeListener((MtopListener) api);
        remoteBusiness.setBizId(67);
        remoteBusiness.startRequest(api.requestType, api.getResponseClass());
    }
}
