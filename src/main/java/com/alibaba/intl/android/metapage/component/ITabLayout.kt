package com.alibaba.intl.android.metapage.component

import android.graphics.drawable.Drawable
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * A tab bar component of a MetaPage: the page drives it from its view pager, and the tab styles and
 * selection are set through it.
 */
interface ITabLayout {

    /** Called when the page of the tab with this id is selected. */
    fun onTabSelect(tabId: String?)

    fun getTabAt(position: Int): TabLayout.Tab?

    fun newTab(): TabLayout.Tab

    /** Called when the list of all tabs, opened from the tab bar, is closed. */
    fun onAllTabClosed()

    fun selectTab(tab: TabLayout.Tab?)

    fun setSelectedTabIndicator(tabSelectedIndicator: Drawable?)

    fun setSelectedTabIndicatorColor(color: Int)

    fun setTabMode(mode: Int)

    fun setTabTextColors(normalColor: Int, selectedColor: Int)

    fun setupWithViewPager(viewPager: ViewPager?)
}
