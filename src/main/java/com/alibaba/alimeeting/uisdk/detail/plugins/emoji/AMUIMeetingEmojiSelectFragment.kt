/*
 * Bottom sheet offering five emoji buttons and a cancel button. Each click maps the view id to an
 * emoji index, passes it to the listener set through setEmojiSelectListener, records a
 * "SelectEmoji" page event with that index, and dismisses the sheet. The listener must be set
 * before a click for any choice to be delivered.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.emoji

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.alimeeting.uisdk.core.onFragmentPageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIFixedHeightHCenterBottomSheetFragment
import com.alibaba.alimeeting.uisdk.utils.getBottomSheetHeight
import com.alibaba.icbu.app.seller.R

/**
 * 会议表情选择框
 */
class AMUIMeetingEmojiSelectFragment :
    AMUIFixedHeightHCenterBottomSheetFragment(),
    View.OnClickListener {

    private var emojiListener: IAMUIEmojiSelectListener? = null

    override fun createContentViewInternal(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): View {
        return inflater.inflate(R.layout.fragment_cloud_meeting_emoji_select, parent, false)
            .apply {
                initViews(this)
            }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setEmojiSelectListener(listener: IAMUIEmojiSelectListener): AMUIMeetingEmojiSelectFragment {
        emojiListener = listener
        return this
    }

    private fun initViews(contentView: View) {
        contentView.findViewById<View>(R.id.emojiLike).setOnClickListener(this)
        contentView.findViewById<View>(R.id.emojiApplaud).setOnClickListener(this)
        contentView.findViewById<View>(R.id.emojiRaise).setOnClickListener(this)
        contentView.findViewById<View>(R.id.emojiOk).setOnClickListener(this)
        contentView.findViewById<View>(R.id.emojiVote).setOnClickListener(this)
        contentView.findViewById<View>(R.id.btnCancel).setOnClickListener(this)
    }

    /**
     * Fixed sheet height, taking the pixel value that getBottomSheetHeight derives from 178.
     */
    override fun updateFragmentHeight(context: Context): Int {
        return getBottomSheetHeight(context, 178).pxHeight
    }

    /**
     * Mapping: applaud 0, raise 1, like 2, ok 3, vote 4. Cancel leaves index null, so it only
     * dismisses without an event; with no listener set, any click dismisses without notifying or
     * logging.
     */
    override fun onClick(v: View) {
        var index: Int? = null
        val color: Int = v.getId()
        if (emojiListener == null) {
            dismiss()
            return
        }
        if (color == R.id.emojiLike) {
            index = 2
            emojiListener!!.onEmojiSelected(2)
        } else if (color == R.id.emojiApplaud) {
            index = 0
            emojiListener!!.onEmojiSelected(0)
        } else if (color == R.id.emojiRaise) {
            index = 1
            emojiListener!!.onEmojiSelected(1)
        } else if (color == R.id.emojiOk) {
            index = 3
            emojiListener!!.onEmojiSelected(3)
        } else if (color == R.id.emojiVote) {
            index = 4
            emojiListener!!.onEmojiSelected(4)
        }
        if (index != null) {
            onFragmentPageEvent("SelectEmoji", "type", index.toString())
        }
        dismiss()
    }

    /**
     * Returns true so the base class's page-event handling is enabled for this sheet, which
     * getFragmentName names with PAGE_NAME.
     */
    override fun enablePageEvent(): Boolean {
        return true
    }

    override fun getFragmentName(): String {
        return PAGE_NAME
    }

    companion object {
        private val PAGE_NAME = "Page_MeetingEmoji"
    }
}
