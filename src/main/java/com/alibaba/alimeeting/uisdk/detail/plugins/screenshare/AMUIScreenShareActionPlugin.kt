/*
 * Supplies the meeting "more actions" menu entry that switches screen sharing on or off, and the
 * floating window shown while a share is running. updatePluginConfig picks the icon, title and
 * colour from whether the current session manager reports sharing. onClicked either stops sharing
 * through the detail presenter or starts AMUIScreenShareService, which handles the capture flow.
 * checkShowScreenShareFloating and the nested layout put up a floating window with a frame
 * animation and a label that updates once per second, and both keep running until release is
 * called.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.screenshare

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.alimeeting.uisdk.api.AMUIFloatingShowConfig
import com.alibaba.alimeeting.uisdk.api.IAMUIFloatingLayout
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.plugins.AMUIPluginConfig
import com.alibaba.alimeeting.uisdk.detail.plugins.IAMUIActionPlugin
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIFloatingWindowManager
import com.alibaba.alimeeting.uisdk.detail.widget.SequenceAnim
import com.alibaba.alimeeting.uisdk.detail.widget.SequenceAnimFactory
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.icbu.app.seller.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * pluginPriority defaults to 20 and is only read back through getPriority.
 */
class AMUIScreenShareActionPlugin(private val pluginPriority: Int = 20) : IAMUIActionPlugin() {

    companion object {
        const val PLUGIN_ID = "plugin_screen_share"

        /**
         * The service uses this code both to launch the capture prompt and to match its result, so
         * the two uses must stay equal.
         */
        const val REQUEST_CODE_SCREEN_SHARE = 100
    }

    override fun getPluginId() = PLUGIN_ID

    override fun getPriority(): Int = pluginPriority

    override fun updatePluginConfig(context: Context, config: AMUIPluginConfig) {
        val curManager = AMUISessionManager.curManager
        // A null session manager counts as not sharing, so the plain icon and title are used.
        if (curManager?.isSharingScreen == true) {
            config.iconRes = R.drawable.ic_cloud_meeting_menu_screen_share_highlight
            config.title = context.getString(R.string.cloud_meeting_action_menu_stop_screen_share)
            config.titleColorRes = R.color.cloud_meeting_more_action_menu_title_highlight
        } else {
            config.iconRes = R.drawable.ic_cloud_meeting_menu_screen_share
            config.title = context.getString(R.string.cloud_meeting_action_menu_screen_share)
            config.titleColorRes = R.color.cloud_meeting_more_action_menu_title
        }
    }

    override fun onClicked(parentActivity: FragmentActivity?, view: View) {
        // Does nothing unless there is both an activity and an active detail presenter.
        parentActivity ?: return
        val detailPresenter = AMUISessionManager.curDetailPresenter ?: return
        if (detailPresenter.isSharingScreen()) {
            "Page_MeetingMoreAction" onModulePageEvent "StopScreenShare"
            detailPresenter.stopShareScreen()
            R.string.cloud_meeting_tips_screen_share_stopped.showMeetingToast()
        } else {
            "Page_MeetingMoreAction" onModulePageEvent "TapStartScreenShare"
            // Only the service is started here; the capture prompt and the actual start of sharing
            // happen inside it, so no toast is shown on this branch.
            AMUIScreenShareService.startService(parentActivity)
        }
    }

    /**
     * Returns false without showing anything when not sharing; otherwise it returns whether the
     * floating window was shown.
     */
    fun checkShowScreenShareFloating(activity: FragmentActivity, screenSharing: Boolean): Boolean {
        if (!screenSharing) return false
        val showScreenShareFloating = AMUIFloatingWindowManager.showScreenShareFloating(activity, AMUIScreenShareFloatingLayout(activity))
        // A UI SDK activity is finished only after the floating window was shown, which leaves the
        // floating window in its place.
        if (showScreenShareFloating && AMUISessionManager.isUISDKActivity(activity)) {
            activity.finish()
        }
        return showScreenShareFloating
    }

    /**
     * Floating window content: it inflates its own layout, plays a frame animation and shows
     * elapsed sharing time as mm:ss.
     */
    class AMUIScreenShareFloatingLayout : ConstraintLayout, IAMUIFloatingLayout {

        /**
         * Created on the first startShow and reused by later calls, including calls after release.
         */
        private var sequenceAnim: SequenceAnim? = null

        constructor(context: Context) : this(context, null)
        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
            // attachToRoot is true, so the layout becomes this view's children and contentView can
            // return this.
            LayoutInflater.from(context).inflate(R.layout.layout_cloud_meeting_floating_screen_share, this, true)
        }

        override fun contentView(): View {
            return this
        }

        override fun startShow(floatingSize: AMUIFloatingShowConfig) {
            sequenceAnim = (sequenceAnim ?: SequenceAnimFactory.createSequenceAnimWithInterval(
                findViewById<ImageView>(R.id.animSharingScreen), R.array.cloud_anim_screen_share, 150))
            sequenceAnim?.start()
            // Disposing any earlier ticker first keeps a repeated startShow from running two
            // timers that write to the same label.
            timeUpdater?.dispose()
            // The first tick arrives after one second; ticks are moved to the main thread because
            // they update a view.
            timeUpdater = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        val presenter = AMUISessionManager.curDetailPresenter
                        val sharingTime = presenter?.screenSharingTime()
                        // With no presenter or no time, the label keeps its previous text.
                        if (sharingTime != null) {
                            // The time is treated as milliseconds: 125000 gives 125 s, shown as
                            // "02:05". Minutes are not wrapped, so 3700 s shows "61:40".
                            val seconds = sharingTime / 1000
                            findViewById<TextView>(R.id.txtSharingTime)
                                    .text = String.format("%02d:%02d", seconds / 60, seconds % 60)
                        }
                    })
        }

        override fun enableFloatingOutSide(): Boolean {
            return true
        }

        override fun getFloatingId(): String {
            return "floating_screen_share"
        }

        /**
         * Stays null until the first startShow.
         */
        private var timeUpdater: Disposable? = null

        /**
         * Must be called when the window goes away; otherwise the interval keeps firing and holds
         * this view. Both handles stay set afterwards.
         */
        override fun release() {
            sequenceAnim?.stop()
            timeUpdater?.dispose()
        }
    }
}
