package com.alibaba.alimeeting.uisdk.detail.plugins.member

import androidx.fragment.app.Fragment

/**
 * The default pages: the online members at index 0 and the offline members at index 1.
 */
class AMUIMemberListPageProviderImpl : IAMUIMemberListPageProvider {
    override fun createListPage(index: Int): Fragment? = when (index) {
        0 -> AMUIOnlineMemberListFragment()
        1 -> AMUIOfflineMemberListFragment()
        else -> null
    }
}

/**
 * Page 0 of the member list: the members who are in the meeting.
 */
class AMUIOnlineMemberListFragment : AMUIMemberListFragment() {
    override fun fragmentIndex(): Int = 0

    override fun isOnlineList(): Boolean = true
}

/**
 * Page 1 of the member list: the members who are not in the meeting.
 */
class AMUIOfflineMemberListFragment : AMUIMemberListFragment() {
    override fun fragmentIndex(): Int = 1

    override fun isOnlineList(): Boolean = false
}
