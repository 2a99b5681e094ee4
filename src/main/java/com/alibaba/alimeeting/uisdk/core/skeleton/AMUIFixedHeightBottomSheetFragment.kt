/*
 * An abstract bottom sheet whose dialog height comes from the subclass's updateFragmentHeight,
 * optionally capped by a "maxHeight" argument, and recomputed on configuration changes. A weak
 * reference to the last created dialog lets height updates and child removal reach it without
 * keeping it alive. The isDialogShowing and needHideOnStart flags are passed between show,
 * onPause, onStart and onCancel. On a start after the first one, the sheet is dismissed if it was
 * cancelled or was not marked as showing at the last pause.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.utils.getBottomSheetHeight
import com.alibaba.alimeeting.uisdk.utils.BottomSheetParam
import com.alibaba.icbu.app.seller.R
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

abstract class AMUIFixedHeightBottomSheetFragment : AMUIBaseBottomSheetFragment() {

    companion object {
        const val TAG = "FixedHeightBottomSheet"

        @JvmStatic
        fun getBottomSheetShowParam(context: Context, heightDp: Int): BottomSheetParam {
            return getBottomSheetHeight(context, heightDp)
        }
    }

    /**
     * Null until onCreateDialog runs; it may also read as null later if the dialog has been
     * collected.
     */
    private var lastDialog: WeakReference<Dialog>? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelCalled()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The height is worked out before the dialog is built, so the dialog is created at its
        // final size.
        val heightPx = sheetHeight(context!!)
        val dialog = AMUIFixedHeightBottomSheetDialog(
            context!!, getSheetTheme(), heightPx
        )
        lastDialog = WeakReference(dialog)
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.AliMeetingUI_BottomSheet_Custom
    }

    abstract fun updateFragmentHeight(context: Context): Int

    /**
     * When set, the height from updateFragmentHeight is capped at the "maxHeight" argument that
     * the fragment's factory stored, if there is one.
     */
    protected var checkMaxHeight = false

    private fun sheetHeight(context: Context): Int {
        val heightPx = updateFragmentHeight(context)
        val maxHeight = arguments?.getInt("maxHeight", 0) ?: 0
        // Example: with heightPx 900 and maxHeight 600, the result is 600 when checkMaxHeight is
        // true and 900 when it is false. A missing argument reads as 0, so the height is not
        // capped.
        return if (checkMaxHeight && maxHeight > 0) minOf(heightPx, maxHeight) else heightPx
    }

    override fun getSheetTheme(): Int {
        return R.style.AliMeetingUI_BottomSheet_Custom
    }

    internal fun removeContainerChild(child: View?) {
        lastDialog?.apply {
            if (child != null) {
                // Nothing is removed if the dialog has been collected, the child is null, or the
                // container is not a ViewGroup.
                val container = get()?.window?.findViewById<View?>(R.id.design_bottom_sheet)
                if (container is ViewGroup) {
                    container.removeView(child)
                }
            }
        }
    }

    open fun updateScreenOrientation(isLandSpace: Boolean) {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        // Falls back to the application context when the fragment is detached; the !! throws if
        // that is null as well.
        val heightPx = sheetHeight(context ?: AliMeetingUIManager.appContext!!)
        lastDialog?.get()?.also { dialog ->
            (dialog as? AMUIFixedHeightBottomSheetDialog)?.updateDialogHeight(heightPx)
        }
    }

    private var isDialogShowing: Boolean = false

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // This overload sets the flag after super.show, while the transaction overload sets it
        // before; both run before the next onPause reads it.
        isDialogShowing = true

    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        isDialogShowing = true
        return super.show(transaction, tag)
    }

    /**
     * onPause 时对话框若未处于展示状态，则在下次 onStart 时关闭
     */
    private var needHideOnStart = false

    open fun needHideOnStart(): Boolean {
        return needHideOnStart
    }

    override fun onPause() {
        super.onPause()
        // The showing flag is used up here. needHideOnStart becomes true only when no show or
        // start has set the flag since the previous pause.
        needHideOnStart = !isDialogShowing
        isDialogShowing = false
    }

    private var fragmentHasStart = false
    override fun onStart() {
        super.onStart()
        val needHide = needHideOnStart()
        // The first start never dismisses because fragmentHasStart is still false. A later start
        // dismisses only when the hide flag is set and a dialog exists; otherwise the sheet is
        // marked as showing again.
        if (needHide && fragmentHasStart && dialog != null) {
            dismiss()
        } else {
            isDialogShowing = true
        }
        fragmentHasStart = true
    }

    fun safeShow(
        activity: FragmentActivity,
        tag: String
    ) = apply {
        // Returns this fragment so that calls can be chained.
        AMUIBaseDialogFragment.safeShowFragment(activity, this, tag)
    }

    /**
     * cancel时用户手动关闭dialog，可以重写
     */
    open fun onCancelCalled() {
        // A user cancel marks the sheet for dismissal on the next start; an override that does not
        // call super leaves the flag unset.
        needHideOnStart = true
    }

    /**
     * 会在onDismiss后调用
     */
    open fun onDialogDismiss() {
    }
}
