/*
 * Parses the pop params into a NotificationPopupBean and hands it to NotificationPopupHelper with
 * five callbacks that turn window events into the base view's stats and close calls. A bean that
 * fails to parse, or a window that fails to open, ends the pop with an error code.
 */
package com.alibaba.icbu.alisupplier.poplayer.view

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.poplayer.view.widget.NotificationPopupBean
import com.alibaba.icbu.alisupplier.poplayer.view.widget.NotificationPopupHelper
import com.alibaba.poplayer.trigger.HuDongPopRequest

/**
 * Pop-up shown as an in-app notification window on the request's activity; the window routes a
 * click itself, and this view reports what the window does.
 */
class ASPopLayerNotificationView(context: Context?) : ASPopLayerBaseView<View>(context) {

    override fun initPopView(context: Context, params: JSONObject) {
        super.initPopView(context, params)
        // A request without a UUID passes an empty string instead.
        val bean = NotificationPopupBean.parseBean(params, HuDongPopRequest.getUUID(popRequest) ?: "")
        if (bean == null) {
            closeByError("NOTIFICATION_PARAMS_INVALID", "", "")
            return
        }
        val window = NotificationPopupHelper.showNotificationPopup(popRequest?.attachActivity, bean, {
            statViewLoaded()
            increaseReadTimes()
        }, {
            closeByReason("notification close")
        }, { url ->
            statLayerClick(url)
        }, {
            closeByReason("manual close")
        }, { error ->
            closeByError("NOTIFICATION_SHOW_FAILED", error, "")
        })
        // A null window means nothing was shown, so the pop is closed here as well.
        if (window == null) {
            closeByError("NOTIFICATION_SHOW_FAILED", "", "")
        }
    }
}
