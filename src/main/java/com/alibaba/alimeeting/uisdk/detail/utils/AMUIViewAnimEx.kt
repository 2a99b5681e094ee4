/*
 * Extension helpers that play short show and hide animations on views and switch RecyclerView item
 * animations on or off. Show helpers start a translate or alpha animation and set the view VISIBLE
 * at once; hide helpers leave visibility alone themselves and attach a HideAnimListenerImpl. Every
 * animation uses fillAfter false, so the view returns to its layout position and full alpha when
 * it ends. Null receivers are ignored.
 */
package com.alibaba.alimeeting.uisdk.detail.utils

import android.graphics.Rect
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max

/**
 * Length in milliseconds shared by the show and hide animations.
 */
private const val DURATION = 200L

fun View?.slideTopIn(duration:Long = DURATION) {
    this?.apply {
        // Starts one own height above the layout position; a view not yet measured has height 0
        // and so does not move.
        val animation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -height.toFloat(), Animation.ABSOLUTE, 0.0f
        )
        animation.duration = duration
        animation.fillAfter = false
        this.startAnimation(animation)
        this.visibility = View.VISIBLE
    }
}

fun View?.slideBottomIn() {
    this?.apply {
        // Mirror of slideTopIn, starting one own height below the layout position.
        val animation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, height.toFloat(), Animation.ABSOLUTE, 0.0f
        )
        animation.duration = DURATION
        animation.fillAfter = false
        this.startAnimation(animation)
        this.visibility = View.VISIBLE
    }
}

fun View?.slideTopOut() {
    this?.apply {
        val rect = Rect()
        this.getGlobalVisibleRect(rect)
        // Upward travel equals the bottom of the view's visible rectangle in root coordinates,
        // enough to carry it past the top edge.
        val animation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -rect.bottom.toFloat()
        )
        animation.duration = DURATION
        animation.fillAfter = false
        animation.setAnimationListener(HideAnimListenerImpl(this))
        this.startAnimation(animation)
    }
}

fun slideMultiTopOut(vararg views: View) {
    // One shared animation moves every view by the largest bottom, e.g. bottoms of 120 and 300
    // make all views rise 300 px together; with no views nothing starts.
    var maxHeight = 0
    val rect = Rect()
    for (view in views) {
        view.getGlobalVisibleRect(rect)
        maxHeight = max(maxHeight, rect.bottom)
    }
    val animation = TranslateAnimation(
        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -maxHeight.toFloat()
    )
    animation.duration = DURATION
    animation.fillAfter = false
    // No single view is passed; the callback sets every view to GONE.
    animation.setAnimationListener(HideAnimListenerImpl(null) {
        for (view in views) {
            view.visibility = View.GONE
        }
    })
    for (view in views) {
        view.startAnimation(animation)
    }
}

fun View?.slideBottomOut() {
    this?.apply {
        val rect = Rect()
        this.getGlobalVisibleRect(rect)
        val animation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, rect.top.toFloat()
        )
        animation.duration = DURATION
        animation.fillAfter = false
        animation.setAnimationListener(HideAnimListenerImpl(this))
        this.startAnimation(animation)
    }
}

fun View?.fadeInView() {
    this?.apply {
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = DURATION
        animation.fillAfter = false
        this.startAnimation(animation)
        this.visibility = View.VISIBLE
    }
}

fun View?.fadeOutView() {
    this?.apply {
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = DURATION
        animation.fillAfter = false
        animation.setAnimationListener(HideAnimListenerImpl(this))
        this.startAnimation(animation)
    }
}

fun RecyclerView?.enableActionAnim() {
    this?.apply {
        val animator = this.itemAnimator
        if (animator != null) {
            // A non-zero move duration is taken to mean already enabled, so existing durations are
            // kept; a null item animator is left alone.
            if (animator.moveDuration != 0L)
                return
            animator.changeDuration = 120L
            animator.addDuration = 120L
            animator.moveDuration = 120L
            animator.removeDuration = 120L
        }
    }
}

fun RecyclerView?.disableActionAnim() {
    this?.apply {
        val animator = this.itemAnimator
        if (animator != null) {
            // A zero move duration is taken to mean already disabled.
            if (animator.moveDuration == 0L)
                return
            animator.changeDuration = 0L
            animator.addDuration = 0L
            animator.moveDuration = 0L
            animator.removeDuration = 0L
        }
    }
}
