package com.alibaba.alimeeting.uisdk.api.memberlist

/**
 * A row of the member list: a bar (AMUIListBarItem) or a member (AMUIListClientItem).
 */
interface IAMUIListItem
