/*
 * Picks the window class from bean.notificationStyle. Styles 2 and 3 get the button window and
 * every other value gets the normal window, with all callbacks passed through unchanged.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.widget

import android.app.Activity

internal fun buildNotificationWindow(
    activity: Activity,
    bean: NotificationPopupBean,
    onShow: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onClick: ((String) -> Unit)? = null,
    onManualClose: (() -> Unit)? = null,
    onError: ((String) -> Unit)? = null,
): NotificationBaseWindow = when (bean.notificationStyle) {
    2, 3 -> NotificationPopupBtnWindow(activity, bean, onShow, onDismiss, onClick, onManualClose, onError)
    else -> NotificationPopupNormalWindow(activity, bean, onShow, onDismiss, onClick, onManualClose, onError)
}
