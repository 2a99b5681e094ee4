/*
 * Shows the waiting screen while a meeting is being joined, with a looping frame animation, the
 * meeting subject and a hang-up button. The animation is built once, started on each resume and
 * stopped and dropped in onDestroyView. When the join config asks for a delay, the button stays
 * hidden until a posted runnable reveals it, and that runnable is removed again in onDestroyView.
 * Tapping hang-up ends the current session, reports a cancel event and finishes the host activity.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.entry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseFragment
import com.alibaba.alimeeting.uisdk.detail.widget.SequenceAnim
import com.alibaba.alimeeting.uisdk.detail.widget.SequenceAnimFactory
import com.alibaba.icbu.app.seller.R

class AMUIMeetingEntryFragment : AMUIBaseFragment() {
    var loadingAnim: SequenceAnim? = null

    /**
     * Kept in a field so the same instance that was posted can be removed in onDestroyView.
     */
    private val showHangUpRunnable = Runnable {
        view?.findViewById<View>(R.id.btnHangUp)?.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Any exception while inflating or setting up yields no view, so the later view?-based
        // lookups do nothing.
        return try {
            val view: View = inflater.inflate(R.layout.fragment_cloud_meeting_loading, container, false)
            initView(view)
            view
        } catch (e: Exception) {
            null
        }
    }

    override fun onResume() {
        super.onResume()
        checkAndStartAnim()
    }

    private fun checkAndStartAnim() {
        // When called from initView the fragment's view has not been assigned yet, so this finds
        // nothing, and the animation first starts from onResume.
        view?.findViewById<ImageView>(R.id.loadingAnimation)?.also {
            // The animation is created once at 10 frames per second and reused on later resumes,
            // until onDestroyView clears it.
            if (loadingAnim == null) {
                loadingAnim = SequenceAnimFactory.createSequenceAnimWithFps(it, R.array.cloud_anim_slice_loading, 10)
            }
            loadingAnim?.start()
        }
    }

    private fun initView(parent: View) {
        checkAndStartAnim()
        AMUISessionManager.curDetailPresenter?.meetingDetail?.let {
            parent.findViewById<TextView>(R.id.meetingTitle).text = it.subject
        }
        // A missing config or a delay of 0 shows the button at once; a delay of 2000 keeps it
        // INVISIBLE (still holding its space) for 2 s.
        val loadingFinishShowDelayMills = AMUISessionManager.curJoinConfig?.loadingFinishShowDelayMills ?: 0L
        if (loadingFinishShowDelayMills > 0) {
            parent.findViewById<ImageView>(R.id.btnHangUp).visibility = View.INVISIBLE
            parent.findViewById<ImageView>(R.id.btnHangUp).postDelayed(showHangUpRunnable, loadingFinishShowDelayMills)
        } else {
            parent.findViewById<ImageView>(R.id.btnHangUp).visibility = View.VISIBLE
        }

        parent.findViewById<ImageView>(R.id.btnHangUp).setOnClickListener {
            // The session is hung up and the event is logged before the activity is closed.
            AMUISessionManager.curDetailPresenter?.hangup()
            onModulePageEvent("Page_MeetingDetail", "CancelEntering")
            activity?.finish()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a reveal that is still pending, so the runnable does not run after the view is
        // gone.
        view?.findViewById<View>(R.id.btnHangUp)?.removeCallbacks(showHangUpRunnable)
        loadingAnim?.stop()
        loadingAnim = null
    }
}
