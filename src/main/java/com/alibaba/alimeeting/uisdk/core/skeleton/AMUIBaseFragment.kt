/*
 * A base Fragment that reports created, started, resumed, paused and visibility-change page-trace
 * events. Reporting is on by default, and a subclass can return true from ignorePageTrace to turn
 * it off. Unlike the bottom sheet base, it sends no page start or page end events. safeShow passes
 * this fragment and a tag to AMUIBaseDialogFragment.safeShowFragment.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.alimeeting.uisdk.core.onFragmentCreated
import com.alibaba.alimeeting.uisdk.core.onFragmentPaused
import com.alibaba.alimeeting.uisdk.core.onFragmentResume
import com.alibaba.alimeeting.uisdk.core.onFragmentStarted
import com.alibaba.alimeeting.uisdk.core.onFragmentVisibleChange

open class AMUIBaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!ignorePageTrace()) {
            onFragmentCreated()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!ignorePageTrace()) {
            onFragmentStarted()
        }
    }

    override fun onStop() {
        // No trace event is sent on stop.
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        if (!ignorePageTrace()) {
            onFragmentResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!ignorePageTrace()) {
            onFragmentPaused()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!ignorePageTrace()) {
            // Each call forwards its value, so repeating the same hint reports it again.
            onFragmentVisibleChange(isVisibleToUser)
        }
    }

    fun safeShow(activity: FragmentActivity, tag: String) {
        AMUIBaseDialogFragment.safeShowFragment(activity, this, tag)
    }

    open fun getFragmentName(): String {
        return this.javaClass.simpleName
    }

    /**
     * Tracing stays on unless a subclass overrides this to return true.
     */
    protected open fun ignorePageTrace(): Boolean = false
}
