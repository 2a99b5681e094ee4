/*
 * A base bottom sheet dialog fragment that opens its sheet fully expanded, can show a child
 * loading dialog and calls a dismiss listener. Lifecycle page events are reported only when a
 * subclass overrides enablePageEvent to return true. The user-visible hint is true only when this
 * fragment's own hint and the hints of all its ancestor fragments are true, and showProgressDialog
 * relies on it. The loading dialog is created lazily, reused afterwards, and dismissed when the
 * view is destroyed.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.alibaba.alimeeting.uisdk.core.onFragmentCreated
import com.alibaba.alimeeting.uisdk.core.onFragmentPageEnd
import com.alibaba.alimeeting.uisdk.core.onFragmentPageStart
import com.alibaba.alimeeting.uisdk.core.onFragmentPaused
import com.alibaba.alimeeting.uisdk.core.onFragmentResume
import com.alibaba.alimeeting.uisdk.core.onFragmentStarted
import com.alibaba.alimeeting.uisdk.core.onFragmentVisibleChange
import com.alibaba.icbu.app.seller.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class AMUIBaseBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Null until the first showProgressDialog call that gets past the visibility check; after that
     * the same instance is reused.
     */
    private var mProgressDialog: AMUILoadingDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (enablePageEvent()) {
            onFragmentCreated()
        }
    }

    override fun onStart() {
        super.onStart()
        // 将底部弹层直接展开
        (dialog as? BottomSheetDialog)?.delegate?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it)?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        if (enablePageEvent()) {
            onFragmentStarted()
        }
    }

    override fun onResume() {
        super.onResume()
        if (enablePageEvent()) {
            // Resume reports both a resume event and a page start; onPause reports the matching
            // pause and page end.
            onFragmentResume()
            onFragmentPageStart()
        }
    }

    override fun onPause() {
        super.onPause()
        if (enablePageEvent()) {
            onFragmentPaused()
            onFragmentPageEnd()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (enablePageEvent()) {
            onFragmentVisibleChange(isVisibleToUser)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached. The theme comes from getSheetTheme, so
        // subclasses can change it.
        return BottomSheetDialog(
            context!!,
            getSheetTheme()
        )
    }

    open fun getSheetTheme(): Int = R.style.AliMeetingUI_BottomSheet_Custom

    private var dismissListener: IAMUIDismissListener? = null

    fun setDismissListener(listener: IAMUIDismissListener) {
        dismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only one listener is kept, and a later setDismissListener replaces the earlier one. It
        // is called after the superclass has handled the dismissal.
        dismissListener?.onDismiss()
    }

    protected fun showProgressDialog(str: String) {
        // This calls the overridden getUserVisibleHint, so a hidden ancestor also stops the call.
        // In that case even the text is not updated.
        if (!userVisibleHint) {
            return
        }
        // The first call creates the dialog and stores it. Later calls reuse it and only change
        // its text.
        val progressDialog = mProgressDialog ?: AMUILoadingDialogFragment().apply {
            mProgressDialog = this
        }
        progressDialog.setInfo(str)
        // Skips showing when this sheet is not visible or the loading dialog is already added, so
        // repeated calls add no duplicates.
        if (isVisible && !progressDialog.isAdded) {
            progressDialog.showNow(childFragmentManager, "progress_dialog")
        }
    }

    protected fun dismissDialog() {
        // Does nothing if the loading dialog was never created.
        mProgressDialog?.dismissAllowingStateLoss()
    }

    open fun getFragmentName(): String {
        return this.javaClass.simpleName
    }

    /**
     * Return whether our parent fragments are all currently user visible.
     * If no parent fragment exists, we return true.
     */
    @Suppress("DEPRECATION")
    protected open fun parentUserVisibleHint(): Boolean {
        // Walks up the parent chain. For a chain A > B > this, the result is false if either A or
        // B has a false hint.
        var fragment: Fragment? = parentFragment
        while (fragment != null) {
            if (!fragment.userVisibleHint) {
                return false
            }
            fragment = fragment.parentFragment
        }
        return true
    }

    override fun getUserVisibleHint(): Boolean {
        return super.getUserVisibleHint() && parentUserVisibleHint()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loading dialog is a child of this fragment, so it is dismissed here rather than left
        // behind when the view goes away.
        dismissDialog()
    }

    /**
     * 是否开启页面生命周期追踪，默认关闭
     */
    open fun enablePageEvent(): Boolean = false
}
