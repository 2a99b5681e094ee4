/*
 * Shows the video of one meeting client in a render view that fills a black frame, clipped to
 * rounded corners when the show config has a positive radius. showClient and releaseRenderView set
 * and clear the client and its render view together, so showingClient reports a client only while
 * its view is attached.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.floating

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.alibaba.alimeeting.uisdk.api.AMUIFloatingShowConfig
import com.alibaba.alimeeting.uisdk.api.IAMUIFloatingLayout
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.api.render.AMSDKScalingType
import com.obravex.meeting.api.render.AMSDKTextureRenderView

/**
 * The default floating window: the video of one meeting client, in a box of the size and corner
 * radius the window manager gives to startShow.
 */
class AMUIVideoFloatingLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), IAMUIFloatingLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        const val TAG = "AMUIVideoFloatingLayout"
    }

    /**
     * Returned by enableFloatingOutSide; false until setFloatingOutSide changes it.
     */
    private var floatingOutSide = false

    private var curShowClient: AMSDKMeetingClient? = null

    private var curRenderView: AMSDKTextureRenderView? = null

    init {
        setBackgroundColor(Color.BLACK)
    }

    /**
     * Whether the window stays visible while the app is in the background.
     */
    fun setFloatingOutSide(outSide: Boolean) {
        floatingOutSide = outSide
    }

    /**
     * Shows the video of the given client; the client shown before is detached first.
     */
    fun showClient(client: AMSDKMeetingClient, eglBase: AMSDKEglBase) {
        // Runs first so the previous view is taken off its client and out of the layout; without
        // it each call would stack one more full-size render view.
        releaseRenderView()
        val view = AMSDKTextureRenderView(context)
        // The view is set up with the given EGL base before the client gets it as a render target.
        view.init(eglBase)
        view.setScalingType(AMSDKScalingType.SCALE_ASPECT_FILL, AMSDKScalingType.SCALE_ASPECT_BALANCED)
        client.addRenderView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        curRenderView = view
        curShowClient = client
    }

    override fun contentView(): View {
        return this
    }

    override fun startShow(floatingSize: AMUIFloatingShowConfig) {
        val radius = floatingSize.radius
        // The outline reads the view's width and height each time it is asked for, so it follows
        // later size changes; only the radius is fixed here.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // A radius of 0 or less leaves the corners square, with no clipping.
        clipToOutline = radius > 0
    }

    override fun enableFloatingOutSide(): Boolean {
        return floatingOutSide
    }

    override fun getFloatingId(): String {
        // A fixed id: every instance reports the same one.
        return "floating_video"
    }

    override fun showingClient(): AMSDKMeetingClient? {
        return curShowClient
    }

    override fun release() {
        releaseRenderView()
    }

    private fun releaseRenderView() {
        // The view is detached only if one exists, but both fields are cleared either way, so a
        // second call does nothing.
        curRenderView?.let {
            curShowClient?.removeRenderView(it)
            removeView(it)
        }
        curRenderView = null
        curShowClient = null
    }
}
