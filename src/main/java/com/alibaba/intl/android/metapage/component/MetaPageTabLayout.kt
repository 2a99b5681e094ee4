/*
 * Replaces the default view of every tab this layout creates with a MetaPageTabView. That view's
 * size and style providers read tabStyleAdapter again on each selection change, so setting the
 * adapter after tabs exist still takes effect.
 */
package com.alibaba.intl.android.metapage.component

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.WorkaroundTabLayout

class MetaPageTabLayout @JvmOverloads constructor(
    private val context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : WorkaroundTabLayout(context, attrs, defStyleAttr) {

    var tabStyleAdapter: TabStyleAdapter? = null

    override fun newTab(): TabLayout.Tab {
        val tab = super.newTab()
        val tabView = MetaPageTabView(context).apply {
            // Each call returns the adapter's current values, or a pair of nulls when no adapter
            // is set, which leaves the tab's text as it is.
            textSizeProvider = {
                Pair(
                    tabStyleAdapter?.tabTextSize,
                    tabStyleAdapter?.tabTextSizeSelected
                )
            }

            textStyleProvider = {
                Pair(
                    tabStyleAdapter?.tabTextStyle,  //未选中
                    tabStyleAdapter?.tabTextStyleSelected //选中
                )
            }
        }
        tab.customView = tabView
        return tab
    }
}
