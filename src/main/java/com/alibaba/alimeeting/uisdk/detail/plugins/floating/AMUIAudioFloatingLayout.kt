/*
 * Floating-window view that inflates a fixed layout and can show a meeting client's video inside
 * it. showClient builds a texture render view tied to the caller's EGL base, registers it with the
 * client, and adds it to this layout at 90 by 120 dp. Each call adds another render view to the
 * layout.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.floating

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.alimeeting.uisdk.AMUIFloatingShowConfig
import com.alibaba.alimeeting.uisdk.IAMUIFloatingLayout
import com.alibaba.alimeeting.uisdk.utils.dpToPx
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.api.render.AMSDKScalingType
import com.obravex.meeting.api.render.AMSDKTextureRenderView
import com.taobao.codetrack.sdk.util.ReportUtil

class AMUIAudioFloatingLayout(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr), IAMUIFloatingLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        init {
            ReportUtil.by(1588877936)
            ReportUtil.by(-1757252545)
        }
    }

    private var curRenderClient: AMSDKTextureRenderView? = null

    private var curShowClient: AMSDKMeetingClient? = null

    /**
     * Render views get this fixed pixel size, converted once from dp using the construction
     * context.
     */
    private val layoutWidth = dpToPx(context, 90)

    private val layoutHeight = dpToPx(context, 120)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_meeting_video_floating_window, this, true)
    }

    /**
     * The layout itself is the content, so hosts attach this object directly.
     */
    override fun contentView(): View {
        return this
    }

    override fun showClient(client: AMSDKMeetingClient, eglBase: AMSDKEglBase) {
        val view = AMSDKTextureRenderView(context)
        // The view is set up against the caller's EGL base first, then registered with the client,
        // and only then attached to the layout.
        view.init(eglBase)
        view.setScalingType(AMSDKScalingType.SCALE_ASPECT_FILL, AMSDKScalingType.SCALE_ASPECT_BALANCED)
        val params = RelativeLayout.LayoutParams(layoutWidth, layoutHeight)
        client.addRenderView(view)
        addView(view, params)
    }

    override fun onMainSpeakerChanged(client: AMSDKMeetingClient, eglBase: AMSDKEglBase, onlineCounts: Int) {

    }

    override fun onClientStatusChanged(client: AMSDKMeetingClient, event: AMSDKStatusEvent, onlineCounts: Int) {

    }

    override fun release() {

    }

    override fun initLayout(floatingSize: AMUIFloatingShowConfig) {

    }
}
