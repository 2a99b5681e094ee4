/*
 * Keeps a two-tab header, the all tab and the apply tab, in step with a ViewPager. Page changes
 * and tab clicks both end in setTabSelected, which tracks the selected position and reports
 * select, unselect and reselect events to one listener. Adapter changes and
 * notifyDataSourceChanged run updateDataSource on the main thread. It shows or hides the apply tab
 * by page count, hands the tabs to the view updater and picks the all tab on the first refresh.
 */
package com.alibaba.alimeeting.uisdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.alimeeting.uisdk.detail.widget.AMUIMemberListTabItemView
import com.alibaba.alimeeting.uisdk.utils.isInMainThread
import com.alibaba.alimeeting.uisdk.utils.scheduleMain
import com.alibaba.icbu.app.seller.R

class AMUIMeetingMemberTabLayout : LinearLayout {

    private companion object {
        /**
         * View indexes address child views, while item indexes are tab positions equal to pager
         * pages; -1 marks that nothing is selected yet.
         */
        const val INDEX_VIEW_ALL = 0

        const val INDEX_VIEW_APPLY = 1
        const val INDEX_ITEM_ALL = 0
        const val INDEX_ITEM_APPLY = 1

        const val INDEX_VIEW_SEPARATE = -1
    }

    interface AMUIOnTabSelectedListener {
        fun onTabSelected(tab: AMUITabItem)

        fun onTabReselected(tab: AMUITabItem)

        fun onTabUnselected(tab: AMUITabItem)
    }

    /**
     * A fresh instance is built for every callback, pairing a tab position with its view.
     */
    inner class AMUITabItem(val position: Int, val customView: View)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_cloud_meeting_member_tab_container, this, true)
    }

    private var relatedViewPager: ViewPager? = null

    private var tabSelectedListener: AMUIOnTabSelectedListener? = null

    /**
     * The pager's page index is used directly as the tab position, so page 0 selects the all tab
     * and page 1 the apply tab.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // NO OP
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // NO OP
        }

        override fun onPageSelected(position: Int) {
            setTabSelected(position, true)
        }
    }

    /**
     * Reruns updateDataSource whenever the pager's adapter is swapped.
     */
    private val adapterChangeListener = ViewPager.OnAdapterChangeListener {
        _: ViewPager, _: PagerAdapter?, _: PagerAdapter? ->
        updateDataSource()
    }

    private var viewUpdater : AMUICustomViewUpdater? = null

    /**
     * Starting at -1 means the first selection fires no onTabUnselected, and it lets
     * updateDataSource see that nothing was picked yet.
     */
    private var selectedTabIndex = INDEX_VIEW_SEPARATE

    /**
     * Old pager listeners are dropped first, so rebinding or passing null leaves no stale
     * callbacks. The child styling below changes only how the tabs look, not selectedTabIndex.
     */
    fun setupWithViewPager(viewPager: ViewPager?) {
        // remove previous UI hooks listener
        relatedViewPager?.removeOnPageChangeListener(pageChangeListener)
        relatedViewPager?.removeOnAdapterChangeListener(adapterChangeListener)
        if (viewPager != null) { // store binding viewPager
            relatedViewPager = viewPager
            // add change listener
            viewPager.addOnPageChangeListener(pageChangeListener)
            viewPager.addOnAdapterChangeListener(adapterChangeListener)
        } else {
            relatedViewPager = null
        }
        // [member list tab] bind all tab
        getChildAt(INDEX_VIEW_ALL)?.apply {
            (this as? AMUIMemberListTabItemView)
                ?.setOrientation(false)
            (this as? AMUIMemberListTabItemView)
                ?.setItemSelect(true)
            // Clicks notify the listener, so tapping the tab that is already selected yields
            // onTabReselected.
            setOnClickListener {
                setTabSelected(position = INDEX_ITEM_ALL, notify = true)
            }
        }
        // [member list tab] bind apply tab
        getChildAt(INDEX_VIEW_APPLY)?.apply {
            (this as? AMUIMemberListTabItemView)
                ?.setOrientation(true)
            (this as? AMUIMemberListTabItemView)
                ?.setItemSelect(false)
            setOnClickListener {
                setTabSelected(position = INDEX_ITEM_APPLY, notify = true)
            }
        }
    }

    /**
     * Example: with tab 0 selected, a click on tab 1 stores 1, then sends onTabUnselected(0) and
     * onTabSelected(1). Clicking tab 1 again sends only onTabReselected(1). With notify false the
     * index moves silently.
     */
    private fun setTabSelected(position: Int, notify: Boolean) {
        if (selectedTabIndex == position) { // current tab
            if (notify) { // need notify
                // get current tab
                getTabItem(position)?.apply {
                    // notify current tab
                    tabSelectedListener?.onTabReselected(AMUITabItem(position, this))
                }
            }
        } else {
            // current tab&target tab
            val previousIndex = selectedTabIndex
            val previousTab = getTabItem(previousIndex)
            val selectTab = getTabItem(position)
            // The index moves only when the target view exists.
            if (selectTab != null) {
                selectedTabIndex = position
            }
            if (notify) { // need notify
                if (previousTab != null) { // previous tab
                    // notify previous tab
                    tabSelectedListener?.onTabUnselected(AMUITabItem(previousIndex, previousTab))
                }
                if (selectTab != null) { // select tab
                    // notify select tab
                    tabSelectedListener?.onTabSelected(AMUITabItem(position, selectTab))
                }
            }
        }
    }

    /**
     * Tries the view id first, then the child at the matching view index; positions other than 0
     * and 1 give null.
     */
    private fun getTabItem(index: Int): AMUIMemberListTabItemView? {
        return when (index) {
            INDEX_ITEM_ALL -> {
                findViewById<AMUIMemberListTabItemView>(R.id.tabAll)
                    ?: getChildAt(INDEX_VIEW_ALL) as? AMUIMemberListTabItemView
            }
            INDEX_ITEM_APPLY -> {
                findViewById<AMUIMemberListTabItemView>(R.id.tabApply)
                    ?: getChildAt(INDEX_VIEW_APPLY) as? AMUIMemberListTabItemView
            }
            else -> null
        }
    }

    fun setViewUpdater(updater: AMUICustomViewUpdater) {
        viewUpdater = updater
    }

    /**
     * When isInMainThread reports false, the refresh is posted through scheduleMain, so views are
     * touched only on the main thread.
     */
    fun notifyDataSourceChanged() {
        if (isInMainThread()) {
            updateDataSource()
        } else {
            scheduleMain {
                updateDataSource()
            }
        }
    }

    private fun updateDataSource() {
        relatedViewPager?.apply {
            val viewPagerAdapter = adapter
            if (viewPagerAdapter != null) {
                // With one page, only the all tab is kept and refreshed; any other count shows the
                // apply tab and refreshes both tabs.
                if (viewPagerAdapter.count == 1) {
                    getTabItem(INDEX_ITEM_APPLY)?.apply { visibility = View.GONE }
                    getTabItem(INDEX_VIEW_SEPARATE)?.apply { visibility = View.GONE }
                    viewUpdater?.apply {
                        getTabItem(INDEX_ITEM_ALL)?.apply { updateView(INDEX_ITEM_ALL, this) }
                    }
                } else {
                    getTabItem(INDEX_ITEM_APPLY)?.apply { visibility = View.VISIBLE }
                    getTabItem(INDEX_VIEW_SEPARATE)?.apply { visibility = View.VISIBLE }
                    viewUpdater?.apply {
                        getTabItem(INDEX_ITEM_ALL)?.apply { updateView(INDEX_ITEM_ALL, this) }
                        getTabItem(INDEX_ITEM_APPLY)?.apply { updateView(INDEX_ITEM_APPLY, this) }
                    }
                }
                // After redrawing, the first refresh with data selects the all tab without
                // notifying, so listeners see no initial event.
                getTabItem(INDEX_ITEM_ALL)?.apply { invalidate() }
                getTabItem(INDEX_ITEM_APPLY)?.apply { invalidate() }
                // if current tab un-init
                if (selectedTabIndex == INDEX_VIEW_SEPARATE) {
                    // select all member tab
                    setTabSelected(INDEX_ITEM_ALL, false)
                }
            }
        }
    }

    /**
     * Stores a single listener, replacing any earlier one.
     */
    fun addOnTabSelectedListener(onTabSelectedListener: AMUIOnTabSelectedListener) {
        tabSelectedListener = onTabSelectedListener
    }

    /**
     * Only positions 0 and 1 return a view.
     */
    fun getTabAt(index: Int): AMUIMemberListTabItemView? {
        return getTabItem(index)
    }

}
