/*
 * A floating control for the local user's own screen share. It shows the local publisher's avatar
 * and a stop button. Pressing stop ends the share through the current detail presenter, shows a
 * toast and records a page event.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.utils.bindAvatar
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.alibaba.icbu.app.seller.R

class AMUIScreenShareLayout : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // The two-argument inflate attaches the layout directly to this view.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_cloud_meeting_local_screen_share_controller, this)
        findViewById<TextView>(R.id.actionStopScreenShare).setOnClickListener {
            val detailPresenter = AMUISessionManager.curDetailPresenter
            // This only acts while a presenter exists and reports an active share, so taps made
            // after sharing has stopped do nothing.
            if (detailPresenter?.isSharingScreen() == true) {
                detailPresenter.stopShareScreen()
                showMeetingToast(R.string.cloud_meeting_tips_screen_share_stopped)
                onModulePageEvent("Page_MeetingDetail", "StopScreenShare")
            }
        }
        // The avatar is bound once, when the view is built; if no manager or publisher exists at
        // that time, it stays unbound.
        AMUISessionManager.curManager?.publisherClient?.also {
            bindAvatar(it, findViewById<AMUIAvatarLayout>(R.id.localScreenShareAvatar))
        }
        // Intercepts clicks on the layout itself
        setOnClickListener {

        }
    }
}
