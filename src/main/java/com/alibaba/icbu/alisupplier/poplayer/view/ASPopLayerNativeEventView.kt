/*
 * When the view is set up, it hands the pop request and a callback to the dispatcher. It then maps
 * each callback onto the base view's reporting: actions become click stats, a shown dialog raises
 * load stats and the read count, and errors and dismissals close the view.
 */
package com.alibaba.icbu.alisupplier.poplayer.view

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.poplayer.view.handler.IPopLayerNativeCallback
import com.alibaba.icbu.alisupplier.poplayer.view.handler.IPopLayerNativeDispatcher

/**
 * Pop-up that the program shows natively: the dispatcher opens its own dialog, and this view only
 * reports what the dialog does.
 */
class ASPopLayerNativeEventView(
    context: Context?,
    private val dispatcher: IPopLayerNativeDispatcher?
) : ASPopLayerBaseView<View>(context) {

    override fun initPopView(context: Context, params: JSONObject) {
        super.initPopView(context, params)
        // With no dispatcher, the view closes at once with its own error code, and no callback is
        // ever created.
        if (dispatcher == null) {
            closeByError("NATIVE_HANDLER_NULL", "", "")
            return
        }
        val handled = dispatcher.handleEvent(popRequest, object : IPopLayerNativeCallback {
            override fun onPopAction(action: String?, map: Map<String, String>?) {
                statLayerClick(action ?: "", map)
            }

            override fun onPopError(msg: String?) {
                closeByError("NATIVE_POP_ERROR", msg ?: "", "")
            }

            // Load stats and the read count are raised only here, once the dispatcher reports the
            // dialog shown.
            override fun onPop() {
                statViewLoaded()
                increaseReadTimes()
            }

            override fun onPopDismiss(reason: String?) {
                closeByReason(reason ?: "")
            }
        })
        // When the dispatcher doesn't take the event, the view closes with a code distinct from
        // the missing-dispatcher case.
        if (!handled) {
            closeByError("NATIVE_EVENT_NOT_HANDLED", "", "")
        }
    }
}
