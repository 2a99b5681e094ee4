package com.taobao.daldafen.desktop.mine.v4.data

class PropertyItemData(private val data: MineData.MyPropertyDTO) : ItemData() {

    override fun getViewType(): Int = TYPE_PROPERTY

    fun getPropertyTitle(): String = data.typeName

    /**
     * Index 0 holds the overall entry and index 1 the credit entry; absent entries return null.
     */
    fun getCreditDTO(): MineData.MyPropertyDTO.ListDTO? = data.list.getOrNull(1)

    fun getAllDTO(): MineData.MyPropertyDTO.ListDTO? = data.list.getOrNull(0)

    fun getPayDTO(): MineData.MyPropertyDTO.PayDTO.ViewDTO? = data.pay.view

}
