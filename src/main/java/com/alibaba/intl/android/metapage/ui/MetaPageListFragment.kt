/*
 * Shows a MetaPage as a list screen. Page data comes from PageViewModel; the items before the
 * first body item go into a plain header ViewGroup, and the rest feed a RecyclerView through
 * ItemAdapter. onCreate starts the runtime and registers click handlers. onViewCreated builds the
 * views and observes the full-page and paged results, then loads at once or waits for the fragment
 * to become visible. Scrolling and adapter changes trigger doLoadMore. Visibility callbacks drive
 * the list observers. Two companion lists, filled on item click and read by later instances, carry
 * item content between pages.
 */
package com.alibaba.intl.android.metapage.ui

import android.alibaba.support.analytics.PageTrackInfo
import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.support.base.activity.ParentBaseActivity
import android.alibaba.support.base.fragment.ParentBaseFragment
import android.alibaba.support.util.DensityUtil
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.JSONPath
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.MetaPageConfig
import com.alibaba.intl.android.metapage.action.BackAction
import com.alibaba.intl.android.metapage.action.RequestHeaderEditAction
import com.alibaba.intl.android.metapage.action.TabSelectAction
import com.alibaba.intl.android.metapage.component.BaseComponent
import com.alibaba.intl.android.metapage.component.ComponentFactoryManager
import com.alibaba.intl.android.metapage.component.ComponentLayout
import com.alibaba.intl.android.metapage.component.IPageComponentBuilder
import com.alibaba.intl.android.metapage.component.MetaPageTabAdapter
import com.alibaba.intl.android.metapage.event.ExposureManager
import com.alibaba.intl.android.metapage.event.ListItemObserver
import com.alibaba.intl.android.metapage.event.OutInWindowStateObserver
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter
import com.alibaba.intl.android.metapage.runtime.MetaPageRuntime
import com.alibaba.intl.android.metapage.util.AutoCleanValue
import com.alibaba.intl.android.metapage.util.LogUtils
import com.alibaba.intl.android.metapage.util.ResUtils
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.alibaba.intl.android.metapage.vm.BottomViewVM
import com.alibaba.intl.android.metapage.vm.MatePageVMFactory
import com.alibaba.intl.android.metapage.vm.PageViewModel
import com.alibaba.intl.android.metapage.vm.PostMsgViewModel
import com.alibaba.intl.android.metapage.vo.Constants
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.ModuleInfo
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.PageLayoutModel
import com.alibaba.intl.android.metapage.vo.Status
import com.alibaba.intl.android.metapage.vo.getBooleanProperty
import com.alibaba.intl.android.metapage.vo.getProperty
import com.alibaba.intl.android.metapage.vo.isEmpty
import com.alibaba.intl.android.metapage.vo.isError
import com.alibaba.intl.android.metapage.vo.isValidForVisible
import com.alibaba.intl.android.mtop.MtopException

/**
 * Abstract base for list-style MetaPages; subclasses can replace the empty and error views, the
 * item decoration, the module observers and the runtime through the open hooks below.
 */
abstract class MetaPageListFragment: ParentBaseFragment(), IPageComponentBuilder,
    IMetaPageBrowser {
    /**
     * Vertical scroll offset in pixels, built by adding each onScrolled dy. It is set back to 0
     * whenever the list jumps to the top: on RecyclerView setup, on the scroll-to-top button and
     * when new body data is set.
     */
    internal var distanceY = 0
    /**
     * Activity-scoped BottomViewVM, assigned in onViewCreated. Its bottom-view event rebuilds the
     * pinned bottom bar, and setComponentData posts to it again when a bottom-view module's data
     * changes.
     */
    private var dxVideoEventViewModel: BottomViewVM? = null
    /**
     * Tag set on the bottom bar so the next bottom-view event can find the previous bar in
     * mContentLayout and remove it before adding the new one.
     */
    private val BOTTOM_VIEW_TAG = 10000
    /**
     * Built through the overridable createMetaPageRuntime on first access, which is in onCreate;
     * metaPageInfo must already be resolvable by then.
     */
    val metaPageRuntime: MetaPageRuntime by lazy {
        createMetaPageRuntime()
    }
    /**
     * Prefers a PageInfo passed whole in the arguments. Otherwise one is built from the url, the
     * page params bundle and the shared sTopDataByPass list that a previous instance's item click
     * may have filled. The !! throws if buildPageInfo returns null.
     */
    val metaPageInfo: PageInfo by lazy {
        arguments?.getParcelable(EXTRA_PAGE_INFO)
            ?: Constants.buildPageInfo(
                arguments?.getString(EXTRA_URL),
                arguments?.getBundle(EXTRA_PAGE_PARAMS),
                sTopDataByPass
            )!!
    }
    /**
     * Fragment-scoped ViewModel; the factory receives the activity and this fragment's runtime, so
     * the runtime is created here if it does not exist yet.
     */
    val pageViewModel: PageViewModel by viewModels {
        MatePageVMFactory(requireActivity(), metaPageRuntime)
    }

    /**
     * Set by doLoad. notifyListEventObserver reads it to choose between the first load and only
     * telling observers that the page resumed.
     */
    private var mLoaded: Boolean by AutoCleanValue { false }
    /**
     * Content container; the list layout, the error view or the empty view is swapped into it, and
     * the debug view and bottom bar are added on top.
     */
    val mContentLayout: ViewGroup by AutoCleanValue { requireView().findViewById<ViewGroup>(R.id.metapage_content_layout).apply{ visibility = View.VISIBLE } }
    val mListHeaderView: ViewGroup by AutoCleanValue { requireView().findViewById<ViewGroup>(R.id.metapage_header_view) }
    /**
     * Inflated with mContentLayout for layout params but not attached; addDebugView attaches it
     * once. Tapping it logs the whole view tree through dumpLayout.
     */
    private val mDebugView: TextView by AutoCleanValue {
        layoutInflater.inflate(R.layout.layout_debug_info, mContentLayout, false)
            .findViewById<TextView>(R.id.debug_info).apply {
                setOnClickListener {
                    view?.let { v ->
                        dumpLayout(v)
                    }
                }
            }
    }
    val mListLayout: ViewGroup by AutoCleanValue { requireView().findViewById<ViewGroup>(R.id.metapage_list_layout) }
    var pageLayoutModel: PageLayoutModel? = null
    /**
     * Skeleton animation view shown by showLottieAnimation while the first load runs and hidden by
     * goneSkeletonView on error or empty data.
     */
    var mSkeletonLottieView: LottieAnimationView? by AutoCleanValue { requireView().findViewById<LottieAnimationView>(R.id.skeleton_lottie_view) }
    val mRecyclerView: RecyclerView by AutoCleanValue { requireView().findViewById<RecyclerView>(R.id.metapage_list_view).apply {
        distanceY = 0
        // Page mode snaps one item per page and uses a linear pager-style manager that keeps one
        // page off screen. Otherwise items fall into a two-column vertical staggered grid.
        if (metaPageInfo.pageMode) {
            mPagerSnapHelper.attachToRecyclerView(this)
        }
        adapter = this@MetaPageListFragment.mAdapter
        layoutManager = if (metaPageInfo.pageMode) {
            PageLinearLayoutManager(context).apply {
                setOffscreenPageLimit(1)
            }
        } else {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
        addItemDecoration(getItemDecoration())
        // The default hook adds an exposure observer. All observers in the list are started here,
        // so ones added by overrides start together with the list.
        registerModuleObservers(this, mListItemObservers)
        mListItemObservers.forEach {
            it.start()
        }
        applyBottomEdge(this)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so a paging check runs each time
                // scrolling settles, as well as during downward scrolling below.
                if (newState == 0) {
                    doLoadMore()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                this@MetaPageListFragment.distanceY += dy
                val layoutManager = recyclerView.layoutManager
                // Only downward scrolls can reach the end. The check asks whether the last adapter
                // position is now laid out.
                if (dy > 0) {
                    val isLastViewRendered = when (layoutManager) {
                        is StaggeredGridLayoutManager -> {
                            // A staggered grid reports one last-visible position per span; the
                            // largest is compared with the last index. Example: spans report [18,
                            // 19] with 20 items, so 19 == 19 and more data is requested.
                            val lastVisibleItem = IntArray(layoutManager.spanCount)
                            layoutManager.findLastVisibleItemPositions(lastVisibleItem)
                            lastVisibleItem.maxOrNull() == layoutManager.itemCount - 1
                        }
                        is LinearLayoutManager -> {
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            lastVisibleItem == layoutManager.itemCount - 1
                        }
                        else -> false
                    }
                    // With no data yet there is nothing to page from; the initial load fills the
                    // list first.
                    if (isLastViewRendered && !this@MetaPageListFragment.mAdapter.data.isNullOrEmpty()) {
                        this@MetaPageListFragment.doLoadMore()
                    }
                }
            }
        })
    } }
    private val outInWindowStateObserver: ListItemObserver<Any> by AutoCleanValue {
        // Built on first access but added to mListItemObservers only by
        // registerWindowStateObserver, when some body item has a shown or hidden script.
        OutInWindowStateObserver.build(mRecyclerView, metaPageInfo.runtimeParams) as ListItemObserver<Any>
    }
    val mRefreshLayout: SwipeRefreshLayout? by AutoCleanValue { requireView().findViewById<SwipeRefreshLayout>(R.id.metapage_refresh_layout)?.apply {
        // Initial pull-to-refresh state from the page info; setStyle can change it once the
        // layout's style arrives.
        isEnabled =  metaPageInfo.enableRefresh
        setOnRefreshListener {
            // Pulling reloads the whole page with the refresh flag, which also lets onPageError
            // replace the list with the error view.
            pageViewModel.load(metaPageInfo, true)
        }
    } }
    internal val mImageScrollTop: View by AutoCleanValue { requireView().findViewById<View>(R.id.metapage_btn_scroll_to_top).apply {
        // Initial enabled state from page info; setStyle may override it per layout.
        isEnabled = metaPageInfo.enableScrollToTop
        setOnClickListener {
            distanceY = 0
            mRecyclerView.scrollToPosition(0)
        }
    } }
    /**
     * Cached sum of item heights used for toolbar fading; null means getToolBarAlphaOffsetMax must
     * recompute it. setToolBar resets it on each new body render.
     */
    var mToolBarAlphaOffsetMax: Int? = null

    /**
     * The third argument is true only when the page is a popup with a positive height and
     * showLoadMore is set.
     */
    private val mAdapter: ItemAdapter by AutoCleanValue { ItemAdapter(metaPageInfo,this, Constants.getPopupHeight(requireActivity(),metaPageInfo.popupHeightType,metaPageInfo.customPopupHeight) > 0 && metaPageInfo.showLoadMore).apply {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Removing before posting merges a burst of data notifications into a single
                // pending paging check on the main thread.
                uiHandler.removeCallbacks(loadMoreTask)
                uiHandler.post(loadMoreTask)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                uiHandler.removeCallbacks(loadMoreTask)
                uiHandler.post(loadMoreTask)
            }
        })
    } }
    /**
     * Main-thread handler shared by loadMoreTask and the delayed pre-data insert; onDestroyView
     * clears every callback it holds.
     */
    val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val mPagerSnapHelper: PagerSnapHelper by lazy { PagerSnapHelper() }
    internal var fragmentCreatedTime: Long = 0L
    /**
     * The pending pre-data insert, kept so a newer render can cancel it before posting its own.
     */
    private var preDataTask: Runnable? = null

    /**
     * Posted after adapter changes, so a short first page can trigger the next page without any
     * scrolling; the view check stops it from running once the view is gone.
     */
    internal val loadMoreTask = Runnable {
        if (!isViewAvailable()) {
            return@Runnable
        }
        doLoadMore()
    }
    /**
     * Observers told about resume and stop. Filled when the RecyclerView is set up and by
     * registerWindowStateObserver, then stopped and emptied in onDestroyView.
     */
    private val mListItemObservers = mutableListOf<ListItemObserver<Any>>()



    /**
     * Inflated against the root for layout params but not attached; onPageDataEmpty adds it to
     * mContentLayout. Its reload button forces a refresh load and shows the spinner.
     */
    open fun onEmptyViewCreate(): View? {
        return LayoutInflater.from(context).inflate(R.layout.metapage_nodata, requireView() as ViewGroup, false).apply {
            findViewById<View>(R.id.id_btn_no_data_reload)?.setOnClickListener {
                pageViewModel.load(metaPageInfo, true)
                mRefreshLayout?.isRefreshing = true
            }
        }
    }

    /**
     * The code and message appear on the error view only in debug builds; release builds keep the
     * layout's own text.
     */
    open fun onErrorViewCreate(errorCode: String?, errorMsg: String?): View? {
        return LayoutInflater.from(context).inflate(R.layout.metapage_failed, requireView() as ViewGroup, false).apply {
            if (ResUtils.isDebug(context)) {
                findViewById<TextView>(R.id.text_load_error)?.apply {
                    text = "$errorCode: $errorMsg"
                }
            }
            findViewById<View>(R.id.id_btn_reload)?.setOnClickListener {
                pageViewModel.load(metaPageInfo, true)
                mRefreshLayout?.isRefreshing = true
            }
        }
    }

    /**
     * Runs only with a context, in a debug build, with the config flag on and when the parent
     * fragment is not a MetaPageFragment. The text is rewritten on every call, after each page
     * result and after removeComponents, but the view is attached only once.
     */
    private fun addDebugView() {
        context?.let {
            if (!ResUtils.isDebug(it)) {
                return
            }
        } ?: return
        if (!MetaPageConfig.isEnableDebugView) {
            return
        }
        if (parentFragment is MetaPageFragment) {
            return
        }
        // SSR is reported as on only when the page asks for it and the last loaded layout says it
        // is enabled.
        val ssrEnable = if (metaPageInfo.ssr) {
            pageViewModel.repositories?.value?.data?.layoutModel?.isSsrEnabled() == true
        } else {
            false
        }
        mDebugView.text = "MetaPage Version: ${ResUtils.getString(mDebugView.context, "METAPAGE_SDK_VERSION")}\n" +
                "Gateway API:\n${metaPageInfo.api}\n" +
                "SSR Enable: $ssrEnable"
        if (mDebugView.parent != null) {
            return
        }
        mContentLayout.addView(mDebugView)
    }

    /**
     * Each flag is applied only when the layout's style sets it. A null flag leaves the state
     * chosen during view setup.
     */
    private fun setStyle(pageDataModel: PageDataModel?) {
        pageDataModel?.layoutModel?.extra?.style?.enableRefresh?.let {
            if (it) {
                mRefreshLayout?.isEnabled = true
            } else if (pageDataModel.layoutModel?.extra?.style?.enableRefresh == false) {
                mRefreshLayout?.isEnabled = false
            }
        }
        pageDataModel?.layoutModel?.extra?.style?.enableScrollToTop?.let {
            if (it) {
                mImageScrollTop.isEnabled = true
            } else if (pageDataModel.layoutModel?.extra?.style?.enableScrollToTop == false) {
                mImageScrollTop.isEnabled = false
            }
        }
    }

    /**
     * On API 35 and above, the list's bottom padding follows the navigation bar inset so the last
     * items are not drawn under it. A bottom bar added later sets its own bottom padding on the
     * list.
     */
    private fun applyBottomEdge(recyclerView: RecyclerView) {
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(recyclerView) { v, insets ->
                val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomInset)
                v.clipToOutline = false
                insets
            }
        }
    }

    /**
     * The background goes on the RecyclerView's parent. With a bgUrl, the image is loaded and the
     * colour is passed along to it.
     */
    private fun setBackground(pageDataModel: PageDataModel?) {
        val container = mRecyclerView.parent as ViewGroup
        val url = pageDataModel?.layoutModel?.extra?.style?.bgUrl
        if (url != null) {
            setBackgroundByUrl(container, url, pageDataModel.layoutModel?.extra?.style?.bgColor)
            return
        }
        // Without a URL, an ImageView at child 0 is treated as an old background image and removed
        // before the colour is applied.
        if (container.childCount > 0) {
            if (container.getChildAt(0) is ImageView) {
                container.removeViewAt(0)
            }

        }
        setBackgroundByColor(container, pageDataModel?.layoutModel?.extra?.style?.bgColor)
    }

    private fun setBackgroundByUrl(targetView:ViewGroup, url: String, colorString: String?) {
        // A loaded image goes behind the content with the colour applied; a failed load falls back
        // to white.
        MetaPageGlobalCenter.get().imageInterface?.loadImage(url, targetView, targetView.width, targetView.height,
            MetaPageListFragmentSetBackgroundByUrlOnSuccess(targetView, this, colorString),
            MetaPageListFragmentSetBackgroundByUrlOnError(targetView, this))
    }

    /**
     * A null or unparsable colour string makes runCatching give null, so the colour falls back to
     * white. Example: "#FF3366" is used as given, and "abc" throws inside runCatching and gives
     * white. With no context and a bad string, nothing is set.
     */
    internal fun setBackgroundByColor(targetView: View, colorString: String?) {
        var colorStr = runCatching {
            colorString?.let { Color.parseColor(it) }
        }.getOrNull()
        colorStr = colorStr ?: context?.resources?.getColor(R.color.white)
        colorStr?.let { targetView.setBackgroundColor(it) }
    }

    /**
     * Walks back from the item above the clicked position. It collects the content of consecutive
     * items from the same module, compared by identity, while that module has preDataByPass.
     * add(0) keeps list order. Example: items 3 and 4 belong to a flagged module and item 2 to
     * another; a click on 5 gives [content 3, content 4]. A click on 0, or an unflagged module,
     * adds nothing.
     */
    private fun setPreDataByPass(position: Int) {
        if (position > 0 && mRecyclerView.adapter is ItemAdapter) {
            var moduleInfo: ModuleInfo? = null
            for (i in position - 1 downTo 0) {
                val itemInfo = (mRecyclerView.adapter as ItemAdapter).data[i]
                if (moduleInfo != null && moduleInfo !== itemInfo.moduleInfo) {
                    return
                }
                if (moduleInfo == null) {
                    moduleInfo = itemInfo.moduleInfo
                }
                if (moduleInfo.getBooleanProperty("preDataByPass", false)) {
                    val content = itemInfo.content
                    if (content != null) {
                        if (sPreDataByPass == null) {
                            sPreDataByPass = mutableListOf()
                        }
                        sPreDataByPass?.add(0, content)
                    }
                } else {
                    return
                }
            }
        }
    }

    /**
     * Walks forward from the clicked item itself through the rest of its module and appends each
     * content in order while the module has topDataByPass. The list is shared, so an instance
     * whose metaPageInfo is built from a URL afterwards receives it.
     */
    private fun setTopDataByPass(position: Int) {
        if (position >= 0 && mRecyclerView.adapter is ItemAdapter) {
            var moduleInfo: ModuleInfo? = null
            for(i in position until (mRecyclerView.adapter as ItemAdapter).data.size) {
                val itemInfo = (mRecyclerView.adapter as ItemAdapter).data[i]
                if (moduleInfo != null && moduleInfo !== itemInfo.moduleInfo) {
                    return
                }
                if (moduleInfo == null) {
                    moduleInfo = itemInfo.moduleInfo
                }
                if (moduleInfo.getBooleanProperty("topDataByPass", false)) {
                    val content = itemInfo.content
                    if (content != null) {
                        if (sTopDataByPass == null) {
                            sTopDataByPass = mutableListOf()
                        }
                        sTopDataByPass?.add(content)
                    }
                } else {
                    return
                }
            }
        }
    }

    /**
     * Cancels any earlier pending insert, then wraps each shared pre-data content in an ItemInfo
     * under the first body module. It inserts them 500 ms later, if there are any.
     */
    private fun handlePreData(moduleInfo: ModuleInfo) {
        preDataTask?.let { uiHandler.removeCallbacks(it) }
        preDataTask = null
        val preDataList = sPreDataByPass?.map{ ItemInfo(moduleInfo, it, true) }
        if (!preDataList.isNullOrEmpty()) {
            preDataTask = Runnable {
                if (mRecyclerView.adapter is ItemAdapter) {
                    (mRecyclerView.adapter as ItemAdapter?)!!.insertData(preDataList)
                }
            }
        }
        preDataTask?.let {
            uiHandler.postDelayed(it, 500)
        }
    }

    /**
     * Idempotent: a second call finds the observer already listed and neither adds nor starts it
     * again.
     */
    private fun registerWindowStateObserver() {
        if (mListItemObservers.contains(outInWindowStateObserver)) {
            return
        }
        mListItemObservers.add(outInWindowStateObserver)
        outInWindowStateObserver.start()
    }

    /**
     * Stops the observer only if it was actually in the list, so calling this on a page without
     * scripts is harmless.
     */
    private fun unregisterWindowStateObserver() {
        if (mListItemObservers.remove(outInWindowStateObserver)) {
            outInWindowStateObserver.stop()
        }
    }

    /**
     * Called from onDestroyView. After clearing, only the observers set up with a new RecyclerView
     * are notified again.
     */
    private fun stopListEventObservers() {
        mListItemObservers.forEach {
            it.stop()
        }
        mListItemObservers.clear()
    }

    /**
     * Logs the time since onCreate, then forwards onResume to every registered observer.
     */
    private fun notifyListEventObserversOnResume(step: String) {
        context?.let {
            LogUtils.logd(it, metaPageInfo, "notify metapage fragment resumed for $step after fragment created ${SystemClock.elapsedRealtime() - fragmentCreatedTime}ms")
        }
        mListItemObservers.forEach {
            it.onResume()
        }
    }

    /**
     * Logs the time since onCreate, then forwards onStop to every registered observer.
     */
    private fun notifyListEventObserversOnStop(step: String) {
        context?.let {
            LogUtils.logd(it, metaPageInfo, "notify metapage fragment stopped for $step after fragment created ${SystemClock.elapsedRealtime() - fragmentCreatedTime}ms")
        }
        mListItemObservers.forEach {
            it.onStop()
        }
    }

    override fun getRootView(): View? {
        return view
    }

    /**
     * Hook for subclasses to change item spacing; it is attached once, when the RecyclerView is
     * set up.
     */
    open fun getItemDecoration(): GridItemDecoration {
        return GridItemDecoration()
    }

    /**
     * Hook run once per RecyclerView setup. The default adds an exposure observer for this page;
     * the caller starts everything added.
     */
    open fun registerModuleObservers(recyclerView: RecyclerView, moduleObservers: MutableList<ListItemObserver<Any>>) {
        moduleObservers.add(
            ExposureManager.build(metaPageInfo.page, recyclerView, metaPageInfo.runtimeParams) as ListItemObserver<Any>
        )
    }

    /**
     * Recursively turns every MATCH_PARENT (-1) height into WRAP_CONTENT (-2), children before
     * parents, so a wrap-content popup can shrink to its content.
     */
    private fun changeLayoutToWrapContent(viewGroup: ViewGroup) {
        var childCount = viewGroup.childCount
        if (childCount <= 0) {
            return
        }
        for (i in 0 until childCount) {
            val childView = viewGroup.getChildAt(i)
            if (childView is ViewGroup) {
                changeLayoutToWrapContent(childView)
            }
            val layoutParams = childView.layoutParams
            if (layoutParams != null && layoutParams.height == -1) {
                layoutParams.height = -2
                childView.layoutParams = layoutParams
            }
        }
    }

    /**
     * Logs the full view tree under root between start and end markers, at error level so it shows
     * under any log filter.
     */
    private fun dumpLayout(root: View) {
        Log.e("MetaPageUI", "=================dump layout start=================")
        ViewUtils.printAllChildViews("MetaPageUI", root)
        Log.e("MetaPageUI", "=================dump layout end=================")
    }

    /**
     * Hook for subclasses to supply a different runtime; it is called once, lazily, from the
     * metaPageRuntime property.
     */
    open fun createMetaPageRuntime(): MetaPageRuntime {
        return MetaPageRuntime(this, metaPageInfo)
    }

    /**
     * The factory is chosen by the item's customCellType. The existing component is passed so the
     * factory may reuse it. With no factory registered, the result is null and setHeadModules
     * leaves that slot untouched.
     */
    override fun buildComponent(context: Context, pageInfo: PageInfo, itemInfo: ItemInfo, baseComponent: BaseComponent?): BaseComponent? {
        return ComponentFactoryManager.getFactory(itemInfo.customCellType)
            ?.create(metaPageRuntime, context, pageInfo, itemInfo, baseComponent)
    }

    /**
     * Inflating with a null parent drops the layout root's own layout_ attributes; the item is
     * wrapped in a plain BaseComponent.
     */
    override fun buildEmptyComponent(context: Context, pageInfo: PageInfo, itemInfo: ItemInfo): BaseComponent? {
        return BaseComponent(context, metaPageRuntime, pageInfo, itemInfo).apply {
            addView(LayoutInflater.from(context).inflate(R.layout.metapage_item_no_data, null))
        }
    }

    /**
     * A network exception shows its code and message as "code:msg"; any other error shows its
     * toString.
     */
    override fun buildErrorComponent(context: Context, pageInfo: PageInfo, itemInfo: ItemInfo): BaseComponent? {
        val component = BaseComponent(context, metaPageRuntime, pageInfo, itemInfo)
        val errorView = LayoutInflater.from(context).inflate(R.layout.metapage_item_error, null)
        if (itemInfo.error is MtopException) {
            val titleView = errorView.findViewById<TextView>(R.id.id_title)
            titleView.text = "${(itemInfo.error as MtopException).errorCode}:${(itemInfo.error as MtopException).errorMsg}"
        } else {
            errorView.findViewById<TextView>(R.id.id_title).text = itemInfo.error.toString()
        }
        component.addView(errorView)
        return component
    }

    /**
     * Title from the listHeader property; the subtitle row is shown only when subTitle is
     * non-empty and is otherwise removed from layout.
     */
    override fun buildHeaderComponent(context: Context, pageInfo: PageInfo, itemInfo: ItemInfo): BaseComponent? {
        val headerView = LayoutInflater.from(context).inflate(R.layout.metapage_item_list_header, null)
        headerView.findViewById<TextView>(R.id.header_title)?.text = itemInfo.getProperty("listHeader")
        val subTitleView = headerView.findViewById<TextView>(R.id.sub_header_title)
        val subTitle = itemInfo.getProperty("subTitle")
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = subTitle
        } else {
            subTitleView.visibility = View.GONE
        }
        val component = BaseComponent(context, metaPageRuntime, pageInfo, itemInfo)
        component.addView(headerView)
        return component
    }

    /**
     * The creation time recorded here is the base for every elapsed time logged later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentCreatedTime = SystemClock.elapsedRealtime()
        context?.let { LogUtils.logd(it, metaPageInfo, "metapage fragment creating") }
        metaPageRuntime.init()
        // Click handlers for editing headers, switching tabs and going back, found by these action
        // names.
        metaPageRuntime.registerClickHandler("setHeader", RequestHeaderEditAction(requireContext(), this))
        metaPageRuntime.registerClickHandler("selectTab", TabSelectAction(requireContext(), this))
        metaPageRuntime.registerClickHandler("freepageAction_back", BackAction(requireContext(), this))
        // The message ViewModel is scoped to the activity, so any part of the activity can post to
        // it. It is observed with the fragment's lifecycle, not the view's.
        if (context is ViewModelStoreOwner && context is LifecycleOwner) {
            ViewModelProvider(context as ViewModelStoreOwner).get(PostMsgViewModel::class.java).onPostMsgLiveData.observe(this) {
                // For setRequestHeader, each string value in data becomes a runtime param, and
                // empty strings remove the key. Other value types are skipped. The page then
                // refreshes with the new params.
                if ("setRequestHeader" == it.getString("action")) {
                    it.getJSONObject("data")?.let { headers ->
                        headers.entries.forEach { itObj ->
                            if (itObj.value is String) {
                                setRequestHeader(itObj.key, itObj.value as String)
                            }
                        }
                    }
                    refresh()
                }
            }
        }
    }

    /**
     * Subclasses must call this so the shared pass-through lists are rebuilt for each click.
     */
    @CallSuper
    override fun onItemClick(baseComponent: BaseComponent) {
        // Cleared first so content from an earlier click never leaks into the next page, even when
        // the view is gone.
        sPreDataByPass = null
        sTopDataByPass = null
        if (!isViewAvailable()) {
            return
        }
        val parent = ViewUtils.getParentInstance(baseComponent, ComponentLayout::class.java)
        // Position of the list cell holding the clicked component, or -1 when none is found; with
        // -1 neither list is filled.
        val position = parent?.let { mRecyclerView.getChildAdapterPosition(it) } ?: -1
        setPreDataByPass(position)
        setTopDataByPass(position)
    }

    /**
     * Only a top-level fragment in an activity that implements IMetaPageContainer gets a
     * container. Nested fragments get null, which makes setToolBar hide the toolbar.
     */
    val metaPageContainer: IMetaPageContainer?
        get() = if (parentFragment != null) {
            null
        } else {
            activity as? IMetaPageContainer
        }

    /**
     * The tracking object is created once, but its page name is refreshed on every call in case
     * page info changed.
     */
    override fun getPageInfo(): PageTrackInfo {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = UTPageTrackInfo(metaPageInfo.page).apply {
                setPageType("MetaPage")
            }
        }
        mPageTrackInfo.setPageName(metaPageInfo.page)
        return mPageTrackInfo
    }

    /**
     * Final so the two shared layouts stay in use. A popup with a positive height gets the refresh
     * variant, and the other page cases get the standard layout.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        context?.let {
            LogUtils.logd(it, metaPageInfo, "fragment view created after fragment created ${SystemClock.elapsedRealtime() - fragmentCreatedTime}ms")
        }
        return if (Constants.getPopupHeight(requireActivity(),metaPageInfo.popupHeightType,metaPageInfo.customPopupHeight) > 0){
            inflater.inflate(R.layout.fragment_metapage_refresh, container, false)
        }else{
            inflater.inflate(R.layout.fragment_metapage, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the observers below, because a cached result can be delivered as soon as
        // viewLifecycleOwner is started.
        setupUI()
        // Paged results. LOADING is ignored. An error stops the footer without ending paging, so a
        // later scroll can retry. An empty page ends paging. Other pages are appended.
        pageViewModel.repositoriesByPage.observe(viewLifecycleOwner) { resource ->
            val resourceWrapper = when (resource?.status) {
                Status.SUCCESS, Status.ERROR -> resource
                else -> null
            }
            resourceWrapper?.let {
                if (it.status == Status.ERROR) {
                    mAdapter.footerState = ItemAdapter.BottomViewState.Stop
                } else {
                    val pageItems = it.data
                    if (pageItems.isNullOrEmpty()) {
                        mAdapter.footerState = ItemAdapter.BottomViewState.End
                    } else {
                        mAdapter.addData(pageItems)
                        mAdapter.footerState = ItemAdapter.BottomViewState.Stop
                    }
                }
            }
        }
        // Full-page results. The footer is Stop on success and loading and End on error. Loading
        // data that is already usable is shown with finished=false, so the refresh spinner keeps
        // running.
        pageViewModel.repositories.observe(viewLifecycleOwner) {
            if (!isViewAvailable()) {
                return@observe
            }
            context?.let { ctx ->
                LogUtils.logd(ctx, metaPageInfo, "data received after fragment created ${SystemClock.elapsedRealtime() - fragmentCreatedTime}ms")
            }
            setStyle(it.data)
            val pageData = it.data
            when(it.status) {
                Status.SUCCESS -> {
                    mAdapter.footerState = ItemAdapter.BottomViewState.Stop
                    if (pageData != null && pageData.isAvailable()){
                        onPageInfoAvailable(pageData, true)
                        pageViewModel.currentPageReqContext?.metaPageLifecycleListener?.onPageRender(true, null)
                    } else {
                        onPageDataEmpty(pageData)
                        pageViewModel.currentPageReqContext?.metaPageLifecycleListener?.onPageRender(true, null)
                    }
                }
                Status.ERROR -> {
                    mAdapter.footerState = ItemAdapter.BottomViewState.End
                    // Even on error, data still usable under the relaxed check is rendered, and
                    // the lifecycle listener gets success along with the error text.
                    if (pageData != null && pageData.isAvailable(true)) {
                        onPageInfoAvailable(pageData, true)
                        pageViewModel.currentPageReqContext?.metaPageLifecycleListener?.onPageRender(true,  "${it.code}::${it.message}")
                    }else{
                        onPageError(pageData, it.code, it.message)
                        pageViewModel.currentPageReqContext?.metaPageLifecycleListener?.onPageRender(false,  "${it.code}::${it.message}")
                    }
                }
                Status.LOADING -> {
                    mAdapter.footerState = ItemAdapter.BottomViewState.Stop
                    if (pageData != null && pageData.isAvailable()){
                        onPageInfoAvailable(pageData, false)
                    }
                }
                else -> {}
            }
            addDebugView()
        }
        // When this returns false, the first load waits until notifyListEventObserver sees the
        // fragment become visible.
        if (requestImmediately()) {
            doLoad("onViewCreated")
        }
        // Scoped to the activity, so bottom-view events from any part of the activity reach this
        // fragment.
        dxVideoEventViewModel = activity?.run {
            ViewModelProvider(this).get(BottomViewVM::class.java)
        }
        // Observed with the view's lifecycle. Each event replaces the bottom bar with one made of
        // a 0.5 dp divider and the component, pinned to the bottom.
        dxVideoEventViewModel?.onLoadBottomViewEvent?.observe(viewLifecycleOwner) { itemInfo ->
            val component = context?.let { ctx ->
                BaseComponent(ctx, metaPageRuntime, metaPageInfo, itemInfo)
            }
            // The divider is 0.5 dp tall and as wide as the content layout at the time of the
            // event. Any bar from an earlier event is removed by its tag first.
            if (component != null) {
                val bottomLayout = LinearLayout(context)
                bottomLayout.orientation = LinearLayout.VERTICAL
                val divider = View(context)
                context?.resources?.let { res ->
                    divider.setBackgroundColor(res.getColor(R.color.color_value_d))
                    val dividerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    dividerParams.width = mContentLayout.width
                    dividerParams.height = DensityUtil.dip2px(context, 0.5f)
                    divider.layoutParams = dividerParams
                    bottomLayout.addView(divider)
                }
                bottomLayout.addView(component)
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomLayout.tag = BOTTOM_VIEW_TAG
                mContentLayout.findViewWithTag<View>(BOTTOM_VIEW_TAG)?.let { mContentLayout.removeView(it) }
                mContentLayout.addView(bottomLayout, params)
                // keep the list content above the bottom view once it is measured
                bottomLayout.post {
                    mRecyclerView.setPadding(0, 0, 0, bottomLayout.height)
                }
            }
        }
        // Registered each time a view is created and unregistered in onDestroyView, so updates
        // reach only a live view.
        registerMetaPageDataUpdateEvent()
    }

    /**
     * An error replaces the content only on a refresh load or when nothing has been shown yet;
     * otherwise the list already on screen stays.
     */
    open fun onPageError(pageDataModel: PageDataModel?, errorCode: String?, errorMsg: String?) {
        goneSkeletonView()
        mRefreshLayout?.isRefreshing = false
        if (pageViewModel.currentPageReqContext?.loadByRefresh == true || mAdapter.data.isNullOrEmpty()) {
            mContentLayout.removeAllViews()
            onErrorViewCreate(errorCode,errorMsg)?.let { mContentLayout.addView(it) }
        }
    }

    /**
     * Empty data always replaces the content, whatever was shown before.
     */
    open fun onPageDataEmpty(pageDataModel: PageDataModel?) {
        mRefreshLayout?.isRefreshing = false
        mContentLayout.removeAllViews()
        onEmptyViewCreate()?.let { mContentLayout.addView(it) }
        goneSkeletonView()
    }

    /**
     * The list layout is re-attached if an error or empty view took its place. bodyIndex is the
     * first item that is not a header view, top bar or tag filter. Example: [topBar, tagFilter, A,
     * B] gives 2, so two header modules and body [A, B]. If every item is header-like it is -1,
     * and all items go to the header.
     */
    open fun onPageInfoAvailable(pageDataModel: PageDataModel, finished: Boolean) {
        if (mListLayout.parent == null) {
            mContentLayout.removeAllViews()
            mContentLayout.addView(mListLayout)
        }
        if (mListLayout.visibility != View.VISIBLE) {
            mListLayout.visibility = View.VISIBLE
        }
        setBackground(pageDataModel)
        val bodyIndex = pageDataModel.itemList.indexOfFirst {
            !(it.getBooleanProperty("isHeaderView", false) || it.customCellType == "freeBlock_topBar" || it.customCellType == "tagFilter" || it.customCellType == "tagFilterNew")
        }
        setHeadModules(bodyIndex, pageDataModel)
        setBodyModules(bodyIndex, pageDataModel)
        if (finished) {
            mRefreshLayout?.isRefreshing = false
        }
    }

    /**
     * Configures the toolbar on every render. With a body, it scrolls to the top, replaces the
     * adapter data and registers the window observer only if some item has a shown or hidden
     * script.
     */
    private fun setBodyModules(bodyIndex: Int?, pageDataModel: PageDataModel) {
        val toolbar = mListLayout.findViewById<Toolbar>(R.id.metapage_toolbar)
        setToolBar(toolbar)
        if (bodyIndex != null && bodyIndex >= 0) {
            distanceY = 0
            mRecyclerView.scrollToPosition(0)
            var bodyItemList = pageDataModel.itemList.subList(bodyIndex,pageDataModel.itemList.size)
            mAdapter.setData(bodyItemList)
            if (mAdapter.data.any{ !TextUtils.isEmpty(it.scriptOnShown) || !TextUtils.isEmpty(it.scriptOnHidden) }) {
                registerWindowStateObserver()
            } else {
                unregisterWindowStateObserver()
            }
            // A page whose first item is its own top bar, rendered in the header, hides the native
            // toolbar.
            if (bodyIndex > 0 && pageDataModel.itemList[0].customCellType == "freeBlock_topBar") {
                toolbar.visibility = View.GONE
            }
            // Pre-data from the previous page is inserted only on the first load, not on refresh,
            // and only when the style enables it.
            if (pageViewModel.currentPageReqContext?.loadByRefresh != true) {
                val extra = pageDataModel.layoutModel.extra
                if (extra != null && extra.style?.enablePreDataByPass == true) {
                    handlePreData(pageDataModel.itemList[bodyIndex].moduleInfo)
                }
            }
            // A requested start position above 0 replaces the scroll to the top done above.
            val itemPos = metaPageInfo.itemPosition
            if (itemPos != null && itemPos > 0) {
                mRecyclerView.scrollToPosition(itemPos)
                return
            }
            return
        }
        // Reached when bodyIndex is -1, so no item belongs to the body and the list is emptied.
        mAdapter.setData(null)
    }

    /**
     * bodyIndex 0 means no header. -1 puts every item in the header. Only items valid for display
     * are kept, and extra old children are removed from the end so child i lines up with item i.
     */
    private fun setHeadModules(bodyIndex: Int?, pageDataModel: PageDataModel) {
        if (bodyIndex == null || bodyIndex == 0) {
            mListHeaderView.removeAllViews()
            mListHeaderView.visibility = View.GONE
        } else {
            var headSize = if( bodyIndex == -1) pageDataModel.itemList.size else bodyIndex
            val headItems = pageDataModel.itemList.subList(0,headSize).filter { it.isValidForVisible() }
            if(headItems.size < mListHeaderView.childCount){
                for(i in mListHeaderView.childCount - 1 downTo headItems.size) {
                    mListHeaderView.removeViewAt(i)
                }
            }
            for((i, itemInfo) in headItems.withIndex()) {
                // Empty items other than list headers get a placeholder. List headers get the
                // header layout. Errors get the error view. Other items go to the factory,
                // together with the current child at i for reuse.
                val baseComponent: BaseComponent? = if(itemInfo.isEmpty() && itemInfo.customCellType != "ListHeaderCell"){
                    buildEmptyComponent(requireContext(), metaPageInfo, itemInfo)
                }  else if("ListHeaderCell" == itemInfo.customCellType) {
                    buildHeaderComponent(requireContext(), metaPageInfo, itemInfo)
                }else {
                    if(itemInfo.isError()){
                        buildErrorComponent(requireContext(), metaPageInfo, itemInfo)
                    }else{
                        val orgComponent = if(mListHeaderView.childCount > i && mListHeaderView.getChildAt(i) is BaseComponent) mListHeaderView.getChildAt(i) as BaseComponent else null
                        buildComponent(requireContext(), metaPageInfo, itemInfo,orgComponent)
                    }
                }
                baseComponent?.let {
                    if(mListHeaderView.childCount > i){
                        val rootViewPos = mListHeaderView.getChildAt(i)
                        // When the factory returns the same instance, nothing is swapped.
                        // Otherwise the old component gets its exit call before the new one is
                        // placed at i and gets its enter call.
                        if(rootViewPos != it){
                            if(rootViewPos is BaseComponent){
                                rootViewPos.onExitOutWindow()
                            }
                            mListHeaderView.removeView(rootViewPos) // 移出
                            mListHeaderView.addView(it,i) // 添加到相应的位置
                            it.onEnterInWindow()
                        }
                    }else{
                        mListHeaderView.addView(it)
                        it.onEnterInWindow()
                    }
                }
            }
            mListHeaderView.visibility = View.VISIBLE
        }
    }

    /**
     * Subclasses must call this so the debug view and every view property are set up.
     */
    @CallSuper
    open fun setupUI() {
        addDebugView()
        // These bare reads exist only to run each property's setup block now, with its listeners,
        // adapter and layout manager, before any data arrives.
        mContentLayout
        mListLayout
        mRecyclerView
        mRefreshLayout
        mImageScrollTop
        mAdapter
        mSkeletonLottieView
        // A popup height of -2 asks for wrap-content sizing throughout the list layout.
        if (Constants.getPopupHeight(requireActivity(),metaPageInfo.popupHeightType,metaPageInfo.customPopupHeight) == -2){
            changeLayoutToWrapContent(mListLayout)
        }
    }

    /**
     * Clearing the cached offset makes the next getToolBarAlphaOffsetMax measure the new body's
     * items.
     */
    fun setToolBar(toolbar: Toolbar) {
        mToolBarAlphaOffsetMax = null
        val pageContainer = metaPageContainer
        if (pageContainer == null) {
            toolbar.visibility = View.GONE
        } else {
            toolbar.visibility = View.VISIBLE
            pageContainer.setToolBar(toolbar)
        }
    }

    /**
     * Outside a ViewPager, or without an adapter, it loads at once. With a MetaPageTabAdapter that
     * resumes only the current page, only the primary item loads; with other behaviours the user
     * visible hint decides. Other adapters load at once.
     */
    private fun requestImmediately(): Boolean {
        val parentViewPager = ViewUtils.getParentInstance(view, ViewPager::class.java) ?: return true
        val tabAdapter = parentViewPager.adapter ?: return true
        if (tabAdapter is MetaPageTabAdapter) {
            return if (tabAdapter.behavior == FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) tabAdapter.isPrimaryItem(this) else userVisibleHint
        }
        return true
    }

    /**
     * viewLifecycleOwner throws when there is no view, so the catch turns that into false.
     */
    fun isViewAvailable(): Boolean =
        isActivityAvaiable() && isAdded && view != null && try {
            viewLifecycleOwner
        } catch (e: Throwable) {
            null
        } != null

    /**
     * Unlike refresh, this reloads without showing the refresh spinner.
     */
    @CallSuper
    override fun reload() {
        if (!isViewAvailable()) {
            return
        }
        pageViewModel.load(metaPageInfo, true)
    }

    /**
     * mLoaded is set first, so later visibility changes only notify observers. The load is not a
     * refresh and may carry a layout model given in advance, which can be null.
     */
    open fun doLoad(step: String) {
        mLoaded = true
        context?.let {
            LogUtils.logd(it,metaPageInfo,"start to load page from UI for $step after fragment created ${SystemClock.elapsedRealtime() - fragmentCreatedTime}ms")
        }
        showLoading()
        pageViewModel.load(metaPageInfo, false, pageLayoutModel)
    }

    /**
     * A skeletonPath runtime param selects a Lottie skeleton from the app's assets.
     */
    private fun showLoading() {
        val skeletonPath = metaPageInfo.runtimeParams?.get("skeletonPath")
        if (skeletonPath is String && !TextUtils.isEmpty(skeletonPath)) {
            // 检查文件是否存在
            val checkExists = runCatching {
                // Opening and closing the asset tests that it exists; an exception gives false,
                // and the refresh spinner is used if showLoading is set.
                context?.assets?.open(skeletonPath)?.close()
                true
            }.getOrDefault(false)
            if(checkExists){
                showLottieAnimation(skeletonPath)
            }else{
                if (metaPageInfo.showLoading) {
                    mRefreshLayout?.isRefreshing = true
                }
            }
        } else {
            if (metaPageInfo.showLoading) {
                mRefreshLayout?.isRefreshing = true
            }
        }
    }

    /**
     * The skeleton loops forever over an opaque white background (-0x1 is the ARGB int 0xFFFFFFFF)
     * until goneSkeletonView. Any failure is printed, not thrown.
     */
    private fun showLottieAnimation(animationPath: String) {
        runCatching {
            mSkeletonLottieView?.visibility = View.VISIBLE
            mSkeletonLottieView?.setAnimation(animationPath)
            mSkeletonLottieView?.repeatCount = -1
            mSkeletonLottieView?.background = ShapeDrawable(RectShape()).apply {
                paint.color = -0x1
            }
            mSkeletonLottieView?.playAnimation()
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * Pauses and hides the skeleton; called on error and empty results. Failures are printed, not
     * thrown.
     */
    fun goneSkeletonView() {
        runCatching {
            if (mSkeletonLottieView?.isAnimating == true) {
                mSkeletonLottieView?.pauseAnimation()
            }
            if (mSkeletonLottieView?.visibility != View.GONE) {
                mSkeletonLottieView?.visibility = View.GONE
            }
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * Shows the spinner before reloading, so doLoadMore stays blocked until a result clears it.
     */
    override fun refresh() {
        if (!isViewAvailable()) {
            return
        }
        mRefreshLayout?.isRefreshing = true
        pageViewModel.load(metaPageInfo, true)
    }

    /**
     * Subclasses must call this. It returns while a page load is in flight, after paging has ended
     * or during a refresh.
     */
    @CallSuper
    open fun doLoadMore() {
        if (!isViewAvailable()) {
            return
        }
        if (mAdapter.footerState == ItemAdapter.BottomViewState.Loading
            || mAdapter.footerState == ItemAdapter.BottomViewState.End
            || mRefreshLayout?.isRefreshing == true) {
            return
        }
        // Loads the next page when the last visible item is within the retain count of the end.
        // The count defaults to 5, and the module of the last visible item can lower it through
        // loadMoreRetainCount. Example: 20 items and retain 5 load at index 15 or later, but not
        // at 14.
        var defaultRetainCount = 5
        val lastVisibleItemIndex = ViewUtils.getLastVisibleItemIndex(mRecyclerView)
        val count = mAdapter.data.size
        if (lastVisibleItemIndex in 0 until count) {
            val property = mAdapter.data[lastVisibleItemIndex].moduleInfo.getProperty("loadMoreRetainCount")
            if (property != null && TextUtils.isDigitsOnly(property)) {
                defaultRetainCount = minOf(5, Integer.parseInt(property))
            }
        }
        if (lastVisibleItemIndex < count - defaultRetainCount || count <= 0) {
            return
        }
        val lastItem = mAdapter.data[count -1]
        // A trailing error item ends paging instead of asking for more.
        lastItem.error?.let {
            mAdapter.footerState = ItemAdapter.BottomViewState.End
            return
        }
        // Loading blocks any new request until the paged result sets the footer again.
        mAdapter.footerState = ItemAdapter.BottomViewState.Loading
        pageViewModel.loadMore(lastItem)
    }

    /**
     * Listens on the app-local broadcast bus for the MetaPage data update action; the receiver is
     * created lazily below.
     */
    private fun registerMetaPageDataUpdateEvent() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("MetaPage_Update_Data_Event")
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mDataUpdateEventBroadcastReceiver, intentFilter) }
    }

    /**
     * Merges a broadcast component update into the named component's data.
     */
    private val mDataUpdateEventBroadcastReceiver: BroadcastReceiver by lazy {
        MetaPageListFragmentDataUpdateEventBroadcastReceiver(this)
    }

    /**
     * Headers are read from the page's runtime params and turned into strings; a missing key gives
     * null.
     */
    override fun getRequestHeader(key: String): String? {
        val value = metaPageInfo.runtimeParams?.get(key)
        if (value != null) {
            return value.toString()
        }
        return null
    }

    /**
     * An empty or null value removes the key. Nothing happens when runtimeParams is null.
     */
    override fun setRequestHeader(key: String, value: String?) {
        if (TextUtils.isEmpty(value)) {
            metaPageInfo.runtimeParams?.remove(key)
        } else {
            metaPageInfo.runtimeParams?.put(key, value)
        }
    }

    /**
     * The validator matches on the module id or the moduleId property. When a path is given, it
     * also requires that JSONPath on the item's render data, turned into a string, equals
     * itemIndex.
     */
    override fun setComponentData(moduleId: String, path: String?, itemIndex: String?, data: JSONObject?) {
        if (!isViewAvailable()) {
            return
        }
        val validator = { itemInfo: ItemInfo ->
            (moduleId == itemInfo.moduleInfo.id || moduleId == itemInfo.getProperty("moduleId"))
                && (path.isNullOrEmpty()
                    || JSONPath.eval(itemInfo.getRenderData(metaPageInfo.runtimeParams), path)?.toString() == itemIndex)
        }
        view?.apply {
            val itemAdapter = mRecyclerView.adapter as? ItemAdapter
            var itemInfo: ItemInfo? = null
            if (itemAdapter != null) {
                // Only the first match is updated. Its content is merged with putAll, so keys in
                // data overwrite existing ones.
                val found = itemAdapter.data.firstOrNull(validator)
                if (found != null) {
                    val content = found.content
                    if (content != null && data != null) {
                        content.putAll(data)
                    }
                    itemInfo = found
                }
            }
            if (itemInfo != null) {
                (itemAdapter as ItemAdapter).updateData(itemInfo)
                // A bottom-view module's new data is posted again so the pinned bottom bar is
                // rebuilt with it.
                if (itemInfo.moduleInfo.getBooleanProperty("isBottomView", false)) {
                    dxVideoEventViewModel?.onLoadBottomViewEvent?.postValue(itemInfo)
                }
            } else {
                // Items missing from the adapter, such as header modules, are found in the view
                // tree, and data is bound straight to the matching component.
                ViewUtils.getChildInstance(this, BaseComponent::class.java) {
                    this.itemInfo?.let { validator(it) } == true
                }?.bindData(data)
            }
        }
    }

    override fun getComponentData(moduleId: String, path: String?, itemIndex: String?): JSONObject? {
        val validator = { itemInfo: ItemInfo ->
            (moduleId == itemInfo.moduleInfo.id || moduleId == itemInfo.getProperty("moduleId"))
                && (path.isNullOrEmpty()
                    || JSONPath.eval(itemInfo.getRenderData(metaPageInfo.runtimeParams), path)?.toString() == itemIndex)
        }
        if (view == null) {
            return null
        }
        // The full page item list, header items included, is searched first; adapter data, which
        // holds appended pages, only when that fails. The result is render data built with the
        // runtime params.
        var itemInfo: ItemInfo? = pageViewModel.repositories.value?.data?.itemList?.firstOrNull(validator)
        if (itemInfo == null) {
            itemInfo = (mRecyclerView.adapter as? ItemAdapter)?.data?.firstOrNull(validator)
        }
        return itemInfo?.getRenderData(metaPageInfo.runtimeParams)
    }

    /**
     * Only matching items with a bound ViewHolder are reloaded; items not laid out at the time are
     * skipped.
     */
    override fun reoladComponent(moduleId: String, pageParams: JSONObject) {
        if (view != null && mRecyclerView.adapter is ItemAdapter) {
            (mRecyclerView.adapter as? ItemAdapter)?.data?.forEachIndexed { index, itemInfo ->
                if (moduleId == itemInfo.moduleInfo.id || moduleId == itemInfo.getProperty("moduleId")) {
                    val vh = mRecyclerView.findViewHolderForAdapterPosition(index) as? ItemAdapter.BaseViewHolder ?: return@forEachIndexed
                    val itemAdapter = mRecyclerView.adapter as ItemAdapter
                    itemAdapter.reloadViewHolderView(vh, itemInfo, pageParams)
                }
            }
        }
    }

    /**
     * The module is looked up in the layout body and its items are removed from the page data. A
     * page that is still usable is drawn again; one that is no longer usable is loaded again from
     * the network.
     */
    override fun removeComponents(moduleId: String, path: String?, itemIndex: String?) {
        if (!isViewAvailable()) {
            return
        }
        val data = pageViewModel.repositories.value?.data
        if (data != null) {
            val moduleInfo = data.layoutModel.body?.moduleList?.firstOrNull { moduleId == it.id || moduleId == it.getProperty("moduleId") }
            if (moduleInfo != null) {
                data.removeItemList(moduleInfo, path, itemIndex)
                if (data.isAvailable()) {
                    onPageInfoAvailable(data, true)
                } else {
                    reload()
                }
            }
        }
        addDebugView()
    }

    /**
     * An activity of the base type closes through its own finishActivity; otherwise the fragment's
     * finishActivity is used.
     */
    override fun closePage() {
        if (activity is ParentBaseActivity) {
            (activity as? ParentBaseActivity)?.finishActivity()
        } else {
            finishActivity()
        }
    }

    override fun getBrowserContext(): Context? {
        return context
    }

    override fun onResume() {
        super.onResume()
        // Resuming either starts the first load or tells observers the page resumed.
        notifyListEventObserver(true, "onResume")
    }

    override fun onPause() {
        super.onPause()
        notifyListEventObserver(false, "onPause")
        // Template info is saved each time the fragment pauses.
        metaPageRuntime.saveDxTemplateInfo()
    }

    /**
     * Stops observers, drops every pending task, clears the shared lists and unregisters the
     * update receiver when the view goes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopListEventObservers()
        uiHandler.removeCallbacksAndMessages(null)
        sPreDataByPass = null
        sTopDataByPass = null
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mDataUpdateEventBroadcastReceiver) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The runtime lives as long as the fragment, not the view, so it is released only here.
        metaPageRuntime.destroy()
    }

    /**
     * Tab pagers call this, sometimes before a view exists; the availability check in
     * notifyListEventObserver keeps that from loading.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        notifyListEventObserver(isVisibleToUser, "setUserVisibleHint")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        notifyListEventObserver(!hidden, "onHiddenChanged")
    }

    /**
     * Becoming visible with a live view loads the first time and only notifies on later calls.
     * Becoming invisible always notifies stop, with or without a view.
     */
    fun notifyListEventObserver(isVisibleToUser: Boolean, step: String) {
        if (isVisibleToUser && isViewAvailable()) {
            if (mLoaded) {
                notifyListEventObserversOnResume(step)
            } else {
                doLoad(step)
            }
        } else if (!isVisibleToUser) {
            notifyListEventObserversOnStop(step)
        }
    }

    /**
     * Sums the heights of items with enableToolBarAlpha whose ViewHolders are bound now; items off
     * screen add 0. Example: two flagged items of 300 and 200 px on screen give 500. The sum is
     * cached until setToolBar clears it.
     */
    open fun getToolBarAlphaOffsetMax(): Int? {
        if (mToolBarAlphaOffsetMax == null) {
            if (mToolBarAlphaOffsetMax == null) {
                mToolBarAlphaOffsetMax = 0
            }
            for (position in 0 until mAdapter.data.size) {
                if (mAdapter.data[position].getBooleanProperty("enableToolBarAlpha", false)) {
                    var enableModuleHeight = mToolBarAlphaOffsetMax ?: 0
                    enableModuleHeight += mRecyclerView.findViewHolderForAdapterPosition(position)?.itemView?.height ?: 0
                    mToolBarAlphaOffsetMax = enableModuleHeight
                }
            }
        }
        return mToolBarAlphaOffsetMax
    }

    /**
     * Companion fields are shared by every instance in the process. The two lists pass clicked
     * content from one page to the next and are cleared on item click and when a view is
     * destroyed.
     */
    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_PAGE_INFO = "pageInfo"
        const val EXTRA_PAGE_PARAMS = "pageParams"
        val PAGE_VALUES = listOf("pageId", "page", "env", "isSSR")
        private var sTopDataByPass: MutableList<JSONObject>? = null
        private var sPreDataByPass: MutableList<JSONObject>? = null
    }
}
