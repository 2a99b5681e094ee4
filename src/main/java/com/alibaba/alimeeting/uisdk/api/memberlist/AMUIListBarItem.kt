package com.alibaba.alimeeting.uisdk.api.memberlist

/**
 * A bar row of the member list; its view type picks the view holder and how it is bound.
 */
open class AMUIListBarItem(val itemViewType: Int) : IAMUIListItem
