/*
 * Exposes a seller function section as a list item, passing its title and tool list through
 * unchanged.
 */
package com.taobao.daldafen.desktop.mine.v4.data

class SellerFunctionItemData(private val data: MineData.SellerFunctionDTODTO) : ItemData() {

    override fun getViewType(): Int = TYPE_FUNCTION

    val functionTitle: String get() = data.title

    val tools: List<MineData.SellerFunctionDTODTO.ToolsDTO> get() = data.tools

}
