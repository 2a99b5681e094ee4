/*
 * Drives one participant tile: for a meeting client it shows either a live texture render view
 * inside the render container or an avatar, then refreshes the name, network, audio, beautifier
 * and permission-apply indicators. setClient is the entry point and moves work onto the main
 * thread. setClientInternal first stores the tile count, then chooses video or avatar, and
 * updateClientStatus lays out the status row based on that count. The helper owns at most one
 * render view, attaches it to the current meetingClient and detaches it when the client changes or
 * video stops. It also receives the view's renderer callbacks itself.
 */
package com.alibaba.alimeeting.uisdk.detail.renders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIClientPermissionManager
import com.alibaba.alimeeting.uisdk.detail.utils.bindAvatar
import com.alibaba.alimeeting.uisdk.detail.utils.getDisplayName
import com.alibaba.alimeeting.uisdk.detail.utils.getNetworkStatusDrawableRes
import com.alibaba.alimeeting.uisdk.detail.utils.hasSmallVideo
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIRingTextHelper
import com.alibaba.alimeeting.uisdk.detail.widget.SequenceAnim
import com.alibaba.alimeeting.uisdk.detail.widget.SequenceAnimFactory
import com.alibaba.alimeeting.uisdk.detail.widget.stopSequenceAnim
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.isInMainThread
import com.alibaba.alimeeting.uisdk.utils.scheduleMain
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.api.render.AMSDKRendererEvents
import com.obravex.meeting.api.render.AMSDKScalingType
import com.obravex.meeting.api.render.AMSDKTextureRenderView

/**
 * 单个参会人渲染布局的辅助类
 */
class AMUIRenderLayoutHelper(var parent: View) : AMSDKRendererEvents {

    companion object {
        private val TAG = AMUISDKLogger.formatTag("AMUIRenderLayout")
    }

    /**
     * Client bound by the last setClientInternal call with non-null client and context; a null
     * client leaves it unchanged. It is used to detach the render view from the previous client
     * and is rechecked in onFirstFrameRendered.
     */
    private var meetingClient: AMSDKMeetingClient? = null
    /**
     * The single render view owned by this tile; when it is null or already released,
     * initRenderView builds a new one.
     */
    private var renderView: AMSDKTextureRenderView? = null


    fun getMeetingClient() = meetingClient

    // 名字
    private val txtClientName: TextView = parent.findViewById(R.id.renderClientName)

    // 头像
    private var imgClientAvatar: AMUIAvatarLayout = parent.findViewById(R.id.renderClientAvatar)

    // 网络状态
    private val imgNetStatus: ImageView =
            parent.findViewById(R.id.renderClientNetworkStatus)

    // 音频状态(正在说话，不说话，静音)
    private val imgAudioStatus: ImageView =
            parent.findViewById(R.id.renderClientAudioIndicator)

    private val renderContainer: FrameLayout =
            parent.findViewById(R.id.renderContainer)

    private val txtClientStatus: TextView = parent.findViewById(R.id.renderClientStatus)

    /**
     * Writes into txtClientStatus, the same text view that the screen-share branch fills with the
     * sharing label.
     */
    private val ringStatusHelper: AMUIRingTextHelper = AMUIRingTextHelper(txtClientStatus)

    private val imgBeautifyIndicator: ImageView = parent.findViewById(R.id.renderClientBeautyIndicator)

    /**
     * Shown only in multi-tile layouts when the permission manager reports a pending apply for
     * this client's uuid.
     */
    private val permissionApplyFlag: ImageView = parent.findViewById(R.id.icPermissionApplyFlag)

    // 当前render的人的总数
    private var renderClientSize: Int = 1

    /**
     * 设置渲染的人员
     */
    fun setClient(
            context: Context?,
            client: AMSDKMeetingClient?,
            eglBase: AMSDKEglBase,
            renderSize: Int,
            visible: Boolean
    ) {
        // Views are touched only on the main thread, so calls from other threads are posted with
        // scheduleMain; the lambda captures the same arguments.
        if (isInMainThread()) {
            setClientInternal(context, client, eglBase, renderSize, visible)
        } else {
            scheduleMain {
                setClientInternal(context, client, eglBase, renderSize, visible)
            }
        }
    }

    private fun setClientInternal(
            context: Context?,
            client: AMSDKMeetingClient?,
            eglBase: AMSDKEglBase,
            renderSize: Int,
            visible: Boolean
    ) {
        // Stored before anything else so updateClientStatus and showBeautifyIndicator read the new
        // tile count.
        renderClientSize = renderSize
        if (client != null && context != null) {
            // 非本人且已断开连接时不渲染视频
            val networkCheck = client.isPublisher || client.networkStatus != AMSDKNetworkStatus.DISCONNECT
            // Video needs all five checks to pass. For example, a remote client whose network
            // status is DISCONNECT falls to the avatar branch even with video on; the publisher
            // always passes the network check.
            if (visible && client.isVideoOn && client.isStreamReady && hasSmallVideo(client) && networkCheck) {
                if (imgClientAvatar.visibility != View.GONE) {
                    imgClientAvatar.visibility = View.GONE
                }
                if (renderContainer.visibility != View.VISIBLE) {
                    renderContainer.visibility = View.VISIBLE
                }
                // Reuses the existing view unless it was released; the tag falls back to uuid when
                // userId is null and is used only in the log and the view name.
                initRenderView(context,
                        eglBase,
                        renderContainer,
                        client.userId ?: client.uuid)
                renderView?.visibility = View.VISIBLE
                // When the tile switches to a client with a different uuid, the view is detached
                // from the old client before being added to the new one.
                meetingClient?.let {
                    if (it.uuid != client.uuid) {
                        it.removeRenderView(renderView)
                    }
                }
                client.addRenderView(renderView)
            } else {
                // Releasing destroys the view and nulls renderView, so turning video back on later
                // goes through initRenderView again.
                releaseRenderView()
                if (renderContainer.visibility != View.GONE) {
                    renderContainer.visibility = View.GONE
                }
                if (renderView?.visibility != View.GONE) {
                    renderView?.visibility = View.GONE
                }
                bindAvatar(client, imgClientAvatar)
                if (imgClientAvatar.visibility != View.VISIBLE) {
                    imgClientAvatar.visibility = View.VISIBLE
                }
            }

            // Recorded after the render view is attached, so the next call can compare uuids
            // against it.
            meetingClient = client
            // Invisible tiles skip the status refresh and keep their previous indicators.
            if (visible) {
                updateClientStatus(context, client)
            }
            return
        }
        // Null client or context: a single tile gets the enlarged avatar with the status row
        // hidden, while several tiles show the row. meetingClient and the render view are left
        // untouched.
        if (renderSize == 1) {
            fullScreenAvatar()
            changeStatusVisibilityForFullScreen(false)
        } else {
            changeStatusVisibilityForFullScreen(true)
        }
        permissionApplyFlag.visibility = View.GONE
    }

    /**
     * 更新当前 人 的状态，如 说话 网络不佳 等
     */
    private fun updateClientStatus(c: Context, client: AMSDKMeetingClient) {
        // 如果当前只有一个客户端要渲染，则放大头像，同时隐藏 名字、网络、音频 状态
        if (renderClientSize == 1) {
            // Single-tile layout: no permission flag, enlarged avatar and no name, network or
            // audio row.
            permissionApplyFlag.visibility = View.GONE
            showBeautifyIndicator(client)
            updateClientWithSingleRender()
            return
        }
        val permissionManager = AMUIClientPermissionManager.instance()
        // instance() may return null; comparing with true treats a missing manager as no pending
        // apply.
        if (permissionManager?.hasPermissionApply(client.uuid) == true) {
            permissionApplyFlag.visibility = View.VISIBLE
        } else {
            permissionApplyFlag.visibility = View.GONE
        }
        changeStatusVisibilityForFullScreen(true)
        // 名字
        txtClientName.text = if (client.isPublisher)
            // The publisher's own tile shows a fixed self label instead of the display name.
            c.getString(R.string.cloud_meeting_flag_self)
        else getDisplayName(client)

        // 网络状态

        imgNetStatus.setBackgroundResource(getNetworkStatusDrawableRes(client))
        // The icon is still set, but the publisher's tile hides it after
        // changeStatusVisibilityForFullScreen(true) made it visible.
        if (client.isPublisher) {
            imgNetStatus.visibility = View.GONE
        }

        showBeautifyIndicator(client)
        // 音频状态
        if (client.isRinging) {
            imgAudioStatus.visibility = View.GONE
            ringStatusHelper.show()
        } else {
            if (client.isTalking && client.isAudioOn) {
                // The animation is cached in the view tag, so repeated updates while talking reuse
                // it instead of creating a new 30 fps sequence on each call.
                val animObj = imgAudioStatus.tag
                val drawable = if (animObj != null && animObj is SequenceAnim) {
                    animObj
                } else {
                    SequenceAnimFactory.createSequenceAnimWithFps(imgAudioStatus,
                            R.array.cloud_anim_slice_speak,
                            30
                    )
                }
                imgAudioStatus.tag = drawable
                drawable.start()
            } else {
                val res = if (client.isAudioOn) {
                    R.drawable.ic_cloud_meeting_new_grid_voice_enable
                } else {
                    R.drawable.ic_cloud_meeting_new_grid_voice_mute
                }
                // Passes the cached tag so a running speaking animation is stopped, and shows the
                // static enabled or muted icon.
                imgAudioStatus.stopSequenceAnim(imgAudioStatus.tag, res, false)
            }

            // Made visible again here because the ringing branch may have hidden it on an earlier
            // update.
            imgAudioStatus.visibility = View.VISIBLE
            ringStatusHelper.hide()
        }

        // INVISIBLE hides the indicators of an MCU tile but keeps their layout space. A
        // screen-share tile hides audio and overwrites the status text with the sharing label.
        if (client.clientType == AMSDKClientType.TYPE_MCU) {
            txtClientName.visibility = View.INVISIBLE
            imgNetStatus.visibility = View.INVISIBLE
            imgAudioStatus.visibility = View.INVISIBLE
        } else if (client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
            imgAudioStatus.visibility = View.GONE
            txtClientStatus.setText(R.string.cloud_meeting_is_sharing)
            txtClientStatus.visibility = View.VISIBLE
        }
    }

    /**
     * Same layout as the null-client single-tile path in setClientInternal.
     */
    private fun updateClientWithSingleRender() {
        fullScreenAvatar()
        changeStatusVisibilityForFullScreen(false)
    }

    private fun initRenderView(
            context: Context,
            eglBase: AMSDKEglBase,
            container: ViewGroup,
            tag: String
    ) {
        // The old view is removed from the current meetingClient before a replacement is created.
        if (renderView == null || renderView!!.isReleased) {
            AMUISDKLogger.d(TAG) { "initRenderView $tag " }
            meetingClient?.removeRenderView(renderView)
            val view = AMSDKTextureRenderView(context, "RenderItem $tag ")
            // Registers this helper for renderer events, so onFirstFrameRendered reaches it.
            view.init(eglBase, this)
            view.setMirror(false)
            view.setScalingType(
                    AMSDKScalingType.SCALE_ASPECT_FILL,
                    AMSDKScalingType.SCALE_ASPECT_BALANCED
            )
            // Added to the container here; releaseRenderView removes it again.
            container.addView(view)

            renderView = view
        }
    }

    /**
     * Clears the visuals and the render view, but keeps meetingClient set.
     */
    fun release() {
        releaseRenderView()
        imgAudioStatus.stopSequenceAnim(imgAudioStatus.tag)
        // Clearing the tag makes the next talking state build a fresh animation.
        imgAudioStatus.tag = null
        imgClientAvatar.visibility = View.GONE
        txtClientName.text = ""
        imgNetStatus.visibility = View.GONE
        imgAudioStatus.visibility = View.GONE
    }

    /**
     * Order: detach from the client, remove from the layout, release, then null the field so
     * initRenderView creates a new view.
     */
    private fun releaseRenderView() {
        renderView?.let {
            meetingClient?.removeRenderView(it)
            renderContainer.removeView(it)
            it.release()
        }
        renderView = null
    }

    /**
     * 头像设置为 80dp 大小
     */
    private fun fullScreenAvatar() {
        val lp = imgClientAvatar.layoutParams
        // Only FrameLayout params are resized, to 80dp converted to pixels with the parent's
        // context; other params are left as they are.
        if (lp is FrameLayout.LayoutParams) {
            lp.height = 80.toPx(parent.context); lp.width =
                    80.toPx(parent.context); imgClientAvatar.layoutParams = lp
        }
    }


    override fun onFirstFrameRendered() {
        // 切换到主线程处理
        scheduleMain {
            // Rereads the client on the main thread, since video or stream state may have changed
            // before the posted block runs.
            val client = meetingClient
            if (client != null && client.isStreamReady && client.isVideoOn) {
                imgClientAvatar.visibility = View.GONE
            }
        }
    }

    /**
     * Resolution changes need no layout work here.
     */
    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {}

    /**
     * true makes name, network and audio icons visible; false removes them with GONE.
     */
    private fun changeStatusVisibilityForFullScreen(showStatus: Boolean) {
        if (showStatus) {
            txtClientName.visibility = View.VISIBLE
            imgNetStatus.visibility = View.VISIBLE
            imgAudioStatus.visibility = View.VISIBLE
        } else {
            txtClientName.visibility = View.GONE
            imgNetStatus.visibility = View.GONE
            imgAudioStatus.visibility = View.GONE
        }
    }

    /**
     * 展示美颜状态标志
     */
    private fun showBeautifyIndicator(client: AMSDKMeetingClient) {
        // Shown only on the publisher's own tile with video on in a multi-tile layout; for
        // example, with renderClientSize 1 it stays hidden even for the self tile.
        if (!client.isPublisher
                || !client.isVideoOn
                || renderClientSize == 1) {
            imgBeautifyIndicator.visibility = View.GONE
            return
        }

        // Hidden when there is no current session manager or the beautifier is unavailable.
        val cur = AMUISessionManager.curManager
        if (cur == null) {
            imgBeautifyIndicator.visibility = View.GONE
            return
        }
        if (!cur.isBeautifierAvailable) {
            imgBeautifyIndicator.visibility = View.GONE
            return
        }

        imgBeautifyIndicator.visibility = View.VISIBLE
        // The icon reflects whether the beautifier is currently on.
        if (cur.isBeautifierOpened) {
            imgBeautifyIndicator.setImageResource(R.drawable.ic_cloud_meeting_beauty_on)
        } else {
            imgBeautifyIndicator.setImageResource(R.drawable.ic_cloud_meeting_beauty_off)
        }
    }


}
