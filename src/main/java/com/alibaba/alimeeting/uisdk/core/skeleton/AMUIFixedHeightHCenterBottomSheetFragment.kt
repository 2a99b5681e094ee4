/*
 * Hosts subclass content in a horizontally centred, fixed-height bottom sheet. onCreateView wraps
 * the view from createContentViewInternal in a CardView that sits over a tap-to-dismiss area, and
 * checkContentView sets that card's width and side margins. onCreateDialog builds an
 * AMUIFixedHeightBottomSheetDialog at the height returned by updateFragmentHeight and keeps only a
 * weak reference to it. The show methods, onPause, onStart and onCancelCalled share three flags
 * that decide whether a restarted fragment dismisses itself. onConfigurationChanged reapplies the
 * width and the height after an orientation change.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.alimeeting.uisdk.utils.getBottomSheetHeight
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.BottomSheetParam
import com.alibaba.icbu.app.seller.R

import java.lang.ref.WeakReference

import kotlin.math.abs

/**
 * BottomSheetFragment
 *
 * **注意：这里只是一个基类，一些概念性的东西，不规划细化**
 */
abstract class AMUIFixedHeightHCenterBottomSheetFragment : AMUIBaseBottomSheetFragment() {
    companion object {
        val TAG = AMUISDKLogger.formatTag("FixedHeightBottomSheet")

        /**
         * Static wrapper over getBottomSheetHeight, so Java callers can reach it without going
         * through the companion.
         */
        @JvmStatic
        fun getBottomSheetShowParam(context: Context, heightDp: Int): BottomSheetParam {
            return getBottomSheetHeight(context, heightDp)
        }
    }

    /**
     * Set by onPause when no show or start happened since the previous pause, and by
     * onCancelCalled. onStart reads it through needHideOnStart().
     */
    private var needHideOnStart: Boolean = false
    private var isDialogShowing: Boolean = false
    /**
     * Stays false until the first onStart finishes, so the very first start can never dismiss.
     */
    private var fragmentHasStart = false

    /**
     * Held weakly so the fragment does not keep a closed dialog alive. Every reader must treat a
     * collected reference as "do nothing".
     */
    private var lastDialog: WeakReference<Dialog>? = null

    abstract fun updateFragmentHeight(context: Context): Int

    abstract fun createContentViewInternal(inflater: LayoutInflater, parent: ViewGroup): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_cloud_meeting_center_horizontal, container, false) as ViewGroup
        // 点击内容以外的区域关闭
        root.findViewById<View>(R.id.clickArea).setOnClickListener { dismiss() }
        // The subclass supplies only the inner view, which fills the CardView. The card's own
        // width is set afterwards by checkContentView.
        val contentView = createContentViewInternal(inflater, root)
        root.findViewById<CardView>(R.id.contentLayout).addView(
            contentView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        checkContentView(root)
        return root
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelCalled()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The height is asked of the subclass before the dialog exists. context!! throws if the
        // fragment is not attached.
        val height = updateFragmentHeight(context!!)
        val dialog = AMUIFixedHeightBottomSheetDialog(
            context!!,
            getSheetTheme(),
            height
        )
        lastDialog = WeakReference(dialog)
        return dialog
    }

    override fun getSheetTheme(): Int {
        return R.style.AliMeetingUI_BottomSheet_HorizontalCenter
    }

    override fun getTheme(): Int {
        return R.style.AliMeetingUI_BottomSheet_HorizontalCenter
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        isDialogShowing = true
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        isDialogShowing = true
        return super.show(transaction, tag)
    }

    override fun onPause() {
        super.onPause()
        // Example: show and then pause gives false. A second pause with no show or start in
        // between gives true, because the first pause already cleared isDialogShowing.
        needHideOnStart = !isDialogShowing
        isDialogShowing = false
    }

    override fun onStart() {
        super.onStart()
        // Only a restart can dismiss: fragmentHasStart is false on the first start, and without a
        // dialog there is nothing to close.
        if (needHideOnStart() && fragmentHasStart && dialog != null) {
            dismiss()
        } else {
            isDialogShowing = true
        }
        fragmentHasStart = true
    }

    /**
     * Detaches root from the dialog's design_bottom_sheet container. It returns quietly when root
     * is null, the dialog was collected, or the container is missing or is not a ViewGroup.
     */
    internal fun removeContainerChild(root: View?) {
        root ?: return
        val dialog = lastDialog?.get() ?: return
        val container = dialog.window?.findViewById<View>(R.id.design_bottom_sheet) ?: return
        container.let {
            if (container is ViewGroup) {
                container.removeView(root)
            }
        }
    }

    open fun needHideOnStart(): Boolean {
        return needHideOnStart
    }

    open fun onCancelCalled() {
        needHideOnStart = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        // Falls back to the app context when detached. If neither context exists, the height
        // update is skipped, but the orientation has already been handled above.
        val ctx = context ?: AliMeetingUIManager.appContext ?: return
        val height = updateFragmentHeight(ctx)
        // Only a live dialog of the fixed-height type is resized, in place, without recreating it.
        lastDialog?.get()?.let {
            if (it is AMUIFixedHeightBottomSheetDialog) {
                it.updateDialogHeight(height)
            }
        }
    }

    open fun onDialogDismiss() {}

    open fun updateScreenOrientation(isLandSpace: Boolean) {
        view?.let {
            // Deferred with post, so checkContentView runs later from the view's message queue
            // rather than inside the configuration callback.
            it.post {
                checkContentView(it)
            }
        }
    }

    open fun getMaxWidth(context: Context): Int {
        return 400.toPx(context)
    }

    open fun checkContentView(parent: View) {
        val contentLayout = parent.findViewById<View>(R.id.contentLayout)
        contentLayout?.let { contentView ->
            val contentMaxWidth = getMaxWidth(contentView.context)
            // Existing RelativeLayout params are reused, and their width is kept unless a branch
            // below sets it. Any other params are replaced with width contentMaxWidth and
            // wrap-content height.
            val params =
                contentView.layoutParams as? RelativeLayout.LayoutParams ?: RelativeLayout.LayoutParams(
                    contentMaxWidth, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            var margin = 0
            if (AMUISessionManager.isScreenLand()) {
                // 左右margin = （屏幕最大宽度-content的maxWidth）/2
                margin = (AMUISessionManager.screenMaxPixels - contentMaxWidth) / 2
                margin = if (margin >= 16.toPx(context)) margin else 0
                params.width = contentMaxWidth;
            } else {
                // 与屏幕最小边的差值超过 1/5 maxWidth 时，才限制 maxWidth，左右margin = 差值/2
                margin = abs(AMUISessionManager.screenMinPixels - contentMaxWidth)
                if (margin > contentMaxWidth / 5) {
                    margin /= 2
                    params.width = contentMaxWidth
                } else {
                    margin = 0
                }
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            params.marginStart = margin
            params.marginEnd = margin
            contentView.layoutParams = params
        }
    }

    /**
     * Returns this for chaining. The actual showing is left to
     * AMUIBaseDialogFragment.safeShowFragment.
     */
    fun safeShow(activity: FragmentActivity, tag: String)=apply{
        AMUIBaseDialogFragment.safeShowFragment(activity,this,tag)
    }
}
