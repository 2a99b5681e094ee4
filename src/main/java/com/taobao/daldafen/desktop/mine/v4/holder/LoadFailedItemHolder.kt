/*
 * Shows the load-failed layout as inflated; bindData sets nothing, so the row looks the same for
 * any data.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.view.ViewGroup
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.LoadFailedItemData

class LoadFailedItemHolder(parent: ViewGroup) :
    ItemHolder<LoadFailedItemData>(R.layout.mine_v4_load_failed, parent) {
    override fun bindData(data: LoadFailedItemData) {
    }
}
