package com.alibaba.alimeeting.uisdk.detail.plugins.member

import androidx.fragment.app.Fragment

/**
 * Makes the pages of the member list: index 0 lists the members in the meeting, index 1 those who
 * are not.
 */
interface IAMUIMemberListPageProvider {
    fun createListPage(index: Int): Fragment?
}
