/*
 * Shows an item's tabs as a scrollable tab strip with an expand button, and forwards tab
 * operations to the inner MetaPageTabLayout. A layout listener shows the button only when the
 * tabs' custom views are at least as wide as this component. Clicking the button rotates it and
 * opens a popup meta page listing every tab with its title and selected state, under the tab
 * select request code. onAllTabClosed rotates the button back. Selecting a tab runs the item's tab
 * changed script on a worker thread.
 */
package com.alibaba.intl.android.metapage.component

import android.alibaba.support.util.modalpopup.ModalPopupUtil
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.AppExecutors
import com.alibaba.intl.android.metapage.jscore.JSRuntimeManager
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter
import com.alibaba.intl.android.metapage.vo.Constants
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.TabModel
import com.google.android.material.tabs.TabLayout

/**
 * 横向tab样式组件
 */
class HorizontalTabComponent @JvmOverloads constructor(
    context: Context,
    engine: IMetaPageEngine,
    pageInfo: PageInfo,
    itemInfo: ItemInfo
) :
    BaseComponent(context, engine, pageInfo, itemInfo), ITabLayout, View.OnClickListener {

    private val mAllTabBtn: View
    private val mTabLayout: MetaPageTabLayout
    /**
     * Receives this component and the item info; the same instance is set as the tab layout's
     * style adapter in init.
     */
    private val mTabStyleAdapter: TabStyleAdapter = TabStyleAdapter(this, itemInfo)
    init {
        // Inflating with this component as root attaches the layout's children directly to it, so
        // the views below are looked up in this component.
        val rootLayout = View.inflate(context, R.layout.layout_tab_component, this) as ViewGroup
        mAllTabBtn = rootLayout.findViewById<View>(R.id.all_tab_btn).apply {
            setOnClickListener(this@HorizontalTabComponent)
        }

        mTabLayout = rootLayout.findViewById<MetaPageTabLayout>(R.id.tab_layout).apply {
            tabMode = TabLayout.MODE_SCROLLABLE
            tabStyleAdapter = this@HorizontalTabComponent.mTabStyleAdapter
        }

        // Recomputed after every layout pass, and tabs without a custom view count as zero width.
        // Example: three tabs of 120px in a 300px component give 360 >= 300, so the button shows.
        // If no tab has a custom view, the sum is 0 and the button stays gone.
        mTabLayout.addOnLayoutChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
            var tabAllWidth = 0
            for (i in 0 until mTabLayout.tabCount) {
                val tab = getTabAt(i)
                val width = tab?.customView?.width ?: 0
                tabAllWidth += width
            }
            if (tabAllWidth > 0 && tabAllWidth >= this@HorizontalTabComponent.width) {
                mAllTabBtn.visibility = View.VISIBLE
            } else {
                mAllTabBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Each tab becomes a TabModel keyed by its index string. It is round-tripped through JSON text
     * to get a JSONObject for the popup's top data.
     */
    private fun showAllTabs() {
        val tabInfoList = mutableListOf<JSONObject>()
        for (index in 0 until mTabLayout.tabCount) {
            tabInfoList.add(
                    JSON.parseObject(
                            JSON.toJSONString(
                                    TabModel(
                                            index.toString(),
                                            getTabAt(index)?.text?.toString(),
                                            null,
                                            getTabAt(index)?.isSelected ?: false,
                                            null
                                    )
                            )
                    )
            )
        }
        // A null router skips the call. Exceptions, such as a context that is not an Activity, are
        // swallowed by runCatching, and the popup then simply does not open.
        runCatching {
            MetaPageGlobalCenter.get().run {
                // The currently selected position travels as itemPosition, and the tab list
                // travels as JSON text in topData.
                routerInterface?.openForResult(
                    this@HorizontalTabComponent.context as Activity,
                    Uri.parse("enalibaba://metaPage").buildUpon()
                            .appendQueryParameter("page", "mp_all_tabs")
                            .appendQueryParameter("itemPosition", mTabLayout.selectedTabPosition.toString())
                            .appendQueryParameter("displayMode", "popup")
                            .appendQueryParameter("enablePopupSwipeClose", "true")
                            .appendQueryParameter("enableScrollToTop", "false")
                            .appendQueryParameter("popupHeightType", ModalPopupUtil.Constants.POPUP_H4)
                            .appendQueryParameter("height", "-2")
                            .appendQueryParameter("enableRefresh", "false")
                            .appendQueryParameter("enablePopupCloseOnTouch", "true")
                            .appendQueryParameter("showLoading", "false")
                            .appendQueryParameter("showLoadMore", "false")
                            .appendQueryParameter("topData", JSON.toJSONString(tabInfoList))
                            .appendQueryParameter("appendTopData", "true")
                            .build().toString(),
                    Constants.REQUEST_CODE_TAB_SELECT
                )
            }
        }
    }

    override fun onClick(v: View?) {
        if (mAllTabBtn == v) {
            // The 0 to 180 rotation here pairs with the 180 to 0 rotation in onAllTabClosed.
            mAllTabBtn.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.anim_rotate_0_180
                )
            )
            showAllTabs()
        }
    }

    /**
     * Does nothing without a tab changed script. Otherwise the script gets the tab id, the item's
     * render data and a copy of the runtime parameters, and errors are printed rather than thrown.
     */
    override fun onTabSelect(tabId: String?) {
        if (TextUtils.isEmpty(itemInfo.scriptOnTabChanged)) {
            return
        }
        AppExecutors.get().workThread().execute {
            try {
                JSRuntimeManager.getInstance().getRuntime(context)?.executeScript(
                    itemInfo.scriptOnTabChanged!!,
                    tabId,
                    itemInfo.getRenderData(null),
                    JSONObject(pageInfo.runtimeParams)
                )
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * This and the following overrides delegate straight to the inner tab layout.
     */
    override fun getTabAt(position: Int) = mTabLayout.getTabAt(position)

    override fun newTab(): TabLayout.Tab = mTabLayout.newTab()

    override fun onAllTabClosed() {
        mAllTabBtn.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.anim_rotate_180_0
            )
        )
    }

    override fun selectTab(tab: TabLayout.Tab?) = mTabLayout.selectTab(tab)

    override fun setSelectedTabIndicator(tabSelectedIndicator: Drawable?) =
        mTabLayout.setSelectedTabIndicator(tabSelectedIndicator)

    override fun setSelectedTabIndicatorColor(color: Int) =
        mTabLayout.setSelectedTabIndicatorColor(color)

    override fun setTabMode(mode: Int) = mTabLayout.setTabMode(mode)

    override fun setTabTextColors(normalColor: Int, selectedColor: Int) =
        mTabLayout.setTabTextColors(normalColor, selectedColor)

    override fun setupWithViewPager(viewPager: ViewPager?) =
        mTabLayout.setupWithViewPager(viewPager)
}
