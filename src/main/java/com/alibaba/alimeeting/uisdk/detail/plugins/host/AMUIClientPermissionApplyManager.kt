/*
 * Singleton that tracks participants' pending permission requests for the host and notifies one
 * observer when they change. Requests arrive through onReceivePermissionApply and are grouped per
 * client in an inner list that keeps a uuid map and an ordered list in step. Callers read them
 * back per client or as the whole list. A client status observer, registered when the object is
 * first used, drops a client's requests once it goes offline. Two timestamps form a "new requests"
 * flag: an arrival moves one forward, cleanNewAppFlag moves the other, and initManager resets both
 * and clears the list.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.host

import androidx.lifecycle.Observer
import com.alibaba.alimeeting.uisdk.event.AMUIClientStateChangeEvent
import com.alibaba.alimeeting.uisdk.event.AMUIEventBus
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.taobao.codetrack.sdk.util.ReportUtil

/**
 * 主持人有关的消息提醒
 */
object AMUIClientPermissionApplyManager {
    init {
        ReportUtil.by(976096173)
    }

    private val permissionApplyList = AMUIPermissionApplyList()

    private var permissionApplyObserver: IAMUIPermissionApplyObserver? = null

    /**
     * lastCheckAppListTime marks when the host last looked; newApplyReceiverTime marks the latest
     * accepted request.
     */
    private var lastCheckAppListTime: Long = System.currentTimeMillis()

    private var newApplyReceiverTime: Long = System.currentTimeMillis()

    init {
        // observeForever keeps this observer for the life of the process; this object never
        // removes it.
        AMUIEventBus.clientStatusEvent().observeForever(Observer<AMUIClientStateChangeEvent> {
            it?.let { state ->
                if (!state.client.isOnline) {
                    permissionApplyList.removeClient(state.client)
                    permissionApplyObserver?.onPermissionApplyListChanged(null)
                    return@Observer
                }
            }
        })
    }

    fun initManager() {
        permissionApplyList.release()
        lastCheckAppListTime = System.currentTimeMillis()
        // With both times equal, hasNewPermissionApply stays false until a request arrives in a
        // later millisecond.
        newApplyReceiverTime = lastCheckAppListTime
    }

    fun setPermissionApplyObserver(observer: IAMUIPermissionApplyObserver?) {
        permissionApplyObserver = observer
    }

    fun getClientApplyItems(clientUuid: String): Array<AMSDKPermission>? {
        return permissionApplyList.getClientApplyItems(clientUuid)
    }

    fun onReceivePermissionApply(item: AMUIPermissionApplyItem) {
        if (permissionApplyList.addItem(item)) {
            newApplyReceiverTime = System.currentTimeMillis()
            permissionApplyObserver?.onPermissionApplyListChanged(item)
        }
    }

    /**
     * True only if a request arrived strictly after the last check and something is still pending.
     * For example, lastCheck 1000 and arrival 1005 give true, but if that client then goes offline
     * and the list empties, it turns false.
     */
    fun hasNewPermissionApply(): Boolean {
        //有新的申请来了
        return newApplyReceiverTime > lastCheckAppListTime && permissionApplyList.isNotEmpty()
    }

    fun cleanNewAppFlag() {
        lastCheckAppListTime = System.currentTimeMillis()
    }

    fun getApplySets(): List<AMUIPermissionApplySet> {
        return permissionApplyList.getApplyItemList()
    }

    private class AMUIPermissionApplyList {
        init {
            ReportUtil.by(1533958214)
        }

        /**
         * Both collections hold the same set objects: the map finds a client's set by uuid, and
         * the list keeps the order set by the comparator.
         */
        private val applyItemsMap = HashMap<String, AMUIPermissionApplySet>()
        private val applyItemList = ArrayList<AMUIPermissionApplySet>()
        private val comparator = AMUIPermissionComparator()

        @Synchronized
        fun addItem(item: AMUIPermissionApplyItem): Boolean {
            if (applyItemsMap[item.client.uuid] == null) {
                val applySet = AMUIPermissionApplySet(item.client).apply {
                    addItem(item.arriveTime, item.permission)
                }
                applyItemList.add(applySet)
                applyItemsMap[item.client.uuid] = applySet

                // Only a newly created set triggers a re-sort; adding to an existing set leaves
                // the list order unchanged.
                applyItemList.sortWith(comparator)
                return true
            } else {
                applyItemsMap[item.client.uuid]!!.addItem(item.arriveTime, item.permission)
                return true
            }
        }

        fun getClientApplyItems(clientUuid: String): Array<AMSDKPermission>? {
            applyItemsMap[clientUuid]?.getPermissionList()?.let {
                return it.toTypedArray()
            }
            return null
        }

        @Synchronized
        fun removeItem(item: AMUIPermissionApplyItem): Boolean {
            if (applyItemsMap[item.client.uuid] != null) {

                applyItemsMap[item.client.uuid]?.let {
                    it.remove(item.permission)
                    // A set emptied by this removal is dropped from both collections, so the two
                    // stay in step.
                    if (it.isEmpty()) {
                        applyItemsMap.remove(item.client.uuid)
                        applyItemList.remove(it)
                    }
                }

                return true
            }
            return false
        }

        fun isNotEmpty(): Boolean = applyItemList.isNotEmpty()

        fun removeClient(client: AMSDKMeetingClient): Boolean {
            return if (applyItemsMap[client.uuid] == null) {
                false
            } else {
                applyItemsMap[client.uuid]?.let {
                    applyItemsMap.remove(client.uuid)
                    applyItemList.remove(it)
                    return true
                }
                false
            }
        }

        /**
         * Returns the internal list itself, so callers see later additions and removals.
         */
        fun getApplyItemList(): ArrayList<AMUIPermissionApplySet> {
            return applyItemList
        }

        fun release() {
            applyItemsMap.clear()
            applyItemList.clear()
        }
    }
}
