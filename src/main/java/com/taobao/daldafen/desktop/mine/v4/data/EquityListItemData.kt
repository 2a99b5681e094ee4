/*
 * Wraps an equity list as a list item and returns the list unchanged.
 */
package com.taobao.daldafen.desktop.mine.v4.data

class EquityListItemData(
    private val dataList: List<MineData.MyStarDTO.EquityListDTO>
) : ItemData() {

    override fun getViewType(): Int = TYPE_EQUITY_LIST

    val equityList get() = dataList

}
