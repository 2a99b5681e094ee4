/*
 * Base for notification popups shown at the bottom of an activity, which hold optional callbacks
 * for show, dismiss, click, manual close and error. Subclasses supply the content view through
 * prepareContentView and may override size, animation style and trace info. The init block reads
 * these lazily computed values once to configure the PopupWindow. show places the window over the
 * decor view and sends failures to onError, while hide dismisses and swallows errors.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.PopupWindow

import com.alibaba.icbu.alisupplier.poplayer.model.EastDataTraceInfo
import com.alibaba.icbu.app.seller.R

abstract class NotificationBaseWindow(
    val attachedActivity: Activity,
    val bean: NotificationPopupBean,
    val onShow: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null,
    val onClick: ((schema: String) -> Unit)? = null,
    val onManualClose: (() -> Unit)? = null,
    val onError: ((msg: String) -> Unit)? = null,
) : PopupWindow() {

    val root: View by lazy {
        prepareContentView()
    }

    val animStyle: Int by lazy { windAnimStyle() }

    abstract fun prepareContentView(): View

    val windowWidth: Int by lazy { windowWidth() }

    val windowHeight: Int by lazy { windowHeight() }

    init {
        // Setup our own stuff
        isTouchable = true
        // With outside touch off and focus off, the window does not take key focus, and clipping
        // off lets it extend past the screen edges.
        isOutsideTouchable = false
        isClippingEnabled = false
        isFocusable = false

        // Set OUR content view
        width = windowWidth
        height = windowHeight
        // Reading root here is what first runs prepareContentView.
        contentView = root

        animationStyle = animStyle


    }

    open fun windAnimStyle(): Int {
        return R.style.bottom_toast_anim
    }

    /**
     * Hide the window, ignoring any failure.
     */
    fun hide() {
        runCatching {
            dismiss()
        }
    }

    open fun show() {
        // Any exception from showing is passed to onError; onShow runs only if showAtLocation returned.
        runCatching {
            showAtLocation(attachedActivity.window.decorView, Gravity.BOTTOM, 0, 0)
            onShow?.invoke()
        }.onFailure {
            onError?.invoke(it.message ?: it.toString())
        }
    }

    /**
     * Full screen width minus 24dp, rounded; e.g. 1080 px at density 3 gives 1080 - (72 +
     * 0.5).toInt() = 1008.
     */
    open fun windowWidth(): Int {
        return attachedActivity.resources.displayMetrics.widthPixels - (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics) + 0.5).toInt()
    }

    open fun windowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Turns a vertical swipe into onSlideCancel: upward when isUp, downward otherwise.
     */
    class SlideDismissTouchListener(private val isUp: Boolean,
                                    private val onSlideCancel: () -> Unit) : OnTouchListener {

        private var oldY = 0F

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    oldY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Fires on any move event whose distance from the down point exceeds 100 px in
                    // the chosen direction.
                    if (isUp && oldY - event.y > 100) {
                        onSlideCancel()
                    } else if (!isUp && event.y - oldY > 100) {
                        onSlideCancel()
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    oldY = 0f
                }
            }
            // Returning false leaves the event unconsumed, so the view still handles it.
            return false
        }


    }

    open fun getTraceInfo(): EastDataTraceInfo? {
        return null
    }

}
