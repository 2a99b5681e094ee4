/*
 * Shows up to two tip rows, each hidden at first and shown with its text and click listener. While
 * attached to a window it watches the session's screen-orientation LiveData and, on each change,
 * caps the first tip title's width from the screen size. The observer is added in
 * onAttachedToWindow and removed in onDetachedFromWindow, so it is registered at most once per
 * attachment.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.icbu.app.seller.R

class AMUIMeetingTipsView : LinearLayout {
    private var orientationMonitor: Observer<Boolean>? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Every constructor ends here, so both tip rows always start GONE.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_cloud_meeting_tips, this, true)
        orientation = VERTICAL
        setPadding(24.toPx(context), 0, 24.toPx(context), 0)
        findViewById<LinearLayout>(R.id.tipsLayout1).visibility = GONE
        findViewById<LinearLayout>(R.id.tipsLayout2).visibility = GONE
    }

    fun showTips1(tips: String, listener: OnClickListener) {
        findViewById<LinearLayout>(R.id.tipsLayout1).visibility = VISIBLE
        findViewById<TextView>(R.id.tips1Title).text = tips
        // For the first tip only the indicator image is clickable; for the second the whole row
        // is.
        findViewById<ImageView>(R.id.tips1Indicator).setOnClickListener(listener)
    }

    fun showTips2(tips: String, listener: OnClickListener) {
        findViewById<LinearLayout>(R.id.tipsLayout2).visibility = VISIBLE
        findViewById<TextView>(R.id.tips2Title).text = tips
        findViewById<LinearLayout>(R.id.tipsLayout2).setOnClickListener(listener)
    }

    fun hideTips1() {
        findViewById<LinearLayout>(R.id.tipsLayout1).visibility = GONE
    }

    fun hideTips2() {
        findViewById<LinearLayout>(R.id.tipsLayout2).visibility = GONE
    }

    fun isTips1Showing() = findViewById<LinearLayout>(R.id.tipsLayout1).visibility == VISIBLE

    fun isTips2Showing() = findViewById<LinearLayout>(R.id.tipsLayout2).visibility == VISIBLE

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        checkOrientationMonitor()
    }

    /**
     * Guards against adding a second observer if the view is attached again without a detach in
     * between.
     */
    private fun checkOrientationMonitor() {
        if (orientationMonitor != null) {
            return
        }
        orientationMonitor = orientationMonitor ?: Observer<Boolean> {
            updateTipsLayoutParams()
        }
        AMUISessionManager.getScreenOrientationLiveData().observeForever(orientationMonitor!!)
    }

    private fun updateTipsLayoutParams() {
        val imgParams = this.findViewById<ImageView>(R.id.tips1Indicator).layoutParams as LayoutParams
        // The usable width is the screen side that runs across the view: screenHeight when
        // isScreenLand() is true, otherwise screenWidth. If 48.toPx gives 144 and 16.toPx gives
        // 48, a 1080 px width with no margins leaves 888.
        val maxWidth =
            (if (AMUISessionManager.isScreenLand()) AMUISessionManager.screenHeight else AMUISessionManager.screenWidth) - 48.toPx(context) - 16.toPx(context) - imgParams.marginStart - imgParams.marginEnd
        // Indicator padding and the row's own padding are taken off as well, so the title wraps
        // before it pushes the indicator off screen.
        findViewById<TextView>(R.id.tips1Title).maxWidth = maxWidth - findViewById<ImageView>(R.id.tips1Indicator).paddingStart - findViewById<ImageView>(R.id.tips1Indicator).paddingEnd - findViewById<LinearLayout>(R.id.tipsLayout1).paddingStart - findViewById<LinearLayout>(R.id.tipsLayout1).paddingEnd
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the observer on detach keeps the session LiveData from holding this view;
        // clearing the field lets the next attach register again.
        orientationMonitor?.let { AMUISessionManager.getScreenOrientationLiveData().removeObserver(it) }
        orientationMonitor = null
    }
}
