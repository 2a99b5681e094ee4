/*
 * Shows a popup with delete, mark-as-read and close actions for one message-box item. The
 * constructor inflates the layout and wires the clicks. Each click dismisses the popup and calls
 * bindViewOnClick(false) on the tapped view. Delete and read also call the listener set through
 * setOnDialogClickListener. Call setCategory before showing the popup, because the tracking
 * arguments bound at construction hold the default empty category and false flag.
 */
package com.taobao.daldafen.desktop.msgbox.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick

/**
 * 消息箱中某一项的操作弹窗
 */
class MsgRemindDialog(private val mContext: Context) : PopupWindow(mContext) {

    private lateinit var containerView: View

    // 删除一条消息
    private lateinit var itemDelete: LinearLayout

    // 标为已读
    private lateinit var itemRemind: LinearLayout

    // 关闭Dialog
    private lateinit var icClose: ImageView

    // 标记接口点击
    private  var listener: OnDialogClickListener? = null

    // 用于打点
    private var categoryName: String = ""
    private var isNotice: Boolean = false

    /**
     * The init block comes after the field initializers, so categoryName and isNotice already hold
     * "" and false when initView reads them.
     */
    init {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        containerView = inflater.inflate(R.layout.msg_remind, null)

        contentView = containerView
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With focusable and outside-touchable set on a transparent background, a tap outside the
        // popup closes it.
        isFocusable = true
        isOutsideTouchable = true

        itemDelete = containerView.findViewById(R.id.item_delete)
        itemDelete.bindTrackInfo(
            "page_msgbox",
            "card_delete",
            "1",
            mapOf("isNotice" to isNotice.toString(), "category" to categoryName)
        )
        // Delete notifies the listener before dismissing, while the read handler dismisses first.
        // With a null listener, both only close the popup.
        itemDelete.setOnClickListener {
            this@MsgRemindDialog.listener?.deleteItem()
            dismiss()
            itemDelete.bindViewOnClick(false)
        }

        itemRemind = containerView.findViewById(R.id.item_read)
        itemRemind.bindTrackInfo(
            "page_msgbox",
            "card_read",
            "1",
            mapOf("isNotice" to isNotice.toString(), "category" to categoryName)
        )
        itemRemind.setOnClickListener {
            dismiss()
            this@MsgRemindDialog.listener?.hasReadCertain()
            itemRemind.bindViewOnClick(false)
        }

        icClose = containerView.findViewById(R.id.dialog_close)
        icClose.bindTrackInfo(
            "page_msgbox",
            "closeSheet",
            "1",
            mapOf("isNotice" to isNotice.toString(), "category" to categoryName)
        )
        icClose.setOnClickListener {
            dismiss()
            icClose.bindViewOnClick(false)
        }
    }

    /**
     * This stores the values and rebinds the tracking info of the items.
     */
    fun setCategory(categoryName: String, isNotice: Boolean) {
        this.categoryName = categoryName
        this.isNotice = isNotice
        // One map serves all three views and replaces the default arguments bound in initView.
        val trackArgs = mapOf("isNotice" to isNotice.toString(), "category" to categoryName)
        itemDelete.bindTrackInfo("page_msgbox", "card_delete", "1", trackArgs)
        itemRemind.bindTrackInfo("page_msgbox", "card_read", "1", trackArgs)
        icClose.bindTrackInfo("page_msgbox", "closeSheet", "1", trackArgs)
    }

    /**
     * Passing null detaches the listener, so later delete and read taps only close the popup.
     */
    fun setOnDialogClickListener(listener: OnDialogClickListener?) {
        this.listener = listener
    }

    /**
     * The caller implements this to act on the chosen item. No method is called for the close
     * icon.
     */
    interface OnDialogClickListener {
        /**
         * 标为已读
         */
        fun hasReadCertain()

        /**
         * 删除条目
         */
        fun deleteItem()
    }
}
