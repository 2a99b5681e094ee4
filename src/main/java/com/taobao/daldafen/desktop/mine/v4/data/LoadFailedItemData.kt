/*
 * Carries no data and only marks the load failed view type.
 */
package com.taobao.daldafen.desktop.mine.v4.data

class LoadFailedItemData : ItemData() {

    override fun getViewType(): Int = TYPE_LOAD_FAILED
}
