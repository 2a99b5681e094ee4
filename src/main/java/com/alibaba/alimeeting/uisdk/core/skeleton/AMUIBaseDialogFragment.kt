package com.alibaba.alimeeting.uisdk.core.skeleton

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the meeting's dialogs; safeShowFragment shows a fragment only while the activity can
 * still take it.
 */
open class AMUIBaseDialogFragment : AppCompatDialogFragment() {

    open fun safeShow(activity: FragmentActivity, tag: String) {
        safeShowFragment(activity, this, tag)
    }

    companion object {
        /**
         * Shows a dialog fragment, or adds a plain fragment, under the tag. Returns false without
         * showing when the activity is gone, finishing or has saved its state.
         */
        @JvmStatic
        fun safeShowFragment(activity: FragmentActivity?, fragment: Fragment, tag: String?): Boolean {
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return false
            }
            val fragmentManager = activity.supportFragmentManager
            if (fragmentManager.isStateSaved) {
                return false
            }
            return try {
                if (fragment is DialogFragment) {
                    fragment.show(fragmentManager, tag)
                } else {
                    fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
                }
                true
            } catch (e: IllegalStateException) {
                false
            }
        }
    }
}
