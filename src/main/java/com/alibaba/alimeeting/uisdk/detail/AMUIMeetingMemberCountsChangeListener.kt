package com.alibaba.alimeeting.uisdk.detail

/**
 * Told the deduplicated online and offline member counts whenever the member list changes.
 */
interface AMUIMeetingMemberCountsChangeListener {

    fun onMemberCountsChanged(onlineCounts: Int, offlineCounts: Int)
}
