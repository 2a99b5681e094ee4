/*
 * Exposes property data as a list item.
 */
package com.taobao.daldafen.desktop.mine.v4.data

class PropertyItemData(private val data: MineData.MyPropertyDTO) : ItemData() {

    override fun getViewType(): Int = TYPE_PROPERTY

    val propertyTitle: String get() = data.typeName

    /**
     * Reads index 1, and getOrNull yields null when the list has fewer entries; allDTO likewise
     * reads index 0.
     */
    val creditDTO: MineData.MyPropertyDTO.ListDTO? get() = data.list.getOrNull(1)

    val allDTO: MineData.MyPropertyDTO.ListDTO? get() = data.list.getOrNull(0)

    val payDTO: MineData.MyPropertyDTO.PayDTO.ViewDTO? get() = data.pay.view

}
