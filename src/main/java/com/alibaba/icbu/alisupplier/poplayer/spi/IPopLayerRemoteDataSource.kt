/*
 * Contract for fetching notification popup data remotely. The request is keyed by a uuid and can
 * carry optional query data and an existing bean. The result comes back through
 * IPopLayerNotificationCallback, not as a return value.
 */
package com.alibaba.icbu.alisupplier.poplayer.spi

import android.app.Activity
import com.alibaba.icbu.alisupplier.poplayer.view.widget.NotificationPopupBean

interface IPopLayerRemoteDataSource {

    /**
     * 从远端请求 notification 数据
     */
    fun requestRemoteNotificationData(
        activity: Activity?,
        uuid: String,
        queryParamData: String?,
        originData: NotificationPopupBean?,
        callback: IPopLayerNotificationCallback
    )

}
