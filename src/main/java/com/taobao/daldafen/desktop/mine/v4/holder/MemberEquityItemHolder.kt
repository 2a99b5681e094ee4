/*
 * Binds the member equity card: join year, equity number and text, and an optional member-center
 * button that jumps to the club schema. It also picks a background by member type and fills a
 * ViewFlipper with one row per residual string. onAttached and onDetached start and stop the
 * background animation (if the background is Animatable) and the flipper, so they pair with the
 * view entering and leaving the window.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.ViewFlipper
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.consts.MemberType
import com.taobao.daldafen.desktop.mine.v4.data.MemberEquityItemData
import com.taobao.daldafen.desktop.mine.v4.drawable.LeaderGradientDrawable
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.layoutInflater
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump

class MemberEquityItemHolder(parent: ViewGroup) :
    ItemHolder<MemberEquityItemData>(R.layout.mine_v4_member_equity, parent) {
    private val joinYear =
        itemView.findViewById<TextView>(R.id.mine_v4_member_verify_join_year)
    private val equityNum =
        itemView.findViewById<TextView>(R.id.mine_v4_member_equity_num_value)
    private val equityText =
        itemView.findViewById<TextView>(R.id.mine_v4_member_equity_num_end)
    private val equityResidual =
        itemView.findViewById<ViewFlipper>(R.id.mine_v4_member_equity_residual)
    private val memberCenterButton =
        itemView.findViewById<Button>(R.id.mine_v4_member_center_btn)
    private val equityBg = itemView.findViewById<View>(R.id.mine_v4_member_equity_bg)
    /**
     * The layout's own background is captured at construction so that a non-leader bind can
     * restore it after a leader bind on this reused holder replaced it.
     */
    private val defaultEquityBg = equityBg.background

    fun onAttached() {
        (equityBg.background as? Animatable)?.start()
        // With one child or none there is nothing to flip to, so flipping starts only with two or
        // more rows.
        if (equityResidual.childCount > 1) {
            equityResidual.startFlipping()
        }
    }

    fun onDetached() {
        (equityBg.background as? Animatable)?.stop()
        if (equityResidual.isFlipping) {
            equityResidual.stopFlipping()
        }
    }

    override fun bindData(data: MemberEquityItemData) {
        joinYear.text = data.joinYear
        equityNum.text = data.equityNum
        // An empty number hides its view with GONE; the trailing equityText stays visible.
        equityNum.setVisibility(if (data.equityNum.isNotEmpty()) View.VISIBLE else View.GONE)
        equityText.text = data.equityText
        memberCenterButton.setVisibility(if (data.showMemberCenter) View.VISIBLE else View.GONE)
        memberCenterButton.bindTrackInfo("page_mine", "goClub")
        memberCenterButton.setOnClickListener {
            memberCenterButton.bindViewOnClick()
            schemaStrJump("enalibaba://verifyClub")
        }

        // LEADER gets a fresh LeaderGradientDrawable on every bind; every other type gets the
        // original background back.
        if (data.type == MemberType.LEADER) {
            equityBg.background = LeaderGradientDrawable(itemView.context)
        } else {
            equityBg.background = defaultEquityBg
        }

        // Clearing first keeps residual rows from piling up across rebinds. A null residualList
        // leaves the flipper empty.
        equityResidual.removeAllViews()
        val inflater = itemView.context.layoutInflater
        data.residualList?.forEach {
            val view = inflater.inflate(R.layout.mine_v4_member_residual_item, null)
            val text = view.findViewById<TextView>(R.id.mine_v4_member_residual_text)
            text.text = it
            equityResidual.addView(view)
        }
    }

}
