/*
 * Keeps the pending permission requests that meeting clients send to the host, grouped into one
 * AMUIPermissionApplySet per client uuid, and publishes changes through a LiveData. Requests enter
 * through onReceivePermissionApply and are stored in the private AMUIPermissionApplyList, which
 * holds a map for lookup by uuid and a sorted list for display. A client going offline, or a call
 * to clearClientApplyHistory, drops that client's set and posts null. Two timestamps drive a "new
 * request" flag: the time the latest request was received, compared with the time the host last
 * checked.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.host

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.event.AMUIClientStateChangeEvent
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.obravex.meeting.api.host.AMSDKPermission
import java.util.Collections

class AMUIClientPermissionManager {

    private val permissionApplyList = AMUIPermissionApplyList()

    /**
     * Emits the item just received, or null whenever a client's set is removed, so observers know
     * to refresh.
     */
    private var permissionApplyLiveData = MutableLiveData<AMUIPermissionApplyItem?>()

    private var lastCheckAppListTime = System.currentTimeMillis()
    private var newApplyReceiverTime = System.currentTimeMillis()

    /**
     * Only offline events act here, and null is posted even when that client had no stored set.
     */
    init {
        AMUIEventManager.instance()?.clientStatus?.observeForever(object : Observer<AMUIClientStateChangeEvent?> {
            override fun onChanged(t: AMUIClientStateChangeEvent?) {
                t?.let {
                    if (!it.client.isOnline) {
                        permissionApplyList.removeClient(t.client.uuid)
                        permissionApplyLiveData.value = null
                    }
                }
            }
        })
    }

    companion object {
        fun instance(): AMUIClientPermissionManager {
            // The !! throws a NullPointerException when the session manager holds no instance of
            // this class.
            return AMUISessionManager.getManager(AMUIClientPermissionManager::class.java)!!
        }
    }

    /**
     * With both times at zero, hasNewPermissionApply stays false until a new request arrives.
     */
    fun release() {
        permissionApplyList.release()
        lastCheckAppListTime = 0L
        newApplyReceiverTime = 0L
    }

    fun getPermissionApplyLiveData(): LiveData<AMUIPermissionApplyItem?> {
        return permissionApplyLiveData
    }

    /**
     * Starting both times at the same instant means no request counts as new until one arrives
     * after this call.
     */
    fun initManager() {
        permissionApplyList.release()
        lastCheckAppListTime = System.currentTimeMillis()
        newApplyReceiverTime = lastCheckAppListTime
    }

    fun getClientApplyItems(clientUuid: String): Array<AMSDKPermission>? {
        return permissionApplyList.getClientApplyItems(clientUuid)
    }

    fun hasPermissionApply(clientUuid: String): Boolean {
        return permissionApplyList.hasPermissionApply(clientUuid)
    }

    fun latestApplyTime(clientUuid: String): Long {
        return permissionApplyList.latestApplyTime(clientUuid)
    }

    fun clearClientApplyHistory(clientUuid: String) {
        if (permissionApplyList.clearClientApplyHistory(clientUuid)) {
            permissionApplyLiveData.setValue(null)
        }
    }

    /**
     * addItem returns true on both of its paths, so every call records the receipt time and emits
     * the item.
     */
    fun onReceivePermissionApply(item: AMUIPermissionApplyItem) {
        if (permissionApplyList.addItem(item)) {
            newApplyReceiverTime = System.currentTimeMillis()
            permissionApplyLiveData.setValue(item)
        }
    }

    fun hasNewPermissionApply(): Boolean {
        // Example: initManager at 1000 sets both times to 1000, giving false; a request at 1500
        // makes it true; cleanNewAppFlag at 1800 moves the check time past 1500, giving false
        // again.
        return newApplyReceiverTime > lastCheckAppListTime && permissionApplyList.isNotEmpty()
    }

    fun cleanNewAppFlag() {
        lastCheckAppListTime = System.currentTimeMillis()
    }

    /**
     * Returns the internal list itself, so callers see later changes, and anything they change
     * alters the stored data.
     */
    fun getApplySets(): MutableList<AMUIPermissionApplySet> {
        return permissionApplyList.applyItemList
    }

    fun getClientApplySet(clientUuid: String): AMUIPermissionApplySet? {
        for (item in permissionApplyList.applyItemList) {
            if (item.client.uuid == clientUuid) {
                return item
            }
        }
        return null
    }

    /**
     * applyItemsMap and applyItemList hold the same set objects, and every add or remove updates
     * both so lookups and display stay in step.
     */
    private class AMUIPermissionApplyList {

        private val applyItemsMap = HashMap<String, AMUIPermissionApplySet>()
        val applyItemList = ArrayList<AMUIPermissionApplySet>()

        private val comparator = AMUIPermissionComparator()

        @Synchronized
        fun addItem(item: AMUIPermissionApplyItem): Boolean {
            val applySet = applyItemsMap.get(item.client.uuid)
            if (applySet == null) {
                with(AMUIPermissionApplySet(item.client)) {
                    addItem(item.arriveTime, item.permission)
                    applyItemList.add(this)
                    applyItemsMap[item.client.uuid] = this
                    // Order is set only when a new client's set is inserted; adding to an existing
                    // set leaves the list order as it is.
                    Collections.sort(applyItemList, comparator)
                }
                return true
            } else {
                // The set ignores a duplicate permission, but the arrive time is still updated.
                applySet.addItem(item.arriveTime, item.permission)
                return true
            }
        }

        fun getClientApplyItems(clientUuid: String): Array<AMSDKPermission>? {
            return applyItemsMap.get(clientUuid)?.getPermissionList()?.toTypedArray()
        }

        fun hasPermissionApply(clientUuid: String): Boolean {
            return applyItemsMap.get(clientUuid)?.getPermissionList()?.isNotEmpty() ?: false
        }

        fun latestApplyTime(clientUuid: String): Long {
            return applyItemsMap.get(clientUuid)?.leastArriveTime ?: 0L
        }

        fun clearClientApplyHistory(clientUuid: String): Boolean {
            return removeClient(clientUuid)
        }

        @Synchronized
        fun removeItem(item: AMUIPermissionApplyItem): Boolean {
            applyItemsMap[item.client.uuid]?.let {
                it.remove(item.permission)
                // A set emptied by this removal is dropped from both collections.
                if (it.isEmpty()) {
                    applyItemsMap.remove(item.client.uuid)
                    applyItemList.remove(it)
                }
                return true
            }
            return false
        }

        fun isNotEmpty(): Boolean {
            return !applyItemList.isEmpty()
        }

        /**
         * Returns false for an unknown uuid, which lets clearClientApplyHistory skip posting null.
         */
        fun removeClient(clientUuid: String): Boolean {
            applyItemsMap.get(clientUuid)?.let {
                applyItemsMap.remove(clientUuid)
                applyItemList.remove(it)
                return true
            }
            return false
        }

        fun release() {
            applyItemsMap.clear()
            applyItemList.clear()
        }
    }
}
