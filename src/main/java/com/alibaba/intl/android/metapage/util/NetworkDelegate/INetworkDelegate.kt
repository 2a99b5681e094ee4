package com.alibaba.intl.android.metapage.util.NetworkDelegate

/**
 * @Description 网络接口代理：registered for a page, it may take over that page's requests
 */
interface INetworkDelegate {
    /**
     * @return true when the delegate handles the request; its result then comes back through
     * refreshResponse instead of the network
     */
    fun shouldHandleApi(apiName: String, params: Map<String, Any>, refreshResponse: IRefreshDelegateResponse): Boolean
}
