/*
 * Forwards remind list events to the activity: a tap marks the item read and updates the remind
 * unread count, and a long press opens the action dialog for that item and position.
 */
package com.taobao.daldafen.desktop.msgbox

import com.taobao.daldafen.desktop.msgbox.adapter.RemindMsgListAdapter
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxRemindDTO
import com.taobao.daldafen.desktop.msgbox.vm.MsgBoxListViewModel

class RemindItemChangeListener(private val activity: MessageBoxActivity) :
    RemindMsgListAdapter.OnItemChangeListener {

    override fun onItemClick(data: MsgBoxRemindDTO.Item) {
        val viewModel: MsgBoxListViewModel = activity.mMsgBoxListViewModel
        viewModel.readRemindMessage(data)
        activity.updateRemindUnreadCount(data)
    }

    override fun onItemLongClick(data: MsgBoxRemindDTO.Item, position: Int) {
        activity.showRemindDialog(null, data, position)
    }
}
