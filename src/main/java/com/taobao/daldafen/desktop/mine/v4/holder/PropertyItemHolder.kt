/*
 * Binds a PropertyItemData into three areas of one layout: a total block, a credit block and a pay
 * block, plus a shared title. Each block's texts are set only when its DTO is non-null, so a null
 * DTO leaves those views as they were from the previous bind of this reused holder. Click
 * listeners are replaced on every bind and read the DTO's action when tapped. A tap does nothing
 * when the DTO or its action is null. Only the total and pay areas get bindTrackInfo and call
 * bindViewOnClick.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.PropertyItemData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump

/**
 * 描述: 我的资产
 */
class PropertyItemHolder(parent: ViewGroup) : ItemHolder<PropertyItemData>(R.layout.mine_v4_property, parent) {
    private val propertyTitle: TextView = itemView.findViewById(R.id.mine_v4_property_title)
    private val allTitle: TextView = itemView.findViewById(R.id.mine_v4_property_all_title)
    private val allMoney: TextView = itemView.findViewById(R.id.mine_v4_property_all_money)
    private val allSubmoney: TextView = itemView.findViewById(R.id.mine_v4_property_all_submoney)

    private val creditTitle: TextView = itemView.findViewById(R.id.mine_v4_property_credit_title)
    private val creditMoney: TextView = itemView.findViewById(R.id.mine_v4_property_credit_money)
    private val creditSubmoney: TextView = itemView.findViewById(R.id.mine_v4_property_credit_submoney)

    private val payTitle: TextView = itemView.findViewById(R.id.mine_v4_property_pay_title)
    private val payButton: TextView = itemView.findViewById(R.id.mine_v4_property_pay_btn)

    private val bgAll: View = itemView.findViewById(R.id.mine_v4_property_bg_all)
    private val bgCredit: View = itemView.findViewById(R.id.mine_v4_property_bg_credit)
    private val bgPay: View = itemView.findViewById(R.id.mine_v4_property_bg_pay)

    override fun bindData(data: PropertyItemData) {
        propertyTitle.text = data.propertyTitle
        // Inside run, title, money and subMoney resolve to allDTO's own fields, and the whole
        // block is skipped when allDTO is null.
        data.allDTO?.run {
            allTitle.text = title
            allMoney.text = money
            allSubmoney.text = subMoney
        }
        data.creditDTO?.run {
            creditTitle.text = title
            creditMoney.text = money
            creditSubmoney.text = subMoney
        }
        // The pay block has no money fields; its second text goes to a button view instead.
        data.payDTO?.run {
            payTitle.text = title
            payButton.text = button
        }

        bgAll.bindTrackInfo("page_mine", "goProperty")
        // Setting a new listener replaces the one from the previous bind, so a recycled holder
        // never jumps with an older item's action.
        bgAll.setOnClickListener {
            it.bindViewOnClick()
            data.allDTO?.action?.schemaStrJump()
        }
        // Unlike the other two areas, this one has no bindTrackInfo and no bindViewOnClick call.
        bgCredit.setOnClickListener {
            data.creditDTO?.action?.schemaStrJump()
        }
        bgPay.bindTrackInfo("page_mine", "goPay")
        bgPay.setOnClickListener {
            it.bindViewOnClick()
            data.payDTO?.action?.schemaStrJump()
        }
    }
}
