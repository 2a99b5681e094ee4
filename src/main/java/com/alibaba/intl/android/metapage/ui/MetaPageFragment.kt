/*
 * Renders meta page data in one of two ways, depending on whether the data holds a module of type
 * "tab". When it does, the modules before the tab are shown as header components in a collapsing
 * app bar, and the tab module drives a ViewPager of sub-pages. When it does not, the tab layout is
 * dropped and the parent's list rendering takes over. onPageInfoAvailable calls handleTabItem to
 * rebuild the header, then setTabItems, which chooses an error or empty component or shows the tab
 * layout, and setupPager, which binds the adapter and selection listener. An app bar offset
 * listener fades the toolbar and fires enter/exit-window callbacks on header components as they
 * scroll.
 */
package com.alibaba.intl.android.metapage.ui

import android.alibaba.support.analytics.PageTrackInfo
import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.support.base.fragment.UTBaseFragment
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.component.BaseComponent
import com.alibaba.intl.android.metapage.component.ITabLayout
import com.alibaba.intl.android.metapage.component.TabAdapter
import com.alibaba.intl.android.metapage.util.AutoCleanValue
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.TabModel
import com.alibaba.intl.android.metapage.vo.getBooleanProperty
import com.alibaba.intl.android.metapage.vo.getSubPageLayout
import com.alibaba.intl.android.metapage.vo.isDynamic
import com.google.android.material.appbar.AppBarLayout

open class MetaPageFragment : MetaPageListFragment() {

    companion object {
        private val TAG: String = MetaPageFragment::class.java.simpleName +".AliSourcingMetaPage"
    }

    /**
     * Views are looked up lazily through requireView, so they must only be read after the
     * fragment's view exists, which setupUI ensures.
     */
    private val mTabLayoutContainer by AutoCleanValue { requireView().findViewById<ViewGroup>(R.id.tab_layout_container) }

    private val mTabLayoutRoot by AutoCleanValue { requireView().findViewById<ViewGroup>(R.id.tab_layout_root) }

    /**
     * Returns early when the view is unavailable, the header is empty or zero height, or the
     * offset has not changed. AppBarLayout offsets are 0 when expanded and grow more negative
     * while collapsing. So preCollapsingVerticalOffset > verticalOffset means collapsing, and a
     * visible component that no longer passes ViewUtils.isVisible (with the action bar height as
     * inset) is marked as out of window. Expanding reverses this.
     */
    private val mOnOffsetChangedListener: AppBarLayout.OnOffsetChangedListener by lazy {
        AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->

            if (!isViewAvailable() || collapsingContainer.childCount == 0 || collapsingContainer.height == 0) {
                return@OnOffsetChangedListener
            }
            if (preCollapsingVerticalOffset == verticalOffset){
                return@OnOffsetChangedListener
            }
            //更新toolBar alpha值
            if ((getToolBarAlphaOffsetMax() ?: 0) > 0 && Math.abs(verticalOffset) <= mToolBarAlphaOffsetMax!!) {
                metaPageContainer?.setToolBarAlpha(Math.abs(verticalOffset), mToolBarAlphaOffsetMax!!)
            }

            // The finally block records the offset even if the activity cast or a component
            // callback throws, so the next call compares against the latest position.
            try {
                //根据折叠区的滚动方向更新组件的窗口可见状态
                for (index in 0 until collapsingContainer.childCount) {
                    val view = collapsingContainer.getChildAt(index)
                    if (view is BaseComponent) {
                        when {
                            view.visibleInWindow && preCollapsingVerticalOffset > verticalOffset
                                    && !ViewUtils.isVisible(view, (activity as AppCompatActivity).supportActionBar?.height ?: 0, 0f) -> {
                                view.visibleInWindow = false
                                view.onExitOutWindow()
                            }
                            !view.visibleInWindow && preCollapsingVerticalOffset < verticalOffset
                                    && ViewUtils.isVisible(view, (activity as AppCompatActivity).supportActionBar?.height ?: 0, 0f) -> {
                                view.visibleInWindow = true
                                view.onEnterInWindow()
                            }
                        }
                    }
                }
            } finally {
                preCollapsingVerticalOffset = verticalOffset
            }
        }
    }

    /**
     * Resolving this field also registers the offset listener on the app bar, so the listener is
     * attached once, at first access, and first access also resolves collapsingToolbar.
     */
    private val collapsingContainer: ViewGroup by AutoCleanValue {
        requireView().findViewById<ViewGroup>(R.id.collapsing_content).apply {
            collapsingToolbar.addOnOffsetChangedListener(mOnOffsetChangedListener)
        }
    }

    private val collapsingToolbar by AutoCleanValue { requireView().findViewById<AppBarLayout>(R.id.appbar_layout) }

    /**
     * offscreenPageLimit is read from metaPageInfo.pageLimit only once, when the pager is first
     * resolved.
     */
    private val mViewPager: ViewPager by AutoCleanValue { requireView().findViewById<ViewPager>(R.id.viewpager_container).apply {
        offscreenPageLimit = metaPageInfo.pageLimit.value
    } }

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Last app bar offset seen by the listener; it starts at 0, the fully expanded position.
     */
    private var preCollapsingVerticalOffset:Int = 0

    /**
     * 从请求结果里寻找tab类型的组件item，并先展示其之前的head组件；没有tab组件时返回null
     */
    private fun handleTabItem(pageDataModel: PageDataModel): ItemInfo? {
        // The header is rebuilt from scratch on every data update; when there is no tab module it
        // stays empty.
        collapsingContainer.removeAllViews()
        val dataModel = pageDataModel
        val itemList = dataModel.itemList
        // first throws when no item has type "tab", and the catch turns that into null.
        val tabItem = try {
            itemList.first { it.moduleInfo.getType() == "tab" }
        } catch (e: Throwable) {
            null
        }
        // Items before the tab become header items, e.g. [banner, notice, tab, list] gives banner
        // and notice.
        val headItem = if (tabItem == null) null else itemList.subList(0, itemList.indexOf(tabItem))
        // 先显示Head
        headItem?.forEach { item ->
            var headComponent: BaseComponent?
            if (item.content == null && item.error == null && item.moduleInfo.isDynamic()) {
                headComponent = buildEmptyComponent(requireContext(), metaPageInfo, item)
                // 异常处理逻辑
            } else if (item.error != null) {
                headComponent = buildErrorComponent(requireContext(), metaPageInfo, item)
                // 正常展示
            } else {
                headComponent = buildComponent(requireContext(), metaPageInfo, item, null)
            }
            // Header components start in the expanded bar, so they are told they are in the window
            // before being added.
            headComponent?.onEnterInWindow()
            headComponent?.let { collapsingContainer.addView(it) }
        }
        return tabItem
    }

    private fun hideTabComponent() {
        // Removes every ITabLayout child one at a time until getChildInstance finds none.
        while (true) {
            mTabLayoutRoot.removeView((ViewUtils.getChildInstance(mTabLayoutRoot, ITabLayout::class.java) ?: break) as View)
        }
    }

    private fun buildTabList(tabItemInfo: ItemInfo): List<TabModel>? {
        //用于解析DSL中的active标识
        var defaultActive: Any? = metaPageInfo.runtimeParams?.get("content_type_tab")
        return tabItemInfo.content?.getJSONArray("entity")?.mapNotNull {
            try {
                if (defaultActive != null && it is JSONObject) {
                    it["active"] = it["tabId"] == defaultActive
                }
                JSON.parseObject(it.toString(), TabModel::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        } ?: tabItemInfo.moduleInfo.tabData
    }

    override fun onPageInfoAvailable(pageDataModel: PageDataModel, finished: Boolean) {
        val tabItem = handleTabItem(pageDataModel)
        // 找不到tab类型的组件，降级处理
        if (tabItem == null) {
            mContentLayout.removeView(mTabLayoutContainer)
            super.onPageInfoAvailable(pageDataModel, finished)
            // 添加 tab 组件
        } else {
            // 隐藏RecyclerView布局
            mContentLayout.removeView(mListLayout)
            val toolBar = mTabLayoutContainer.findViewById<View>(R.id.metapage_toolbar) as Toolbar
            setToolBar(toolBar)
            setTabItems(tabItem)
            if (finished) {
                mRefreshLayout?.isRefreshing = false
            }
        }

        // metapageContainer主动回调pageData数据
        metaPageContainer?.handlePageData(pageViewModel.currentPageReqContext,pageDataModel)
        goneSkeletonView()
    }

    override fun onPageDataEmpty(pageDataModel: PageDataModel?) {
        // Parent handling runs first, then the container receives the same notification as for
        // successful data.
        super.onPageDataEmpty(pageDataModel)
        // metapageContainer主动回调pageData数据
        metaPageContainer?.handlePageData(pageViewModel.currentPageReqContext,pageDataModel)
    }

    override fun onPageError(pageDataModel: PageDataModel?, errorCode: String?, errorMsg: String?) {
        super.onPageError(pageDataModel, errorCode, errorMsg)
        // metapageContainer主动回调pageData数据
        metaPageContainer?.handlePageData(pageViewModel.currentPageReqContext,pageDataModel)
    }

    private fun setTabItems(tabItemInfo: ItemInfo) {
        // The container may have been detached by an earlier fallback, so it is re-attached before
        // use.
        if (mTabLayoutContainer.parent == null) {
            mContentLayout.addView(mTabLayoutContainer)
        }
        if (mTabLayoutContainer.visibility != View.VISIBLE) {
            mTabLayoutContainer.visibility = View.VISIBLE
        }

        val component = buildTabList(tabItemInfo)
        // An error takes priority over an empty tab list.
        val emptyComponent = if (tabItemInfo.error != null) {
            buildErrorComponent(requireContext(), metaPageInfo, tabItemInfo)
        } else if (component.isNullOrEmpty()) {
            buildEmptyComponent(requireContext(), metaPageInfo, tabItemInfo)
        } else {
            null
        }
        // handle error or empty component
        if (emptyComponent != null && (pageViewModel.currentPageReqContext?.loadByRefresh == true || (mViewPager.adapter?.count ?: 0) <= 0)) {
            collapsingContainer.addView(emptyComponent)
            hideTabComponent()
            mViewPager.visibility = View.GONE
            return
        } else if (emptyComponent != null) {
            // 保留已有的 ITabLayout 组件
            return
        }

        // handle tab component
        val tabLayout: ITabLayout? = showTabComponent(tabItemInfo)

        setupPager(tabItemInfo,component,tabLayout)
    }

    private fun setupPager(tabItemInfo: ItemInfo,list:List<TabModel>?,tabLayout:ITabLayout?) {
        // A new adapter is created only when the list differs from the current adapter's data;
        // otherwise the existing adapter just receives the list.
        if (needSetNewAdapter(list)) {
            mViewPager.adapter = TabAdapter(this, tabItemInfo.moduleInfo.getSubPageLayout(metaPageInfo, metaPageInfo.runtimeParams))
        }
        (mViewPager.adapter as? TabAdapter)?.setData(list)

        // Starts on the first active tab, or 0 when none is active, e.g. [a, b(active), c] selects
        // 1.
        val firstActive = list?.indexOfFirst { it.active == true }?.takeIf { it >= 0 } ?: 0
        mViewPager.setCurrentItem(firstActive, false)
        mViewPager.visibility = View.VISIBLE
        // The previous listener is removed so that only one is attached across data updates.
        if (pageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(pageChangeListener!!)
        }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Forwards the tabId at the selected position of the list captured at setup time.
                tabLayout?.onTabSelect(list?.get(position)?.tabId)
            }

        }.also {
            mViewPager.addOnPageChangeListener(it)
        }
    }

    private fun needSetNewAdapter(newList: List<TabModel>?): Boolean {
        // A null list, or a pager without a TabAdapter, always gets a new adapter.
        if (newList == null || mViewPager.adapter !is TabAdapter) {
            return true
        }
        val adap = (mViewPager.adapter as TabAdapter)
        return !adap.dataIsEquals(newList)
    }

    private fun showTabComponent(tabItemInfo: ItemInfo): ITabLayout? {
        // build component
        val component = buildComponent(requireContext(), metaPageInfo, tabItemInfo, ViewUtils.getChildInstance(mTabLayoutRoot, BaseComponent::class.java))

        // reset TabLayoutComponent
        if (component != null) {
            // All ITabLayout children are removed before the new component is inserted at index 0,
            // so at most one tab layout remains.
            while (true) {
                val child = ViewUtils.getChildInstance(mTabLayoutRoot, ITabLayout::class.java) ?: break
                mTabLayoutRoot.removeView(child as View)
            }
            // add TabLayoutComponent
            if (component.parent == null) {
                mTabLayoutRoot.addView(component, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            (component as ITabLayout).apply {
                setupWithViewPager(mViewPager)
                return this
            }
        }
        return null
    }

    override fun getToolBarAlphaOffsetMax(): Int? {
        // When the parent reports a positive value, the stored mToolBarAlphaOffsetMax is returned
        // as is.
        if ((super.getToolBarAlphaOffsetMax() ?: 0) > 0) {
            return mToolBarAlphaOffsetMax
        } else {
            for (index in 0 until collapsingContainer.childCount) {
                collapsingContainer.getChildAt(index).apply {
                    (this as BaseComponent).takeIf { it.itemInfo.getBooleanProperty("enableToolBarAlpha",false) }?.run {
                        mToolBarAlphaOffsetMax = (mToolBarAlphaOffsetMax ?: 0) + this.height
                    }
                }
            }
            return mToolBarAlphaOffsetMax
        }
    }

    @CallSuper
    override fun setupUI() {
        super.setupUI()
        mTabLayoutContainer
        collapsingContainer
        collapsingToolbar
        mViewPager
    }

    override fun getPageInfo(): PageTrackInfo {
        // Prefers the tracking info of the current sub-page when it is a UTBaseFragment; an
        // out-of-range index, another adapter type or any exception gives null.
        val realPageInfo = try {
            if ((mViewPager.adapter?.count ?: 0) > mViewPager.currentItem
                && (mViewPager.adapter is FragmentPagerAdapter)
            ) {
                val fragment: Fragment = (mViewPager.adapter as FragmentPagerAdapter).getItem(mViewPager.currentItem)
                if (fragment is UTBaseFragment) fragment.pageInfo else null
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
        // The fallback is created once with type "MetaPage", and its page name is refreshed from
        // metaPageInfo on every call.
        if (realPageInfo == null) {
            if (mPageTrackInfo == null) {
                mPageTrackInfo = UTPageTrackInfo(metaPageInfo.page).apply {
                    pageType = "MetaPage"
                }
            }
            mPageTrackInfo!!.pageName = metaPageInfo.page
        }

        return realPageInfo ?: mPageTrackInfo
    }
}
