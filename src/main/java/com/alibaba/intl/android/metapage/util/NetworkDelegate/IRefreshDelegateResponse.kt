package com.alibaba.intl.android.metapage.util.NetworkDelegate

import com.alibaba.intl.android.metapage.util.ApiResponse

/**
 * @Description 刷新数据返回后的监听
 */
interface IRefreshDelegateResponse {
    /**
     * 刷新数据完成回调
     * @param apiResponse 服务端返回结果
     */
    fun onRefreshDelegateResponse(apiResponse: ApiResponse)

}
