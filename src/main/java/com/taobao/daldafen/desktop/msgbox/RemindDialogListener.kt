/*
 * Carries out the delete and mark-read choices of the message dialog for one row, acting on either
 * a remind item or an ordinary message. The remind item is used when both are given; with neither,
 * both actions do nothing.
 */
package com.taobao.daldafen.desktop.msgbox

import com.taobao.daldafen.desktop.msgbox.data.MsgBoxRemindDTO
import com.taobao.daldafen.desktop.msgbox.data.MsgListDTO
import com.taobao.daldafen.desktop.msgbox.view.MsgRemindDialog

class RemindDialogListener(
    private val remindData: MsgBoxRemindDTO.Item?,
    private val msgData: MsgListDTO.MsgBoxMeta?,
    private val activity: MessageBoxActivity,
    private val position: Int,
) : MsgRemindDialog.OnDialogClickListener {

    /**
     * Removes the row at position and deletes the message via the view model; an unread remind
     * item also lowers the remind unread count, and the total remind count drops by one.
     */
    override fun deleteItem() {
        // 删除数据
        if (remindData != null) {
            activity.mRemindMsgListAdapter.deleteItem(position)
            activity.mMsgBoxListViewModel.deleteRemindMessage(remindData.msgId)
            if (!remindData.hasRead) {
                activity.updateRemindUnreadCount(remindData)
            }
            activity.remindTotalCount--
        } else if (msgData != null) {
            activity.mMsgDetailListAdapter.deleteItem(position)
            activity.mMsgBoxListViewModel.deleteOtherMessage(msgData.id.toString())
            // For ordinary messages the overall and topic unread counts are updated whatever the
            // read state.
            activity.updateUnreadCount(msgData)
            activity.updateTopicUnreadCount(msgData.topic)
        }
    }

    override fun hasReadCertain() {
        // 消息已读
        if (remindData != null) {
            activity.mMsgBoxListViewModel.readRemindMessage(remindData)
            // A remind item already read leaves its unread count unchanged.
            if (!remindData.hasRead) activity.updateRemindUnreadCount(remindData)
        } else if (msgData != null) {
            activity.mMsgBoxListViewModel.readMessage(msgData)
            activity.updateUnreadCount(msgData)
            activity.updateTopicUnreadCount(msgData.topic)
        }

    }
}
