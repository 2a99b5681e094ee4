package com.taobao.daldafen.desktop.msgbox.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopSuccessResponse
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxUnReadDTO
import com.taobao.daldafen.desktop.msgbox.data.TabListDTO
import com.taobao.daldafen.desktop.msgbox.repo.MsgBoxRemindUnreadRepo
import com.taobao.daldafen.desktop.msgbox.repo.MsgCategoryUnreadRepo
import com.taobao.daldafen.desktop.msgbox.repo.MsgCatgeoryListRepo
import com.taobao.daldafen.desktop.msgbox.repo.SubscribedCategoryRepo
import kotlinx.coroutines.launch

/**
 * The message categories (the box's tabs) with their notice switches, and the unread counts per
 * category and of the platform reminders.
 */
class MsgBoxCategoryViewModel : ViewModel() {

    private val categoryList = MutableLiveData<TabListDTO?>()

    /** Unread count per category topic. */
    val categoryUnread = MutableLiveData<MsgBoxUnReadDTO?>()

    /** Unread count of the platform reminders. */
    val remindUnread = MutableLiveData<Int>()

    fun getCategoryList(): MutableLiveData<TabListDTO?> = categoryList

    /**
     * 获取消息分类列表
     */
    fun getTabListInfo() {
        viewModelScope.launch {
            MsgCatgeoryListRepo.loadData(object : BaseRepository.IRepositoryCallback<TabListDTO> {
                override fun onLocalData(data: TabListDTO) {
                    categoryList.value = data
                }

                override fun onRemoteData(data: TabListDTO) {
                    categoryList.value = data
                }
            })
        }
    }

    /**
     * 获取分类及提醒的未读数
     */
    fun getUnreadCount() {
        viewModelScope.launch {
            MsgCategoryUnreadRepo.loadData(object : BaseRepository.IRepositoryCallback<MsgBoxUnReadDTO> {
                override fun onRemoteData(data: MsgBoxUnReadDTO) {
                    categoryUnread.value = data
                }
            }, false)
            val remind = MsgBoxRemindUnreadRepo.loadRemoteData()
            if (remind is MtopSuccessResponse) {
                remindUnread.value = remind.data.totalCount
            }
        }
    }

    /**
     * Sends the new notice state of a topic. The held list takes the new state at once; when the
     * request fails, the old state is put back and the list is posted again so the switch follows.
     */
    fun changeCategoryNotice(isChecked: Boolean, topic: String, position: Int) {
        val tab = categoryList.value?.result?.getOrNull(position)?.takeIf { it.name == topic }
        val oldState = tab?.needNotice
        tab?.needNotice = isChecked
        viewModelScope.launch {
            val response = SubscribedCategoryRepo.changeSubscribedState(topic, isChecked.toString())
            val ok = response is MtopSuccessResponse && response.data.result
            if (!ok && tab != null && oldState != null) {
                tab.needNotice = oldState
                categoryList.value = categoryList.value
            }
        }
    }
}
