/*
 * Collects the distinct permissions one client has requested, together with the largest arrive
 * time seen, for the host's request list.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.host

import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient

class AMUIPermissionApplySet(val client: AMSDKMeetingClient) {
    var leastArriveTime = 0L

    private val permissionSets = ArrayList<AMSDKPermission>()

    fun addItem(arriveTime: Long, permission: AMSDKPermission) {
        // max keeps the value from going backwards when requests arrive out of order: adding 500
        // and then 300 leaves 500.
        leastArriveTime = Math.max(arriveTime, leastArriveTime)
        if (!permissionSets.contains(permission)) {
            permissionSets.add(permission)
        }
    }

    fun remove(permission: AMSDKPermission) {
        permissionSets.remove(permission)
    }

    fun isEmpty(): Boolean {
        return permissionSets.isEmpty()
    }

    fun getPermissionList(): MutableList<AMSDKPermission> {
        return permissionSets
    }
}
