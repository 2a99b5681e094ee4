/*
 * Rebuilds a grid of tool icons from data.tools on every bind. Each tool gets its own inflated
 * cell with a title, a network icon, tracking info and a click that calls bindViewOnClick before
 * jumping to the tool's action. Cells are placed by list index into a fixed five-column
 * GridLayout. An empty tool list leaves only the title and an empty grid.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.SellerFunctionItemData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.layoutInflater
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump

/**
 * 描述: 千牛功能
 */
class SellerFunctionItemHolder(parent: ViewGroup) : ItemHolder<SellerFunctionItemData>(R.layout.mine_v4_seller_function, parent) {
    private val functionTitle: TextView = itemView.findViewById(R.id.mine_v4_function_title)
    private val functionGrid: GridLayout = itemView.findViewById(R.id.mine_v4_function_grid)

    override fun bindData(data: SellerFunctionItemData) {
        val context = itemView.context
        val inflater = layoutInflater(context)
        // Clearing first is required because the holder is reused; without it each rebind would
        // append another full set of cells.
        functionGrid.removeAllViews()
        functionTitle.text = data.functionTitle
        val columnCount = 5
        data.tools.forEachIndexed { index, toolsDTO ->
            inflater.inflate(R.layout.mine_v4_seller_function_icon, null)?.apply {
                val root: LinearLayout = findViewById(R.id.mine_v4_function_item_root)
                val text: TextView = findViewById(R.id.mine_v4_function_item_text)
                val img: ImageView = findViewById(R.id.mine_v4_function_item_img)

                text.text = toolsDTO.title
                img.loadNetUrl(toolsDTO.iconUrl)

                // 埋点: 位置从1开始, functionName为工具key
                root.bindTrackInfo("page_mine", "function", "${index + 1}", mapOf("functionName" to toolsDTO.key))
                root.setOnClickListener {
                    it.bindViewOnClick()
                    toolsDTO.action.schemaStrJump()
                }

                // The row is index / columnCount and the column is index % columnCount; for
                // example index 7 lands in row 1, column 2 (zero-based), the third cell of the
                // second row.
                val spec = GridLayout.spec(index / columnCount, 1, 1f)
                val spec1 = GridLayout.spec(index % columnCount, 1, 1f)
                GridLayout.LayoutParams(spec, spec1).apply {
                    // A width of 0 together with the column weight of 1f lets the grid share
                    // horizontal space equally among the five columns.
                    width = 0
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }.let { params ->
                    functionGrid.addView(this, params)
                }
            }
        }
    }
}
