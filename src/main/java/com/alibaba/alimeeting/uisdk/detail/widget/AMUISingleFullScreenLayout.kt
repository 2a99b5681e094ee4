package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.api.render.AMSDKScalingType
import com.obravex.meeting.api.render.AMSDKTextureRenderView

/**
 * Shows one meeting client's video over the whole page. A tap asks the page to toggle its
 * controls, a double tap leaves full screen.
 */
class AMUISingleFullScreenLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var curClient: AMSDKMeetingClient? = null

    private var renderView: AMSDKTextureRenderView? = null

    private var quitListener: IAMUIFullScreenListener? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            quitListener?.onFullScreenSingleTap(this@AMUISingleFullScreenLayout)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            quitListener?.onQuitFullScreen(this@AMUISingleFullScreenLayout, "doubleTap")
            return true
        }
    })

    init {
        setBackgroundColor(Color.BLACK)
        visibility = View.GONE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    fun setQuitFullScreenListener(listener: IAMUIFullScreenListener?) {
        quitListener = listener
    }

    fun getCurClient(): AMSDKMeetingClient? = curClient

    fun isFullScreenClient(client: AMSDKMeetingClient?): Boolean {
        val current = curClient ?: return false
        return visibility == View.VISIBLE && client != null && TextUtils.equals(current.uuid, client.uuid)
    }

    /**
     * @param videoContainer the grid tile the client came from, if it is on screen
     * @param action what opened full screen, for the page's records
     */
    fun showFullScreen(client: AMSDKMeetingClient, videoContainer: View?, action: String) {
        releaseRender()
        curClient = client
        visibility = View.VISIBLE
        attachRender(client)
        quitListener?.suggestHideControllers()
    }

    /**
     * Leaves full screen; the render view is detached from the client.
     */
    fun existFullScreen(videoContainer: View?, action: String) {
        releaseRender()
        curClient = null
        visibility = View.GONE
    }

    /**
     * Re-attaches the current client's video, e.g. when the page comes back to the front.
     */
    fun postRefreshClient() {
        post {
            val client = curClient ?: return@post
            releaseRender()
            curClient = client
            attachRender(client)
        }
    }

    /**
     * True when the client is the one shown; a stream that became ready is attached again.
     */
    fun updateFullScreenClient(client: AMSDKMeetingClient, event: AMSDKStatusEvent): Boolean {
        if (!isFullScreenClient(client)) {
            return false
        }
        curClient = client
        if (event == AMSDKStatusEvent.STATUS_STREAM_READY) {
            postRefreshClient()
        }
        return true
    }

    private fun attachRender(client: AMSDKMeetingClient) {
        val eglBase = AMUISessionManager.curDetailPresenter?.getEglBase() ?: return
        val view = AMSDKTextureRenderView(context)
        view.init(eglBase)
        view.setScalingType(AMSDKScalingType.SCALE_ASPECT_FIT, AMSDKScalingType.SCALE_ASPECT_FIT)
        client.addRenderView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        renderView = view
    }

    private fun releaseRender() {
        renderView?.let {
            curClient?.removeRenderView(it)
            removeView(it)
        }
        renderView = null
    }
}
