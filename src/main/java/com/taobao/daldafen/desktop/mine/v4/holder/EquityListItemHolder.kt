/*
 * Fills a GridLayout with exactly five columns from the first five entries of equityList. Where
 * the list is shorter, a blank View takes the place so later columns keep their positions. Each
 * built cell shows the entry's name plus either a count or an icon with a description. It also
 * gets tracking info with its 1-based position, and on click it calls bindViewOnClick and passes
 * the entry's action to schemaStrJump.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.EquityListItemData
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.layoutInflater
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump

class EquityListItemHolder(parent: ViewGroup) :
    ItemHolder<EquityListItemData>(R.layout.mine_v4_equity_list, parent) {
    private val equityGridLayout: GridLayout =
        itemView.findViewById(R.id.mine_v4_equity_list_root)

    private fun buildEquityItemView(
        inflater: LayoutInflater,
        idx: Int,
        dto: MineData.MyStarDTO.EquityListDTO
    ): View {
        val view = inflater.inflate(R.layout.mine_v4_equity_item, null)
        val name: TextView = view.findViewById(R.id.mine_v4_equity_name)
        val desc: TextView = view.findViewById(R.id.mine_v4_equity_desc)
        val icon: ImageView = view.findViewById(R.id.mine_v4_equity_img)
        val count: TextView = view.findViewById(R.id.mine_v4_equity_count)
        name.text = dto.name
        // Only the fifth cell (idx 4) with a non-empty count shows the count. Every other cell,
        // and a fifth cell with an empty count, shows the icon and description instead.
        if (idx == 4 && !dto.count.isNullOrEmpty()) {
            count.visibility = View.VISIBLE
            count.text = dto.count
        } else {
            icon.visibility = View.VISIBLE
            icon.loadNetUrl(dto.iconUrl)
            desc.text = dto.desc
            // Any type other than "0" gets text colour rgb(56, 56, 56). Type "0" keeps the colour
            // from the layout.
            if ("0" != dto.type) {
                desc.setTextColor(Color.rgb(56, 56, 56))
            }
        }
        // The position is passed as idx + 1, so the first cell is "1" and the last is "5".
        view.bindTrackInfo("page_mine", "starEquity", "${idx + 1}", mapOf("equityName" to dto.name))
        view.setOnClickListener {
            it.bindViewOnClick()
            schemaStrJump(dto.action)
        }
        return view
    }

    override fun bindData(data: EquityListItemData) {
        // Old cells are removed first so that rebinding a recycled holder does not stack new cells
        // on top of the old ones.
        equityGridLayout.removeAllViews()
        val inflater = itemView.context.layoutInflater
        // All cells share row 0. Weight 1 on every column together with width 0 splits the grid
        // width evenly, one fifth per cell.
        val rowSpec = GridLayout.spec(0, 1, 1f)
        for (i in 0 until 5) {
            val dto = data.equityList.getOrNull(i)
            // For example, a three-entry list gives built cells in columns 0 to 2 and empty Views
            // in columns 3 and 4.
            val view = dto?.let { buildEquityItemView(inflater, i, it) } ?: View(itemView.context)
            val colSpec = GridLayout.spec(i, 1, 1f)
            val params = GridLayout.LayoutParams(rowSpec, colSpec)
            params.width = 0
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            equityGridLayout.addView(view, params)
        }
    }
}
