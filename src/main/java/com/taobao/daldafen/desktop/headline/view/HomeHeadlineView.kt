/*
 * A FrameLayout that shows a row of channel tabs above a vertical feed list, which scrolls nested
 * inside a parent RecyclerView. Nothing loads until doInit runs. It links the two lists, gets
 * HeadlineViewModel from the activity, observes the tab-list and feed-load LiveData, then requests
 * the tabs. Selecting a tab restyles it, clears the feed, resets the view model to that channel
 * and restarts stay-time tracking. Near-end scrolling or reaching the bottom edge requests the
 * next page, and each posted load state changes the adapter's rows.
 */
package com.taobao.daldafen.desktop.headline.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.material.nestedscroll.recyclerview.AbstractRecyclerView
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ChildRecyclerView
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView
import com.alibaba.intl.android.material.nestedscroll.recyclerview.layoutmanager.InternalLinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.WorkaroundTabLayout
import com.taobao.daldafen.desktop.headline.adapter.FlowListAdapter
import com.taobao.daldafen.desktop.headline.data.dto.ChannelTabListDTO
import com.taobao.daldafen.desktop.headline.utils.StayTimeTrackUtil
import com.taobao.daldafen.desktop.headline.vm.FlowLoadInfo
import com.taobao.daldafen.desktop.headline.vm.FlowLoadState
import com.taobao.daldafen.desktop.headline.vm.HeadlineViewModel
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate

class HomeHeadlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val mChannelTabLayout: WorkaroundTabLayout
    private val mFlowRecyclerView: ChildRecyclerView
    private val mFlowAdapter: FlowListAdapter
    /**
     * Assigned only in doInit. The scroll, bottom-edge and tab-selection handlers all read it, so
     * doInit must run before any of them fires, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: HeadlineViewModel

    init {
        inflate(context, R.layout.home_headline_item, this, true)
        mChannelTabLayout = findViewById(R.id.channel_tab_layout)
        mFlowRecyclerView = findViewById(R.id.flow_recycler_view)
        mFlowAdapter = FlowListAdapter()
        mFlowRecyclerView.adapter = mFlowAdapter
        initChannelList()
        initFlowList()
    }

    /**
     * Inflates the tab view without attaching it, because TabLayout attaches it as the custom
     * view. Tracking uses a one-based position, so index 0 is reported as "1".
     */
    private fun getTabView(tabData: ChannelTabListDTO.TabData, index: Int): View {
        val tabView = inflate(context, R.layout.home_headline_tab_item, null, false)
        val tabNameView = tabView.findViewById<TextView>(R.id.channel_tab_name)
        tabNameView.text = tabData.name
        tabView.bindTrackInfo(HEADLINE_PAGE, tabData.requestKey, (index + 1).toString())
        return tabView
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initChannelList() {
        // Selection and unselection both go through onTabSelectChange. Reselection is ignored, so
        // tapping the current tab does not reload its feed.
        mChannelTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                onTabSelectChange(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                onTabSelectChange(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        mChannelTabLayout.setSelectedTabIndicator(
            mChannelTabLayout.context.getResources().getDrawable(R.drawable.bg_tab_indicator)
        )
    }

    private fun initFlowList() {
        val linearLayoutManager =
            InternalLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        linearLayoutManager.setRecyclerView(mFlowRecyclerView)
        mFlowRecyclerView.layoutManager = linearLayoutManager
        mFlowRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                // -1 means no item is visible, for example while the adapter is empty.
                if (lastVisibleItemPosition == -1) return
                // Preload the next page when the list is close to its end
                if (mFlowAdapter.itemCount - lastVisibleItemPosition < 2) {
                    // Example: with itemCount 10, a last visible position of 8 gives 2 and nothing
                    // happens, while position 9 gives 1 and the next page is requested.
                    mViewModel.loadNextPageDataList()
                }
            }
        })

        // This is a second trigger for paging, fired by the nested-scroll list when it reaches an
        // edge. Only the bottom edge does anything.
        mFlowRecyclerView.setOnReachedEdgeListener(object : AbstractRecyclerView.OnReachedEdgeListener {
            override fun onReachedTopEdge() {
            }

            override fun onReachedBottomEdge() {
                mViewModel.loadNextPageDataList()
            }
        })
    }

    private fun onChannelTabListLoad(channelTabListData: ChannelTabListDTO) {
        // Empty data leaves the current tabs as they are.
        if (channelTabListData.isDataEmpty) {
            return
        }
        mChannelTabLayout.removeAllTabs()
        channelTabListData.data.forEachIndexed { index, tabData ->
            val tab = mChannelTabLayout.newTab()
            tab.customView = getTabView(tabData, index)
            tab.tag = tabData
            // Each tab is added unselected, so no listener fires while the tabs are rebuilt. The
            // tab data stored in the tag is read back when the tab is selected.
            mChannelTabLayout.addTab(tab, false)
        }
        // Runs after the new tabs are laid out. setScrollPosition only moves the indicator and
        // does not notify selection listeners, so the first tab's style, feed reset and stay-time
        // tracking are applied by selecting the tab, which notifies the listener once.
        mChannelTabLayout.post {
            mChannelTabLayout.setScrollPosition(0, 0f, true)
            mChannelTabLayout.getTabAt(0)?.select()
        }
    }

    private fun resetFlowList(channelCode: String) {
        val adapter = mFlowRecyclerView.adapter
        // The adapter is cleared and the view model is reset only when the adapter is a
        // FlowListAdapter. Otherwise neither happens.
        if (adapter is FlowListAdapter) {
            adapter.clearDataList()
            mViewModel.resetFlowList(channelCode)
        }
    }

    private fun setTabTextStyle(tab: TabLayout.Tab, isSelect: Boolean) {
        // Styling expects the custom view to be a ViewGroup whose first child is the TextView. Any
        // other shape is skipped without error.
        val tabCustomView = (tab.customView ?: return) as? ViewGroup ?: return
        (tabCustomView.getChildAt(0) as? TextView)?.apply {
            val textColor = if (isSelect) R.color.common_text_222 else R.color.common_text_666
            setTextColor(this@HomeHeadlineView.context.getResources().getColor(textColor))
            setTypeface(null, if (isSelect) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    fun doInit(parentRecyclerView: ParentRecyclerView, activity: ComponentActivity) {
        // The link is set in both directions so that scrolling can pass between the parent list
        // and the feed.
        parentRecyclerView.setNestedScrollChild(mFlowRecyclerView)
        mFlowRecyclerView.setNestedScrollParent(parentRecyclerView)
        // The view model is scoped to the activity, so it is shared with other users of that
        // activity and survives configuration changes. Both observers follow the activity's
        // lifecycle.
        mViewModel = ViewModelProvider(activity)[HeadlineViewModel::class.java]
        mViewModel.flowLoadInfo.observe(activity) { onLoadStateChange(it) }
        mViewModel.channelTabListInfo.observe(activity) { onChannelTabListLoad(it) }
        // Tabs are requested only after both observers are attached, so the result reaches
        // onChannelTabListLoad.
        mViewModel.loadChannelTabInfo()
    }

    /**
     * On selection, the previous stay-time period is closed before the feed is reset, and a new
     * period starts for the new channel's requestKey. A tab without TabData in its tag only gets
     * restyled.
     */
    fun onTabSelectChange(tab: TabLayout.Tab, isSelect: Boolean) {
        setTabTextStyle(tab, isSelect)
        if (isSelect) {
            StayTimeTrackUtil.onTabExit()
            (tab.tag as? ChannelTabListDTO.TabData)?.let {
                resetFlowList(it.requestKey)
                tab.customView?.bindViewOnClick()
                StayTimeTrackUtil.onTabEnter(it.requestKey)
            }
        }
    }

    private fun onLoadStateChange(loadInfo: FlowLoadInfo) {
        // Posting runs the adapter changes on the list's message queue instead of during the
        // LiveData callback.
        mFlowRecyclerView.post {
            when (loadInfo.state) {
                FlowLoadState.LOADING -> mFlowAdapter.addLoadingItem()
                FlowLoadState.NO_MORE -> {
                    mFlowAdapter.removeLoadingItem()
                    mFlowAdapter.addNoMoreItem()
                }
                FlowLoadState.COMPLETE -> {
                    // Page 1 is the first page of a channel, so the old rows are cleared and the
                    // new data replaces them. Later pages only drop the loading row and append,
                    // and states not listed here are ignored.
                    if (loadInfo.pageIndex == 1) {
                        mFlowAdapter.clearDataList()
                    }
                    mFlowAdapter.removeLoadingItem()
                    mFlowAdapter.appendDataList(loadInfo)
                }
                else -> {}
            }
        }
    }

    companion object {
        const val HEADLINE_PAGE = "page_headline"
    }
}
