package com.alibaba.alimeeting.uisdk.detail.utils

import android.view.View
import android.view.animation.Animation

/**
 * Hides the view (when given) once a slide-out animation ends, then runs onEnd.
 */
internal class HideAnimListenerImpl(
    private val view: View?,
    private val onEnd: (() -> Unit)? = null
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        view?.visibility = View.GONE
        onEnd?.invoke()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
