/*
 * Builds the confirm dialog that asks a named user whether to unmute, with cancel and confirm
 * buttons. A shared companion field tracks the dialog on screen; every close path (left, right,
 * cancel) resets it to null, and assigning it is left to callers.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.emcee

import android.content.Context
import android.view.View
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIConfirmDialogFragment
import com.alibaba.icbu.app.seller.R

class AMUIUnMuteRequestConfirmFragment {

    companion object {

        /**
         * Shared by all callers; create never sets it, and only its listeners clear it.
         */
        @JvmStatic
        var currentShowingDialog: AMUIConfirmDialogFragment? = null

        @JvmStatic
        fun create(context: Context, userName: String): AMUIConfirmDialogFragment =
            AMUIConfirmDialogFragment()
                .setMessage(
                    context.getString(
                        R.string.cloud_meeting_ask_unmute_alert_content,
                        userName
                    )
                )
                .setLeftBtnText(
                    context.getString(R.string.cloud_meeting_ask_unmute_alert_cancel)
                )
                .setRightBtnText(
                    context.getString(R.string.cloud_meeting_ask_unmute_alert_confirm)
                )
                .setLeftClickListener(View.OnClickListener {
                    currentShowingDialog = null
                })
                .setRightClickListener(View.OnClickListener {
                    currentShowingDialog = null
                })
                .setOnCancelListener(View.OnClickListener {
                    currentShowingDialog = null
                })
    }
}
