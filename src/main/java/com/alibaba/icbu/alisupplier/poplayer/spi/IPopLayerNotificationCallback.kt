/*
 * Receives the outcome of a notification data request, where the bean, the error message or both
 * may be null.
 */
package com.alibaba.icbu.alisupplier.poplayer.spi

import com.alibaba.icbu.alisupplier.poplayer.view.widget.NotificationPopupBean

interface IPopLayerNotificationCallback {
    /**
     * 返回结果
     *
     * @param errorMsg 数据错误消息 如果有
     */
    fun onResult(result: NotificationPopupBean?, errorMsg: String?)
}
