/*
 * Methods through which a pop-up reports an action with its parameters, an error, showing, and
 * dismissal.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.handler

interface IPopLayerNativeCallback {

    fun onPopAction(action: String?, map: Map<String, String>?)

    fun onPopError(msg: String?)

    fun onPop()

    /**
     * 回调关闭原因
     */
    fun onPopDismiss(reason: String?)
}
