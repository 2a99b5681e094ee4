package com.taobao.qianniu.desktop.mine.v4

import android.alibaba.support.analytics.UTPageTrackInfo
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment
import com.alibaba.icbu.alisupplier.utils.ToastUtils
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.common.eastbanner.EastBannerMtopData
import com.taobao.qianniu.desktop.mine.v4.adapter.PageListAdapter
import com.taobao.daldafen.desktop.mine.v4.consts.MemberType
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.data.ScrollEvent
import com.taobao.daldafen.desktop.mine.v4.view.HeaderView
import com.taobao.qianniu.desktop.mine.v4.vm.LoadState
import com.taobao.qianniu.desktop.mine.v4.vm.LoadStateRes
import com.taobao.qianniu.desktop.mine.v4.vm.MineViewModel

import de.greenrobot.event.EventBus

class MineFragment : BaseFragment() {

    companion object {
        const val PAGE_NAME = "page_mine"
    }

    lateinit var viewModel: MineViewModel

    private var localThemedContext: Context? = null

    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    lateinit var headerView: HeaderView

    lateinit var pageList: RecyclerView

    private fun onLoadStateChange(data: LoadStateRes) {
        swipeRefreshLayout.isRefreshing = data.state == LoadState.LOADING
        data.msg?.let {
            ToastUtils.showInCenterShort(context, it)
        }
    }

    private fun onUnreadMsgDataChange(data: Int) {
        headerView.updateUnreadCount(data)
    }

    private fun onPageDataChange(data: MineData) {
        // A missing member type falls back to CNFM. Any other value must match a MemberType
        // constant name once uppercased, since valueOf accepts nothing else.
        val type = data.memberEquity?.type?.uppercase() ?: "CNFM"
        val dto = MemberType.valueOf(type)
        // The theme is applied before the new adapter is set, so holders that adapter creates
        // resolve attributes from the member-type style.
        applyThemeForType(dto)
        data.accountInfoDto?.let {
            headerView.bindData(HeaderView.HeaderItemData(it))
        }
        // Each page update replaces the adapter, which drops any banner added to the previous one.
        pageList.adapter = PageListAdapter(data)
    }

    private fun onEastBannerData(data: EastBannerMtopData) {
        (pageList.adapter as? PageListAdapter)?.addBannerData(data)
    }

    private fun applyThemeForType(type: MemberType) {
        localThemedContext?.theme?.applyStyle(type.styleId, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MineViewModel::class.java)
        // Observers are tied to the fragment lifecycle, so values arrive only once it is started,
        // after onCreateView has set the lateinit views.
        viewModel.loadState.observe(this) { onLoadStateChange(it) }
        viewModel.pageData.observe(this) { onPageDataChange(it) }
        viewModel.unreadMsgCount.observe(this) { onUnreadMsgDataChange(it) }
        viewModel.eastBannerData.observe(this) { onEastBannerData(it) }
        viewModel.loadPageData()
        viewModel.loadUnreadMsgData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The theme wrapper is kept so applyThemeForType can restyle it later; everything inflated
        // through themedInflater resolves attributes from this wrapper.
        localThemedContext = ContextThemeWrapper(activity, R.style.MineTheme)
        val themedInflater = inflater.cloneInContext(localThemedContext)
        val rootView = themedInflater.inflate(R.layout.mine_v4_fragment_mine, container, false)
        val displayMetrics = resources.displayMetrics

        swipeRefreshLayout = rootView.findViewById(R.id.mine_v4_swipe_refresh_layout)
        // Offsets are given in dp and converted to pixels; at density 3, the spinner starts at 360
        // px and ends at 552 px.
        swipeRefreshLayout.setProgressViewOffset(
            false,
            (120 * displayMetrics.density).toInt(),
            (184 * displayMetrics.density).toInt()
        )
        swipeRefreshLayout.setColorSchemeResources(R.color.black)
        // Pull-to-refresh reloads both the page data and the unread count.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadPageData()
            viewModel.loadUnreadMsgData(true)
        }

        headerView = rootView.findViewById(R.id.mine_v4_header_view)

        pageList = rootView.findViewById(R.id.mie_v4_page_list)
        pageList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The cumulative vertical offset is posted on every scroll step and every scroll-state
        // change, not only when scrolling stops.
        pageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            private fun notifyScroll() {
                val event = ScrollEvent(pageList.computeVerticalScrollOffset().toFloat())
                EventBus.getDefault().post(event)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                notifyScroll()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                notifyScroll()
            }
        })

        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // This can be called when the fragment is not added; headerView and viewModel are touched
        // only after this check.
        if (!isAdded) {
            return
        }
        super.onHiddenChanged(hidden)
        // Each time the page is shown again, the status bar is restyled and the unread count is
        // reloaded.
        if (!hidden) {
            headerView.adjustStatusBarColor()
            viewModel.loadUnreadMsgData()
        }
    }

    override fun onResume() {
        super.onResume()
        headerView.adjustStatusBarColor()
    }

    override fun getPageInfo(): UTPageTrackInfo {
        return UTPageTrackInfo(PAGE_NAME)
    }

    override fun getGroupModuleInfo(): ModuleCodeInfo {
        return ModuleCodeInfo.ROOT_TOOL!!
    }
}
