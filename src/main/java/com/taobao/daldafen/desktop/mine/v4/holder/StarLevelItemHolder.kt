/*
 * Draws the seller's star level as a row of inflated icons, then fills the previous, current and
 * next level texts and the section title. A level of 0 shows one distinct icon layout. A positive
 * level N shows N copies of another layout. A negative level adds no icons, since repeat runs zero
 * times. The whole area is one click target that calls bindViewOnClick and then jumps to
 * data.action.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.StarLevelItemData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.dp2px
import com.taobao.daldafen.desktop.mine.v4.tools.layoutInflater
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump

/**
 * 描述: 千牛星级
 */
class StarLevelItemHolder(parent: ViewGroup) : ItemHolder<StarLevelItemData>(R.layout.mine_v4_star_level, parent) {
    private val starIconRoot: LinearLayout = itemView.findViewById(R.id.mine_v4_star_level_stars)
    private val preTitle: TextView = itemView.findViewById(R.id.mine_v4_star_level_pre_title)
    private val preScore: TextView = itemView.findViewById(R.id.mine_v4_star_level_pre_score)
    private val currentTitle: TextView = itemView.findViewById(R.id.mine_v4_star_level_current_title)
    private val currentPredict: TextView = itemView.findViewById(R.id.mine_v4_star_level_predict)
    private val nextTitle: TextView = itemView.findViewById(R.id.mine_v4_star_level_next_title)
    private val nextScore: TextView = itemView.findViewById(R.id.mine_v4_star_level_next_score)
    private val starLevelTitle: TextView = itemView.findViewById(R.id.mine_v4_star_level_title)
    private val starLevelArea: ConstraintLayout = itemView.findViewById(R.id.mine_v4_star_level_area)

    override fun bindData(data: StarLevelItemData) {
        val context = itemView.context
        val inflater = layoutInflater(context)
        // 添加绘制图标
        starIconRoot.removeAllViews()
        // Zero gets its own icon rather than an empty row.
        if (data.starLevel == 0) {
            inflater.inflate(R.layout.mine_v4_star_level_0_diamond, null)?.also {
                starIconRoot.addView(it)
            }
        } else {
            // For starLevel 3 this adds three icons with left margins of 0, then the 4f spacing,
            // then the 4f spacing again.
            repeat(data.starLevel) { index ->
                inflater.inflate(R.layout.mine_v4_star_level_1_diamond, null)?.also {
                    // The parent passed to inflate is null, so the icon carries no layout params
                    // of its own; WRAP_CONTENT params are supplied here.
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Only gaps between icons get a margin, so the first icon stays flush with the
                    // row's start.
                    if (index != 0) {
                        params.leftMargin = dp2px(starIconRoot.context, 4f)
                    }
                    starIconRoot.addView(it, params)
                }
            }
        }
        // These texts are assigned unconditionally, unlike the null-checked blocks in the other
        // holders.
        preTitle.text = data.preTitle
        preScore.text = data.preScore
        currentTitle.text = data.currentTitle
        currentPredict.text = data.currentPredict
        nextTitle.text = data.nextTitle
        nextScore.text = data.nextScore
        starLevelTitle.text = data.starLevelTitle

        // The tracking info and the click are attached to the whole star-level area, not to the
        // individual icons.
        starLevelArea.bindTrackInfo("page_mine", "goStar")
        starLevelArea.setOnClickListener {
            it.bindViewOnClick()
            data.action.schemaStrJump()
        }
    }
}
