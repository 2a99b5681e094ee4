/*
 * Sets the view's click listener to AMUIBounceClickDelegate with clickInterval, which defaults to
 * 500L; the lambda overload first wraps the lambda in a View.OnClickListener.
 */
@file:JvmName("AMUIViewEx")

package com.alibaba.alimeeting.uisdk.utils

import android.view.View

fun View.clickBounce(listener: View.OnClickListener, clickInterval: Long = 500L) {
    setOnClickListener(AMUIBounceClickDelegate(listener, clickInterval))
}

fun View.clickBounce(clickInterval: Long = 500L, listener: (View) -> Unit) {
    clickBounce(View.OnClickListener { listener(it) }, clickInterval)
}
