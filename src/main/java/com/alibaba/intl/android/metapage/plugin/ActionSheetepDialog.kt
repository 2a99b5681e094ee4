/*
 * Bottom dialog showing a title above a replay entry and a cancel entry, tied to one bridge
 * callback. The constructor stores the title and callback, and init wires the views of
 * layout_action_sheet_dialog. Replay reports success and closes the dialog; cancel only closes it
 * and sends no answer.
 */
package com.alibaba.intl.android.metapage.plugin

import android.alibaba.support.base.dialog.BottomDialog
import android.content.Context
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.view.View
import android.widget.TextView
import com.alibaba.icbu.app.seller.R

class ActionSheetepDialog : BottomDialog {
    private var callback: ((Unit) -> Unit)? = null
    private var title: String? = null
    private var wvCallBackContext: WVCallBackContext? = null

    constructor(context: Context, title: String, wvCallBackContext: WVCallBackContext) : super(
        context
    ) {
        this.title = title
        this.wvCallBackContext = wvCallBackContext
    }

    override fun init() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // The title view is looked up with a safe cast, so a missing view leaves the title unset
        // instead of throwing.
        var titleView: TextView? = findViewById<View>(R.id.actionTitle) as? TextView
        titleView?.text = title

        val replayView: View = findViewById(R.id.ll_replay)
        replayView.setOnClickListener {
            wvCallBackContext?.success()
            dismiss()
        }

        val cancelView: View = findViewById(R.id.tv_cancel)
        cancelView.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_action_sheet_dialog
    }
}
