package com.alibaba.alimeeting.uisdk.detail.plugins.host

/**
 * Orders permission requests newest first: the set with the latest request time comes first.
 */
class AMUIPermissionComparator : Comparator<AMUIPermissionApplySet> {

    override fun compare(o1: AMUIPermissionApplySet, o2: AMUIPermissionApplySet): Int {
        return o2.leastArriveTime.compareTo(o1.leastArriveTime)
    }
}
