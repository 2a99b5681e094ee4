/*
 * Adapts member equity data for display and supplies defaults for missing fields.
 */
package com.taobao.daldafen.desktop.mine.v4.data

import com.taobao.daldafen.desktop.mine.v4.consts.MemberType

class MemberEquityItemData(private val data: MineData.MemberEquityDTO?) : ItemData() {

    override fun getViewType(): Int = TYPE_MEMBER_EQUITY

    private val desc = data?.equityDesc ?: ""

    private val regex = "\\W".toRegex()

    /**
     * Splits on each non-word character: "12 items" gives equityNum "12" and equityText "items";
     * any other part count leaves equityNum empty.
     */
    private val descSplit = desc.split(regex)

    /**
     * Matches constant names, so an unknown type throws IllegalArgumentException.
     */
    val type get() =
        MemberType.valueOf((data?.type ?: "cnfm").uppercase())

    val joinYear get() = data?.joinYear?.let { "${it.toInt()} years" } ?: ""

    val residualList: List<String>? get() = data?.residualList
	
    val showMemberCenter get() = data?.hasMemberCenter ?: false

    val equityNum: String get() {
        return if (descSplit.size == 2) descSplit.first() else ""
    }

    val equityText: String get() {
        return if (descSplit.size == 2) descSplit.last() else desc
    }

}
