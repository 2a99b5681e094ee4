/*
 * Lists the member business types, pairing each lowercase type string with the theme style
 * resource it uses.
 */
package com.taobao.daldafen.desktop.mine.v4.consts

import com.alibaba.icbu.app.seller.R

/**
 * 业务类型
 */
enum class MemberType(val type: String, val styleId: Int) {

    CNFM("cnfm", R.style.MineTheme_CNFM),

    CGS("cgs", R.style.MineTheme_CGS),

    GOLD("gold", R.style.MineTheme_GOLD),

    LEADER("leader", R.style.MineTheme_LEADER);

}
