/*
 * Shows a bottom sheet with a meeting's subject, time, code, password and share link, and lets the
 * user copy any of them, or the whole share message, to the clipboard. create stores the meeting
 * detail before any view exists. createContentViewInternal then inflates the layout, and initViews
 * fills the rows, hides rows whose value is null or empty, and routes every button to onClick. The
 * sheet's height is chosen in two steps: updateFragmentHeight picks a starting height and a scroll
 * flag, and later posted layout passes shrink the sheet to fit its content. Each copy click copies
 * the value, shows a toast, dismisses the sheet and reports a page event.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.AMUIMeetingDetail
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onFragmentPageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIFixedHeightHCenterBottomSheetFragment
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIMeetingFormat
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.getBottomSheetHeight
import com.alibaba.alimeeting.uisdk.utils.setClipboardText
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.icbu.app.seller.R

class AMUIMeetingInviteFragment : AMUIFixedHeightHCenterBottomSheetFragment(),
    View.OnClickListener {

    /**
     * Besides returning the height in pixels, this stores needScroll in isScrollWork, which the
     * scroll view's touch listener reads on every touch to decide whether ancestors may intercept.
     */
    override fun updateFragmentHeight(context: Context): Int {
        val bottomSheetHeightState = context.getBottomSheetHeight(346)
        isScrollWork = bottomSheetHeightState.needScroll
        return bottomSheetHeightState.pxHeight
    }

    /**
     * 当前会议信息
     */
    private var meetingDetail: AMUIMeetingDetail? = null

    /**
     * scrollView是否拦截滑动
     */
    private var isScrollWork: Boolean = false

    companion object {
        /**
         * This is the only place in the class that sets meetingDetail, so an instance built any
         * other way keeps it null and initViews leaves the inflated layout unfilled.
         */
        fun create(
            detail: AMUIMeetingDetail?
        ): AMUIMeetingInviteFragment {
            return AMUIMeetingInviteFragment().apply {
                this.meetingDetail = detail
            }
        }
    }

    override fun createContentViewInternal(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_cloud_meeting_invite, parent, false)
            .apply {
                initViews(this, parent)
            }
    }

    private fun initViews(root: View, parent: View) {
        // With no detail the method returns early, so the layout keeps its default content and
        // none of the click or touch listeners are attached.
        val detail = meetingDetail ?: run {
            logWarn { "skip init view as meetingDetail == null" }
            return
        }

        /**
         * 会议入会code
         */
        val meetingCode = AMUISessionManager.curJoinConfig?.meetingCode.orEmpty()
        root.findViewById<TextView>(R.id.txtMeetingSubject).text = detail.subject

        // 会议时间
        root.findViewById<TextView>(R.id.txtMeetingTime).text = getString(
            R.string.meeting_share_meeting_info_time,
            AMUIMeetingFormat.formatDetailTime(root.context, detail.beginDate, detail.endDate)
        )

        // 会议号
        val meetingCodeContainer =
            root.findViewById<RelativeLayout>(R.id.layoutMeetingCode)
        val txtMeetingCode =
            root.findViewById<TextView>(R.id.txtMeetingCode)
        // The meeting code comes from AMUISessionManager.curJoinConfig rather than the detail, and
        // orEmpty turns a missing config into "", which hides the code row.
        checkItemVisibility(
            meetingCodeContainer,
            txtMeetingCode,
            R.string.meeting_share_meeting_info_code,
            meetingCode
        )

        // 会议密码
        val meetingPasswordContainer =
            root.findViewById<RelativeLayout>(R.id.layoutMeetingPassword)
        val txtMeetingPassword =
            root.findViewById<TextView>(R.id.txtMeetingPassword)
        checkItemVisibility(
            meetingPasswordContainer,
            txtMeetingPassword,
            R.string.meeting_share_meeting_info_password,
            detail.password
        )

        //会议链接
        val shareLink = detail.shareLink
        // A null or empty link hides the whole link row, so its copy button is hidden with it.
        if (shareLink.isNullOrEmpty()) {
            root.findViewById<RelativeLayout>(R.id.layoutMeetingLink).visibility =
                View.GONE
        } else {
            root.findViewById<TextView>(R.id.txtMeetingLink).text = shareLink
            root.findViewById<RelativeLayout>(R.id.layoutMeetingLink).visibility =
                View.VISIBLE
        }

        // 复制 会议号
        postCheckCopyActionItem(
            root.findViewById<RelativeLayout>(R.id.layoutMeetingCode),
            root.findViewById<TextView>(R.id.txtMeetingCode),
            root.findViewById<TextView>(R.id.actionCopyCode)
        )

        // 复制 会议密码
        postCheckCopyActionItem(
            root.findViewById<RelativeLayout>(R.id.layoutMeetingPassword),
            root.findViewById<TextView>(R.id.txtMeetingPassword),
            root.findViewById<TextView>(R.id.actionCopyPassword)
        )
        // 复制 会议链接
        postCheckCopyActionItem(
            root.findViewById<RelativeLayout>(R.id.layoutMeetingLink),
            root.findViewById<TextView>(R.id.txtMeetingLink),
            root.findViewById<TextView>(R.id.actionCopyLink)
        )

        // The invite button copies meetingDetail.shareMessage, a text this sheet never displays;
        // all five listeners go to the same onClick, which switches on the view id.
        root.findViewById<ImageView>(R.id.btnCopyInvite).setOnClickListener(this)

        // 点击关闭
        root.findViewById<TextView>(R.id.btnCancel).setOnClickListener(this)

        // 点击复制会议号
        root.findViewById<TextView>(R.id.actionCopyCode).setOnClickListener(this)

        // 点击复制会议密码
        root.findViewById<TextView>(R.id.actionCopyPassword).setOnClickListener(this)

        // 点击复制会议链接
        root.findViewById<TextView>(R.id.actionCopyLink).setOnClickListener(this)

        // 防止ScrollContentView与其他View的滑动冲突
        root.findViewById<ScrollView>(R.id.scrollContent)
            .setOnTouchListener { v, event ->
                root.findViewById<ScrollView>(R.id.scrollContent)
                    .requestDisallowInterceptTouchEvent(isScrollWork)
                // Returning false leaves the ScrollView to handle the touch itself; the listener
                // only tells ancestors whether they may steal the gesture, based on isScrollWork.
                false
            }
        // This is posted so that it runs after layout, when measuredHeight holds real values. For
        // example, with a parent 900 px tall, content 600 px and 60.toPx giving 180, needHeight is
        // 780, which is less than 900, so root and parent are both set to 780. With content 800,
        // needHeight is 980 and the sizes stay unchanged.
        root.post {
            val cxt = root.context
            val layoutMeetingContent =
                root.findViewById<LinearLayout>(R.id.layoutMeetingContent)
            val needHeight =
                layoutMeetingContent.measuredHeight + 60.toPx(cxt)
            if (parent.measuredHeight > needHeight) {
                root.layoutParams.height = needHeight
                parent.layoutParams.height = needHeight
            }
        }
    }

    /**
     * This repeats the shrink-to-content calculation on the parent, resizing contentLayout instead
     * of root. super.checkContentView runs inside the same post, so the base class check sees the
     * adjusted height.
     */
    override fun checkContentView(parent: View) {
        parent.post {
            val cxt = parent.context
            val layoutMeetingContent =
                parent.findViewById<LinearLayout>(R.id.layoutMeetingContent)
            val needHeight =
                layoutMeetingContent.measuredHeight + 60.toPx(cxt)
            if (parent.measuredHeight > needHeight) {
                parent.layoutParams.height = needHeight
                parent.findViewById<View>(R.id.contentLayout).layoutParams.height =
                    needHeight
            }
            super.checkContentView(parent)
        }
    }

    /**
     * The value is shown through the format resource, not as raw text, so the code and password
     * TextViews hold formatted strings. onClick later copies those strings as they are.
     */
    private fun checkItemVisibility(
        parent: View,
        textView: TextView,
        contentFormat: Int,
        candidateValue: String?
    ) {
        if (candidateValue.isNullOrEmpty()) {
            parent.visibility = View.GONE
        } else {
            textView.text = getString(contentFormat, candidateValue)
            parent.visibility = View.VISIBLE
        }
    }

    /**
     * 是否下有文字可以被复制的按钮
     */
    private fun postCheckCopyActionItem(
        parent: RelativeLayout,
        itemStart: TextView,
        itemEnd: TextView
    ) {
        // This is posted so that widths are measured first. It then caps the start text so the
        // copy button still fits on the same line. For example, with a row 300 px wide, text 280
        // px and button 60 px, the total of 340 exceeds 300, so maxWidth becomes 240.
        parent.post {
            // 保证复制按钮在同一行内可见
            val endWidth = itemEnd.measuredWidth
            if (itemStart.measuredWidth + endWidth > parent.measuredWidth) {
                itemStart.maxWidth = parent.measuredWidth - endWidth
            }
        }
    }

    /**
     * This turns on page events for this fragment; the onFragmentPageEvent calls in onClick report
     * each action under a fixed name.
     */
    override fun enablePageEvent(): Boolean {
        return true
    }

    override fun getFragmentName(): String {
        return "Page_MeetingInvite"
    }

    /**
     * The code and password cases read the displayed TextView text back from the fragment's view,
     * while the link and invite cases read meetingDetail directly. The copy cases use
     * dismissAllowingStateLoss, and cancel uses plain dismiss.
     */
    override fun onClick(v: View) {
        val cxt = v.context
        when (v.id) {
            // 复制会议号并关闭弹窗
            R.id.actionCopyCode -> {
                val meetingCode =
                    view?.findViewById<TextView>(R.id.txtMeetingCode)?.text
                // view can be null once the fragment's view is gone, and the safe calls then give
                // null, which takes the warning branch.
                if (meetingCode.isNullOrEmpty()) {
                    logWarn { "copy meetingCode failed as null" }
                } else {
                    cxt.setClipboardText(meetingCode)
                }
                // The toast and the dismiss run even when nothing was copied, so the user sees the
                // same feedback whether or not the copy happened.
                cxt.showMeetingToast(R.string.cloud_meeting_tips_meeting_code_copied)
                dismissAllowingStateLoss()
                onFragmentPageEvent("CopyMeetingCode")
            }
            // 复制密码号并关闭弹窗
            R.id.actionCopyPassword -> {
                val meetingPassword =
                    view?.findViewById<TextView>(R.id.txtMeetingPassword)?.text
                if (meetingPassword.isNullOrEmpty()) {
                    logWarn { "copy meetingPassword failed as null" }
                } else {
                    cxt.setClipboardText(meetingPassword)
                }
                cxt.showMeetingToast(R.string.cloud_meeting_tips_password_copied)
                dismissAllowingStateLoss()
                onFragmentPageEvent("CopyPassWord")
            }
            // 复制链接并关闭弹窗
            R.id.actionCopyLink -> {
                // The link is read from meetingDetail rather than the TextView, so it is the raw
                // link with no format string around it.
                val meetingLink = meetingDetail?.shareLink
                if (meetingLink.isNullOrEmpty()) {
                    logWarn { "copy meetingLink failed as null" }
                } else {
                    cxt.setClipboardText(meetingLink)
                }
                cxt.showMeetingToast(R.string.cloud_meeting_tips_link_copied)
                dismissAllowingStateLoss()
                onFragmentPageEvent("CopyMeetingLink")
            }
            // 复制邀请函并关闭弹窗
            R.id.btnCopyInvite -> {
                val meetingShareMessage = meetingDetail?.shareMessage
                if (meetingShareMessage.isNullOrEmpty()) {
                    logWarn { "copy meetingShareMessage failed as null" }
                } else {
                    cxt.setClipboardText(meetingShareMessage)
                }
                cxt.showMeetingToast(R.string.cloud_meeting_tips_share_message_copied)
                dismissAllowingStateLoss()
                onFragmentPageEvent("CopyInviteInfo")
            }
            R.id.btnCancel -> {
                // The event is reported after dismissing, in the same order as in the copy cases.
                dismiss()
                onFragmentPageEvent("Cancel")
            }
        }
    }

    private fun logWarn(msg: () -> String) {
        // Each warning carries the tag "MeetingInvite" and this instance, and the message is
        // passed on as a lambda rather than as a built string.
        AMUISDKLogger.w("MeetingInvite", this, msg)
    }

}
