/*
 * Shows a non-cancelable leave-meeting dialog with a cancel button, a leave item and, for users
 * with host permission, a finish-meeting item. The host check is read once when the fragment is
 * constructed, and it picks both the menu items and the title and message strings. Each button
 * sets a shared handled flag before it reports to the optional listener and dismisses the dialog.
 * onDismiss reads that flag, so the listener gets onLeaveFragmentDismiss(false) only when the
 * dialog closes without any button being used.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseDialogFragment
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.utils.clickBounce
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.icbu.app.seller.R

class AMUILeaveMeetingFragment : AMUIBaseDialogFragment() {

    interface IAMUILeaveMeetingListener {
        fun onLeaveMeetingClick(view: View)
        fun onFinishMeetingClick(view: View)
        fun onLeaveFragmentDismiss(userAction: Boolean)
    }

    /**
     * Optional receiver of every button event; it must be set before a click for that click to be
     * reported.
     */
    private var mLeaveMeetingListener: IAMUILeaveMeetingListener? = null

    /**
     * Read once when the fragment is created, so a permission change while the dialog is open does
     * not change its items or text.
     */
    private val isPublishHost = AMUIConfigCenter.hasHostPermission()

    /**
     * Set by every button before dismissal so onDismiss can tell a button close from any other
     * close.
     */
    private var isLeaveActionHandled = false

    override fun safeShow(activity: FragmentActivity, tag: String) {
        safeShowFragment(activity, this, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_cloud_meeting_leave_meeting,
            container,
            false
        ).also {
            populateViewContent(inflater, it)
            // Back press and outside taps cannot close the dialog, so the usual way out is one of
            // its buttons.
            dialog!!.setCancelable(false)
            dialog!!.setCanceledOnTouchOutside(false)
        }
    }

    fun setLeaveListener(listener: IAMUILeaveMeetingListener?) {
        mLeaveMeetingListener = listener
    }

    private fun populateViewContent(inflater: LayoutInflater, parent: View) {
        val context = parent.context
        parent.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            // The cancel path reports dismissal itself with userAction true; the flag stops
            // onDismiss from reporting it a second time with false.
            isLeaveActionHandled = true
            mLeaveMeetingListener?.onLeaveFragmentDismiss(true)
            dismiss()
        }
        val dialogTitle: TextView = parent.findViewById(R.id.dialogTitle)
        dialogTitle.text = getDialogTitle(context)
        val dialogHint: TextView = parent.findViewById(R.id.dialogHint)
        dialogHint.text = getDialogMsg(context)
        val widgetLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            49.toPx(context)
        )
        val menuContainer = parent.findViewById<LinearLayout>(R.id.menuContainer)
        // The container is cleared first so the items added below are the only entries in it.
        menuContainer.removeAllViews()
        //退出会议
        parent.findViewById<LinearLayout>(R.id.menuContainer).addMenu(
            inflater,
            context,
            widgetLayoutParams,
            R.color.cloud_meeting_operate_menu_high_light,
            R.string.cloud_meeting_leave_meeting_leave
        ) {
            // The item's own click handler calls dismiss after this action, so only the flag and
            // the callback are needed here.
            isLeaveActionHandled = true
            mLeaveMeetingListener?.onLeaveMeetingClick(it)
        }
        // Only users with host permission get the second, warning-colored item that ends the
        // meeting for everyone.
        if (isPublishHost) {
            //结束会议
            parent.findViewById<LinearLayout>(R.id.menuContainer).addMenu(
                inflater,
                context,
                widgetLayoutParams,
                R.color.cloud_meeting_operate_menu_warning,
                R.string.cloud_meeting_leave_meeting_finish
            ) {
                isLeaveActionHandled = true
                mLeaveMeetingListener?.onFinishMeetingClick(it)
            }
        }
    }

    /**
     * Inflates one menu row 49dp high, styled with the given color and string resource at 16sp,
     * appends it, then runs the action and dismisses the dialog in that order on click.
     */
    private fun LinearLayout.addMenu(
        inflater: LayoutInflater,
        context: Context,
        layoutParams: LinearLayout.LayoutParams,
        menuColor: Int,
        menuTitle: Int,
        action: (View) -> Unit
    ) {
        val item: LinearLayout = inflater.inflate(
            R.layout.layout_cloud_meeting_menu_item_text,
            this,
            false
        ) as LinearLayout
        val itemTitle: TextView = item.findViewById(R.id.itemTitle)
        itemTitle.setTextColor(ContextCompat.getColor(context, menuColor))
        itemTitle.text = context.getString(menuTitle)
        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        this.addView(item, layoutParams)
        itemTitle.clickBounce {
            action(it)
            dismiss()
        }
    }

    private fun getDialogTitle(context: Context) = if (isPublishHost) {
        context.getString(R.string.cloud_meeting_leave_meeting_title_leave_finish)
    } else {
        context.getString(R.string.cloud_meeting_leave_meeting_title_leave)
    }

    private fun getDialogMsg(context: Context) = if (isPublishHost) {
        context.getString(R.string.cloud_meeting_leave_meeting_msg_leave_finish)
    } else {
        context.getString(R.string.cloud_meeting_leave_meeting_msg_leave)
    }

    /**
     * Runs after every dismissal; a host example: tapping finish sets the flag, so only
     * onFinishMeetingClick is reported and the false dismissal callback is skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isLeaveActionHandled) {
            mLeaveMeetingListener?.onLeaveFragmentDismiss(false)
        }
    }
}
