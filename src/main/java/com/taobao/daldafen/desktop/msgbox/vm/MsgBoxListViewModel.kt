/*
 * Loads reminder messages and other message lists through shared repository objects and publishes
 * the results to LiveData for the UI. Each load sets its parameters on the repository object, then
 * calls loadData with a callback that writes local and remote results into remindMsgLists or
 * msgList and sets isEmpty on remote failure. getRemindMsg and getAllMsg share one
 * currentRequestId, so a newer call of either causes older remote results to be ignored. Deleting
 * and read-marking start a coroutine and publish nothing.
 */
package com.taobao.daldafen.desktop.msgbox.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxRemindDTO
import com.taobao.daldafen.desktop.msgbox.data.MsgListDTO
import com.taobao.daldafen.desktop.msgbox.repo.MessageDeleteRepo
import com.taobao.daldafen.desktop.msgbox.repo.MessageHasReadRepo
import com.taobao.daldafen.desktop.msgbox.repo.MessageListRepo
import com.taobao.daldafen.desktop.msgbox.repo.MsgBoxRemindListRepo
import com.taobao.daldafen.desktop.msgbox.repo.TopicMessageListRepo
import kotlinx.coroutines.launch

class MsgBoxListViewModel : ViewModel() {

    /**
     * Null until the first result arrives, and set back to null by clearDataWithoutNotify.
     */
    val remindMsgLists = MutableLiveData<MsgBoxRemindDTO?>()
    val msgList = MutableLiveData<MsgListDTO?>()

    var isEmpty: MutableLiveData<Boolean> = MutableLiveData()

    private var currentRequestId: Long = 0L

    /**
     * Keeps the last issued ID, so nextRequestId can return a value above it even when the clock
     * has not moved.
     */
    private var lastRequestId: Long = 0L

    private fun nextRequestId(): Long {
        // Returns IDs that always increase. If the clock reads 1000 and the last ID was 1000, the
        // result is 1001.
        lastRequestId = maxOf(System.currentTimeMillis(), lastRequestId + 1)
        return lastRequestId
    }

    /**
     * 获取提醒消息列表
     */
    fun getRemindMsg(currentPage: Int) {
        viewModelScope.launch {
            MsgBoxRemindListRepo.page = currentPage
            val requestId = nextRequestId()
            // From here on, a remote result from any earlier getRemindMsg or getAllMsg call is
            // ignored.
            currentRequestId = requestId
            MsgBoxRemindListRepo.loadData(object : BaseRepository.IRepositoryCallback<MsgBoxRemindDTO> {
                override fun onLocalData(data: MsgBoxRemindDTO) {
                    // Cached data is published without the request check, so it can replace data
                    // from a newer request.
                    remindMsgLists.value = data
                }

                override fun onRemoteData(data: MsgBoxRemindDTO) {
                    if (requestId == currentRequestId) {
                        remindMsgLists.value = data
                    }
                }

                override fun onRemoteError(msg: String?, error: Throwable?) {
                    // Set on any remote error, even when a list is already shown. getAllMsg sets
                    // it only when msgList is null.
                    isEmpty.value = true
                }
            })
        }
    }

    fun clearDataWithoutNotify() {
        // postValue delivers on the main thread later, so observers may see isEmpty become false
        // before these nulls arrive.
        remindMsgLists.postValue(null)
        msgList.postValue(null)
        isEmpty.value = false
    }

    fun deleteRemindMessage(msgId: String) {
        viewModelScope.launch {
            MessageDeleteRepo.deleteRemindMsg(msgId)
        }
    }

    fun deleteOtherMessage(msgId: String) {
        viewModelScope.launch {
            MessageDeleteRepo.deleteOtherMsg(msgId)
        }
    }

    fun readRemindMessage(data: MsgBoxRemindDTO.Item) {
        viewModelScope.launch {
            MessageHasReadRepo.hasReadRemindMessage(data.msgId)
            // Runs after the read call within the same coroutine and reports a click from the pop
            // layer.
            MessageHasReadRepo.submitTaskAction(data.bizIdTask, "click", "msg_box", "POP_LAYER", "")
        }
    }

    fun readMessage(data: MsgListDTO.MsgBoxMeta) {
        viewModelScope.launch {
            // The ID is sent as text, and the response is not used.
            val response = MessageHasReadRepo.hasReadOtherMessage(data.id.toString())
            MessageHasReadRepo.submitTaskAction("", "click", "msg_box", "push", data.tag)
        }
    }

    /**
     * 获取除系统提醒外的其他消息
     */
    fun getAllMsg(startTime: Long, endTime: Long) {
        viewModelScope.launch {
            // endTime为0时以当前时间作为结束时间
            if (endTime == 0L) {
                // An endTime of 0 means the range ends at the time of this call.
                MessageListRepo.endTime = System.currentTimeMillis()
            } else {
                MessageListRepo.endTime = endTime
            }
            MessageListRepo.startTime = startTime
            val requestId = nextRequestId()
            currentRequestId = requestId
            MessageListRepo.loadData(object : BaseRepository.IRepositoryCallback<MsgListDTO> {
                override fun onLocalData(data: MsgListDTO) {
                    msgList.value = data
                }

                override fun onRemoteData(data: MsgListDTO) {
                    if (requestId == currentRequestId) {
                        msgList.value = data
                        isEmpty.value = false
                    }
                }

                override fun onRemoteError(msg: String?, error: Throwable?) {
                    // Keeps an existing list on screen and marks the box as empty only when no
                    // list was ever loaded.
                    if (msgList.value == null) {
                        isEmpty.value = true
                    }
                }
            })
        }
    }

    /**
     * 按指定话题获取消息
     */
    fun getTopicMsg(topic: String, startTime: Long, endTime: Long) {
        viewModelScope.launch {
            // endTime为0时以当前时间作为结束时间
            TopicMessageListRepo.topic = topic
            TopicMessageListRepo.startTime = startTime
            if (endTime == 0L) {
                TopicMessageListRepo.endTime = System.currentTimeMillis()
            } else {
                TopicMessageListRepo.endTime = endTime
            }
            // No request ID is taken here, so every remote result is published, even one that
            // arrives after a newer load.
            TopicMessageListRepo.loadData(object : BaseRepository.IRepositoryCallback<MsgListDTO> {
                override fun onLocalData(data: MsgListDTO) {
                    msgList.value = data
                }

                override fun onRemoteData(data: MsgListDTO) {
                    msgList.value = data
                    isEmpty.value = false
                }

                override fun onRemoteError(msg: String?, error: Throwable?) {
                    if (msgList.value == null) {
                        isEmpty.value = true
                    }
                }
            })
        }
    }

    /**
     * 标记已读
     */
    fun readAllMessage(topic: String?) {
        viewModelScope.launch {
            // 标记所有其他消息为已读
            MessageHasReadRepo.hasReadAllMessage(topic)

            // 标记提醒消息为已读
            MessageHasReadRepo.hasReadRemindMessage()
        }
    }
    fun getCurrentRequestId(): Long {
        return currentRequestId
    }
    /**
     * Any value other than a pending load's ID causes that load's remote result to be dropped.
     */
    fun setCurrentRequestId(currentRequestId : Long) {
        this.currentRequestId = currentRequestId
    }
}
