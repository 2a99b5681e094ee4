package com.alibaba.alimeeting.uisdk.core.mvp

import java.lang.ref.WeakReference

/**
 * Base presenter: holds its view weakly from attachView until onDestroy.
 */
open class AMUIRxPresenter<V : Any> {

    private var viewRef: WeakReference<V>? = null

    /**
     * The attached view, or null once it is gone or the presenter is destroyed.
     */
    protected val view: V?
        get() = viewRef?.get()

    open fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    open fun onDestroy() {
        viewRef = null
    }
}
