package com.taobao.daldafen.desktop.mine.v4.data

/**
 * Row holding a section title plus its list of tools.
 */
class SellerFunctionItemData(private val data: MineData.SellerFunctionDTODTO) : ItemData() {

    override fun getViewType(): Int = TYPE_FUNCTION

    fun getFunctionTitle(): String = data.title

    fun getTools(): List<MineData.SellerFunctionDTODTO.ToolsDTO> = data.tools

}
