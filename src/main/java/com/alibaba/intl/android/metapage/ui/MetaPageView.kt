/*
 * Hosts a server-described page: it inflates its own layout, builds a runtime and a view model
 * from a PageInfo, then turns each page result into header views and a RecyclerView body.
 * Whole-page results arrive through the view model's repositories LiveData and paged results
 * through repositoriesByPage; scrolling near the end of the list asks the view model for the next
 * page. The host must call setBizType, then setPageInfo, before anything else, because most
 * members read lateinit state set there. Clicks can record neighbouring items' JSON for later
 * reuse, and the browser methods let actions read, patch, remove or reload components.
 */
package com.alibaba.intl.android.metapage.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.MetaPageConfig
import com.alibaba.intl.android.metapage.action.BackAction
import com.alibaba.intl.android.metapage.action.RequestHeaderEditAction
import com.alibaba.intl.android.metapage.action.TabSelectAction
import com.alibaba.intl.android.metapage.component.BaseComponent
import com.alibaba.intl.android.metapage.component.ComponentFactoryManager
import com.alibaba.intl.android.metapage.component.ComponentLayout
import com.alibaba.intl.android.metapage.component.IPageComponentBuilder
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter
import com.alibaba.intl.android.metapage.runtime.MetaPageRuntime
import com.alibaba.intl.android.metapage.util.ResUtils
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.alibaba.intl.android.metapage.vm.MatePageVMFactory
import com.alibaba.intl.android.metapage.vm.PageViewModel
import com.alibaba.intl.android.metapage.vm.PostMsgViewModel
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.ModuleInfo
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.PageLayoutModel
import com.alibaba.intl.android.metapage.vo.Status
import com.alibaba.intl.android.mtop.MtopException
import com.alibaba.intl.android.metapage.vo.getBooleanProperty
import com.alibaba.intl.android.metapage.vo.getProperty
import com.alibaba.intl.android.metapage.vo.isEmpty
import com.alibaba.intl.android.metapage.vo.isError
import com.alibaba.intl.android.metapage.vo.isValidForVisible

import kotlin.math.max

/**
 * A FrameLayout that also acts as the component builder and the browser for its runtime, so
 * components and actions call back into this same instance.
 */
open class MetaPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPageComponentBuilder, IMetaPageBrowser {

    /**
     * Set only by setPageInfo; every method that reads it throws
     * UninitializedPropertyAccessException if it runs before that call.
     */
    internal lateinit var mMetaPageInfo: PageInfo

    /**
     * Must be assigned through setBizType before setPageInfo, because init passes it to the
     * MetaPageRuntime constructor.
     */
    private lateinit var mBizType: String

    /**
     * Created in init, so refresh, reload and the error-view buttons cannot run before
     * setPageInfo.
     */
    private lateinit var pageViewModel: PageViewModel

    /**
     * Passed to the view model on every doLoad; null lets the load run without a preset layout.
     */
    var pageLayoutModel: PageLayoutModel? = null

    private lateinit var metaPageRuntime: IMetaPageEngine

    /**
     * Nullable so that a layout without the skeleton view leaves all skeleton calls as no-ops.
     */
    private val mSkeletonLottieView: LottieAnimationView? by lazy {
        findViewById<LottieAnimationView?>(R.id.metapage_skeleton_view)
    }

    val uiHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * First read in setupUI, after inflation, so findViewById can find the list. Each scroll adds
     * dy to distanceY and moves the single loadMoreTask to the back of the main queue, so a burst
     * of scroll events leads to one load-more check.
     */
    private val mRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.metapage_recycler_view).apply {
            // 滚动时检查是否需要加载更多
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    distanceY += dy
                    uiHandler.removeCallbacks(loadMoreTask)
                    uiHandler.post(loadMoreTask)
                }
            })
        }
    }

    /**
     * Built lazily from this view; init installs it on the list before any data arrives.
     */
    private val mAdapter: ItemAdapter by lazy {
        ItemAdapterProvider(this).invoke()
    }

    /**
     * Checks attachment again, since the task may still be queued after the view leaves the
     * window.
     */
    internal val loadMoreTask = Runnable {
        if (isAttachedToWindow) doLoadMore()
    }

    /**
     * Decides whether the last visible item is close enough to the end to fetch the next page. The
     * footer state acts as a lock: Loading or End blocks further requests until the
     * repositoriesByPage observer sets Stop or End. Example: 40 items, default step 5, last
     * visible index 36 gives 36 >= 35, so a page is requested; if that item's module sets
     * loadMoreRetainCount to "8", the threshold moves to 32.
     */
    private fun doLoadMore() {
        if (isAttachedToWindow && mAdapter.footerState != ItemAdapter.BottomViewState.Loading && mAdapter.footerState != ItemAdapter.BottomViewState.End) {
            val visiblePosition = ViewUtils.getLastVisibleItemIndex(mRecyclerView)
            val adapterCount = mAdapter.data.size
            val step = run {
                var result = 5
                // The retain count is read only when the visible index lies inside the data;
                // otherwise the default of 5 is used, and a count smaller than 5 never lowers it.
                if (visiblePosition in 0 until adapterCount) {
                    val moduleInfo = mAdapter.data[visiblePosition].moduleInfo
                    moduleInfo.getProperty("loadMoreRetainCount")?.let {
                        if (TextUtils.isDigitsOnly(it)) {
                            result = max(result, it.toInt())
                        }
                    }
                }
                return@run result
            }
            // adapterCount > 0 protects the lastItem lookup below on an empty list.
            if (visiblePosition >= adapterCount - step && adapterCount > 0) {
                val lastItem = mAdapter.data[adapterCount - 1]
                // An errored last item ends paging instead of asking for another page, and the End
                // state keeps the guard above from retrying.
                if (lastItem.error != null) {
                    mAdapter.footerState = ItemAdapter.BottomViewState.End
                } else {
                    // Setting Loading before the request stops the next posted checks from sending
                    // a duplicate request for the same last item.
                    mAdapter.footerState = ItemAdapter.BottomViewState.Loading
                    // 加载更多数据
                    pageViewModel.loadMore(lastItem)
                }
            }
        }
    }

    /**
     * Holds the header components that setHeadModules builds; it sits outside the adapter, so
     * these views do not scroll with the list.
     */
    val mListHeaderView: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.metapage_list_header)
    }

    private val mDebugView: TextView by lazy {
        findViewById<TextView>(R.id.metapage_debug_view)
    }

    /**
     * Runs during construction, so every lazy view lookup can succeed afterwards.
     */
    init {
        setupUI()
    }

    private fun setupUI() {

        // 初始化布局
        LayoutInflater.from(context).inflate(R.layout.layout_metapage_view, this)

        // 初始化分割 Decoration
        mRecyclerView.addItemDecoration(GridItemDecoration())

        // Reading the lazy properties here forces both lookups right after inflation, while the
        // inflated hierarchy is still untouched.
        mListHeaderView
        mSkeletonLottieView
    }

    /**
     * The skeleton appears only when runtimeParams holds a non-empty String under skeletonPath;
     * otherwise loading shows nothing extra.
     */
    private fun showLoading() {
        val path =
            mMetaPageInfo.runtimeParams?.get("skeletonPath")
        if (path is String && !TextUtils.isEmpty(path)) {
            showLottieAnimation(path)
        }

    }

    /**
     * A repeat count of -1 loops the animation forever, and the solid white background hides
     * whatever lies beneath it until goneSkeletonView runs. Failures are printed and swallowed, so
     * a bad path never stops the page load.
     */
    private fun showLottieAnimation(localPath: String) {
        try {
            mSkeletonLottieView?.visibility = View.VISIBLE
            mSkeletonLottieView?.setAnimation(localPath)
            mSkeletonLottieView?.repeatCount = -1
            val shapeDrawable = ShapeDrawable(RectShape())
            shapeDrawable.paint.color = Color.WHITE
            mSkeletonLottieView?.background = shapeDrawable
            mSkeletonLottieView?.playAnimation()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Called on every render, empty and error result; the checks make repeated calls harmless.
     */
    private fun goneSkeletonView() {
        try {
            if (mSkeletonLottieView?.isAnimating == true) {
                mSkeletonLottieView?.pauseAnimation()
            }
            if (mSkeletonLottieView?.visibility != View.GONE) {
                mSkeletonLottieView?.visibility = View.GONE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * The order matters: the runtime must exist before the click handlers are registered and
     * before the view-model factory, which takes it. The context is cast to LifecycleOwner for
     * both observers, so a host context that is not one throws ClassCastException here.
     */
    private fun init(metaPageInfo: PageInfo) {
        mRecyclerView.setAdapter(mAdapter)
        // pageMode chooses a paged linear manager that keeps one offscreen page; otherwise the
        // body is a vertical two-column staggered grid.
        mRecyclerView.setLayoutManager(if (metaPageInfo.pageMode) {
            (PageLinearLayoutManager(mRecyclerView.context).apply {
                setOffscreenPageLimit(1)
            })
        } else {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        })
        // 初始化 Runtime
        metaPageRuntime = MetaPageRuntime(this, metaPageInfo, mBizType)
        metaPageRuntime.init()
        // 注册默认功能 Action
        metaPageRuntime.registerClickHandler(
            "setHeader",
            RequestHeaderEditAction(context, this)
        )
        metaPageRuntime.registerClickHandler("selectTab", TabSelectAction(context, this))
        metaPageRuntime.registerClickHandler(
            "freepageAction_back",
            BackAction(context, this)
        )
        // 注册 PostMsg 监听
        (context as? ViewModelStoreOwner)?.let {
            (it as? androidx.lifecycle.LifecycleOwner)?.let { lifecycle ->
                ViewModelProvider(it)[PostMsgViewModel::class.java].onPostMsgLiveData.observe(
                    lifecycle
                ) { message ->
                    if ("setRequestHeader" == message.getString("action")) {
                        message.getJSONObject("data")?.forEach { header ->
                            (header.value as? String)?.let { value ->
                                setRequestHeader(header.key, value)
                            }
                        }
                        refresh()
                    }
                }
            }
        }
        // 初始化 PageViewModel
        pageViewModel = MatePageVMFactory(context, metaPageRuntime).create(PageViewModel::class.java)
        // data source
        pageViewModel.repositoriesByPage.observe(context as androidx.lifecycle.LifecycleOwner) {
            if (it != null && (it.status == Status.SUCCESS || it.status == Status.ERROR)) {
                if (it.status == Status.ERROR) {
                    mAdapter.footerState = ItemAdapter.BottomViewState.Stop
                } else {
                    val itemList = it.data
                    if (itemList != null && itemList.isNotEmpty()) {
                        mAdapter.addData(itemList)
                        mAdapter.footerState = ItemAdapter.BottomViewState.Stop
                    } else {
                        mAdapter.footerState = ItemAdapter.BottomViewState.End
                    }
                }
            }
        }

        // meta page info
        pageViewModel.repositories.observe(context as androidx.lifecycle.LifecycleOwner) {
            if (it == null) {
                return@observe
            }
            when (it.status) {
                Status.ERROR -> {
                    // 出错
                    mAdapter.footerState = ItemAdapter.BottomViewState.End
                    // Even on error, data that passes isAvailable(true) is rendered, and the
                    // listener gets success plus a "code::message" text.
                    if (it.data != null && it.data.isAvailable(true)) {
                        onPageInfoAvailable(it.data, true)
                        pageViewModel.currentPageReqContext?.metaPageLifecycleListener?.onPageRender(
                            true,
                            "${it.code}::${it.message}"
                        )
                    } else {
                        // With no usable data the error view replaces the content, and the
                        // listener is told the render failed.
                        onPageError(it.data, it.code, it.message)
                        pageViewModel.currentPageReqContext?.metaPageLifecycleListener?.onPageRender(
                            false,
                            "${it.code}::${it.message}"
                        )
                    }
                }

                Status.SUCCESS -> {
                    mAdapter.footerState = ItemAdapter.BottomViewState.Stop
                    if (it.data != null && it.data.isAvailable()) {
                        onPageInfoAvailable(it.data, true)
                        pageViewModel.currentPageReqContext?.metaPageLifecycleListener?.onPageRender(
                            true,
                            null
                        )
                    } else {
                        // A successful but unusable result shows the empty view, yet the listener
                        // still hears success with no message.
                        onPageDataEmpty(it.data)
                        pageViewModel.currentPageReqContext?.metaPageLifecycleListener?.onPageRender(
                            true,
                            null
                        )
                    }
                }

                Status.LOADING -> {
                    mAdapter.footerState = ItemAdapter.BottomViewState.Stop
                    // 处理加载信息
                    if (it.data?.isAvailable() == true) {
                        // Intermediate data is drawn while loading, with finished set to false.
                        onPageInfoAvailable(it.data, false)
                    }
                }
            }
        }
        addDebugView()
    }

    /**
     * Runs only in debug builds with the debug view enabled in MetaPageConfig.
     */
    private fun addDebugView() {
        if (context == null || !ResUtils.isDebug(context) || !MetaPageConfig.isEnableDebugView) {
            return
        }
        // Elvis binds tighter than &&, so this reads ssr && (layout flag ?: false); a missing
        // layout model gives false.
        val ssr =
            mMetaPageInfo.ssr && pageViewModel.repositories.value?.data?.layoutModel?.isSsrEnabled() ?: false
        mDebugView.text =
            "MetaPage Version: ${ResUtils.getString(mDebugView.context, "METAPAGE_SDK_VERSION")}\nGateway API:\n${mMetaPageInfo.api}\nSSR Enable: $ssr"
        // addView on a view that already has a parent throws, so it is added back only when it was
        // detached, for example by removeAllViews.
        if (mDebugView.parent == null) {
            addView(mDebugView)
        }
    }

    /**
     * Debug builds show "code: message" in the error text, and the reload button does a full load
     * with the same flag as refresh.
     */
    private fun onErrorViewCreate(errorCode: String?, errorMsg: String?): View {
        val errorView =
            LayoutInflater.from(context).inflate(R.layout.metapage_failed, this, false)
        if (ResUtils.isDebug(errorView.context)) {
            errorView.findViewById<TextView?>(R.id.text_load_error)?.text =
                "$errorCode: $errorMsg"
        }
        errorView.findViewById<View?>(R.id.id_btn_reload)?.setOnClickListener {
            pageViewModel.load(mMetaPageInfo,true)
        }
        return errorView
    }

    private fun onEmptyViewCreate(): View {
        val noDataView = LayoutInflater.from(context)
            .inflate(R.layout.metapage_nodata, this, false)
        noDataView.findViewById<View?>(R.id.id_btn_no_data_reload)?.setOnClickListener {
            pageViewModel.load(mMetaPageInfo,true)
        }
        return noDataView
    }

    /**
     * The pending delayed insert; only one exists at a time, because handlePreData cancels the
     * previous one first.
     */
    private var preDataTask: Runnable? = null

    /**
     * Filled by setPreDataByPass on item clicks and read by handlePreData on the next non-refresh
     * body render.
     */
    private var sPreDataByPass: MutableList<JSONObject>? = null

    /**
     * Each recorded JSON object becomes an ItemInfo tied to the first body module, with true as
     * its third argument. The insert runs 500 ms later and re-reads the list's adapter, so it is
     * skipped if the adapter is no longer an ItemAdapter.
     */
    private fun handlePreData(firstModuleInfo: ModuleInfo) {
        preDataTask?.let { uiHandler.removeCallbacks(it) }
        preDataTask = null
        val preDataInfo = sPreDataByPass?.map { ItemInfo(firstModuleInfo, it, true) }
        if (preDataInfo != null && preDataInfo.isNotEmpty()) {
            preDataTask = Runnable {
                (mRecyclerView.adapter as? ItemAdapter)?.insertData(preDataInfo)
            }
        }
        preDataTask?.let {
            uiHandler.postDelayed(it, 500L)
        }
    }

    /**
     * Set by buildComponent; onAttachedToWindow reads it to decide whether to rebind the list.
     */
    private var hadBuildComponent = false

    /**
     * Snapshot of this view's children taken before the empty or error view replaces them.
     */
    private var removedContentViews: List<View>? = null

    /**
     * Only the first snapshot is kept, so a second empty or error result cannot overwrite it with
     * the empty or error view itself.
     */
    private fun saveContentViews() {
        if (removedContentViews == null) {
            removedContentViews = (0 until childCount).map { getChildAt(it) }
        }
    }

    /**
     * Removes the empty or error view, puts the saved children back in their old order and clears
     * the snapshot; it does nothing when no snapshot exists.
     */
    private fun restoreContentViews() {
        removedContentViews?.let { views ->
            removeAllViews()
            views.forEach { addView(it) }
            removedContentViews = null
        }
    }

    /**
     * Splits the item list at the first item that is not header-like. Example: [topBar, tagFilter,
     * A, B] gives index 2, so the first two go to the header and A, B to the list. If every item
     * is header-like, indexOfFirst gives -1: the header takes everything and the body is cleared.
     */
    open fun onPageInfoAvailable(pageDataModel: PageDataModel, finished: Boolean) {
        restoreContentViews()
        // 设置背景
        setBackground(pageDataModel)
        // 找到第一个非头部模块的位置
        val firstNonHeaderModuleIndex =
            pageDataModel.itemList.indexOfFirst { info -> !info.getBooleanProperty("isHeaderView",false) && info.customCellType != "freeBlock_topBar" && info.customCellType != "tagFilter" && info.customCellType != "tagFilterNew" }
        // 构建头部视图
        setHeadModules(firstNonHeaderModuleIndex, pageDataModel)
        // 构建body视图
        setBodyModules(firstNonHeaderModuleIndex, pageDataModel)
        goneSkeletonView()
    }

    open fun onPageDataEmpty(pageDataModel: PageDataModel?) {
        saveContentViews()
        removeAllViews()
        addView(onEmptyViewCreate())
        goneSkeletonView()
    }

    open fun onPageError(pageDataModel: PageDataModel?, errorCode: String?, errorMsg: String?) {
        goneSkeletonView()
        if (pageViewModel.currentPageReqContext?.loadByRefresh == true || mAdapter.data.isEmpty()) {
            saveContentViews()
            removeAllViews()

            val errorView = onErrorViewCreate(errorCode, errorMsg)
            addView(errorView)

        }

    }

    /**
     * Index 0 means no header. Otherwise the header items are filtered for visibility, and idx
     * counts positions in that filtered list. A child is replaced only when the builder returns a
     * different instance; the replaced child gets onExitOutWindow and the new one gets
     * onEnterInWindow.
     */
    private fun setHeadModules(firstIndex: Int?, pageDataModel: PageDataModel) {
        if (firstIndex != null && firstIndex != 0) {
            val headerItemList =
                pageDataModel.itemList.subList(0, if (firstIndex == -1) pageDataModel.itemList.size else firstIndex)
                    .filter { it.isValidForVisible() }
            headerItemList.forEachIndexed { idx, itemInfo ->
                val component = if (itemInfo.customCellType == "ListHeaderCell") {
                    buildHeaderComponent(context, mMetaPageInfo, itemInfo)
                } else if (itemInfo.isEmpty()) {
                    buildEmptyComponent(context, mMetaPageInfo, itemInfo)
                } else if (itemInfo.isError()) {
                        buildErrorComponent(context, mMetaPageInfo, itemInfo)
                    } else {
                        buildComponent(
                            context, mMetaPageInfo, itemInfo, if (mListHeaderView.childCount > idx &&
                                mListHeaderView.getChildAt(idx) is BaseComponent
                            ) {
                                mListHeaderView.getChildAt(idx) as BaseComponent
                            } else null
                        )
                    }

                    // A null component, as happens when no factory matches the cell type, adds
                    // nothing in this pass.
                    component?.let {
                        if (mListHeaderView.childCount > idx) {
                            val child = mListHeaderView.getChildAt(idx)
                            if (child != component) {
                                (child as? BaseComponent)?.onExitOutWindow()
                                mListHeaderView.removeView(child)
                                mListHeaderView.addView(component, idx)
                                component.onEnterInWindow()
                            }
                        } else {
                            mListHeaderView.addView(component)
                            component.onEnterInWindow()
                        }
                    }
            }
            // Drops leftover children from a previous, longer header, notifying each one before
            // removal.
            while (mListHeaderView.childCount > headerItemList.size) {
                (mListHeaderView.getChildAt(headerItemList.size) as? BaseComponent)?.onExitOutWindow()
                mListHeaderView.removeViewAt(headerItemList.size)
            }
            mListHeaderView.visibility = View.VISIBLE
        } else {
            mListHeaderView.removeAllViews()
            mListHeaderView.visibility = View.GONE
        }
    }

    /**
     * Resets the scroll distance and hands the adapter the items from firstIndex onward. Recorded
     * pre-data is inserted only on loads that are not refreshes and only when the layout style
     * enables it. A stored itemPosition greater than 0 scrolls the list back to that item.
     */
    private fun setBodyModules(firstIndex: Int?, pageDataModel: PageDataModel) {
        if (firstIndex != null && firstIndex >= 0) {
            distanceY = 0
            mAdapter.setData(pageDataModel.itemList.subList(firstIndex, pageDataModel.itemList.size))
            val isLoadByRefresh = pageViewModel.currentPageReqContext?.loadByRefresh
            if (isLoadByRefresh != true) {
                val shouldProcessPreData = pageDataModel.layoutModel.extra?.style?.enablePreDataByPass
                if (shouldProcessPreData == true) {
                    // The first body item's module becomes the module of the inserted pre-data
                    // items.
                    handlePreData(pageDataModel.itemList[firstIndex].moduleInfo)
                }
            }
            val position = mMetaPageInfo.itemPosition
            if (position > 0) {
               mRecyclerView.scrollToPosition(position)
            }
        } else {
            mAdapter.setData(null)
        }
    }

    /**
     * Walks forward from the clicked position and records contents while items share the same
     * moduleInfo instance and that module has topDataByPass; it stops at the first item from
     * another module. Example: positions 3–5 in flagged module M and 6 in another module record
     * the contents of 3, 4 and 5 in order.
     */
    private fun setTopDataByPass(position: Int) {
        val adapter = mRecyclerView.adapter
        if (position < 0 || adapter !is ItemAdapter) {
            return
        }
        val dataCount = adapter.data.size
        var tmpModuleInfo: ModuleInfo? = null
        for (i in position until dataCount) {
            val itemInfo = adapter.data[i]
            if (tmpModuleInfo != null && tmpModuleInfo !== itemInfo.moduleInfo) {
                return
            }
            tmpModuleInfo = itemInfo.moduleInfo
            if (!tmpModuleInfo.getBooleanProperty("topDataByPass",false)) {
                return
            }
            itemInfo.content?.let { (sTopDataByPass ?: ArrayList<JSONObject>().apply { sTopDataByPass = this }).add(it) }
        }
    }

    private var sTopDataByPass: MutableList<JSONObject>? = null

    /**
     * Walks backward from the item before the click, with the same module rules, using
     * topDataByPass's counterpart preDataByPass. Inserting at index 0 keeps list order: a click at
     * 5 with items 2–4 in one flagged module records [c2, c3, c4]. Position 0 has nothing before
     * it, so it returns at once.
     */
    private fun setPreDataByPass(position: Int) {
        val adapter = mRecyclerView.adapter
        if (position <= 0 || adapter !is ItemAdapter) {
            return
        }
        var tmpModuleInfo: ModuleInfo? = null
        for (i in position - 1 downTo 0) {
            val itemInfo = adapter.data[i]
            if (tmpModuleInfo != null && tmpModuleInfo !== itemInfo.moduleInfo) {
                return
            }
            tmpModuleInfo = itemInfo.moduleInfo
            if (!tmpModuleInfo.getBooleanProperty("preDataByPass",false)) {
                return
            }
            itemInfo.content?.let { (sPreDataByPass ?: ArrayList<JSONObject>().apply { sPreDataByPass = this }).add(0, it) }
        }
    }

    /**
     * The background goes on the list's parent when there is one, otherwise on the list itself.
     */
    private fun setBackground(pageDataModel: PageDataModel) {
        // 更新背景图
        val targetView = if (mRecyclerView.parent == null) mRecyclerView else mRecyclerView.parent as ViewGroup
        val bgUrl = pageDataModel.layoutModel.extra?.style?.bgUrl
        if (bgUrl != null) {
            setBackgroundByUrl(targetView, bgUrl, pageDataModel.layoutModel.extra?.style?.bgColor)
        } else {
            // Remove the first child if it's an ImageView
            if (targetView.childCount > 0 && targetView.getChildAt(0) is ImageView) {
                targetView.removeViewAt(0)
            }
            val bgColor = pageDataModel.layoutModel.extra?.style?.bgColor
            setBackgroundByColor(targetView, bgColor)
        }
    }

    /**
     * Color.parseColor throws for text it cannot parse, so runCatching turns that into null; a
     * null or invalid value falls back to the white resource. Example: "#FF0000" gives red, while
     * "abc" gives white.
     */
    internal fun setBackgroundByColor(targetView: View, bgColor: String?) {
        val colorInt = bgColor?.let { it ->
            runCatching {
                Color.parseColor(it)
            }.getOrNull()
        }  ?: context?.resources?.getColor(R.color.white)
        colorInt?.let { targetView.setBackgroundColor(it) }
    }

    /**
     * With no image interface registered, nothing happens and the old background stays. The first
     * callback applies the page's bgColor; the second passes null, which gives white. Width and
     * height are read at call time.
     */
    private fun setBackgroundByUrl(targetView: ViewGroup, bgUrl: String, bgColor: String?) {
        val imageInterface = MetaPageGlobalCenter.get().imageInterface
        imageInterface?.loadImage(bgUrl, targetView, targetView.width, targetView.height,
            { setBackgroundByColor(targetView, bgColor) },
            { setBackgroundByColor(targetView, null) })
        }

       /**
        * Logs the whole subtree at error level between start and end markers, so it appears under
        * the MetaPageUI tag.
        */
       internal fun dumpLayout(view: View) {
        Log.e("MetaPageUI","=================dump layout start=================")
        ViewUtils.printAllChildViews("MetaPageUI",view)
           Log.e("MetaPageUI","=================dump layout end=================")
    }

    override fun getBrowserContext(): Context? = context

    override fun getRootView(): View? = this

    override fun closePage() {
    }

    /**
     * Does nothing while detached; reload below loads regardless of attachment.
     */
    override fun refresh() {
        if (isAttachedToWindow) {
            pageViewModel.load(mMetaPageInfo, true)
        }
    }

    override fun reload() {
        pageViewModel.load(mMetaPageInfo,true)
    }

    /**
     * A null or empty value removes the key; when runtimeParams is null both branches do nothing.
     */
    override fun setRequestHeader(key: String, value: String?) {
        if (TextUtils.isEmpty(value)) {
            mMetaPageInfo.runtimeParams?.remove(key)
        } else {
            mMetaPageInfo.runtimeParams?.put(key, value)
        }
    }

    override fun getRequestHeader(key: String): String? =
        mMetaPageInfo.runtimeParams?.get(key)?.toString()


    /**
     * An item matches when moduleId equals its module id or its moduleId property, and, when a
     * path is given, when the property at that path equals componentId. The first matching adapter
     * item gets data merged into its content and is then refreshed through the adapter. Without
     * one, the view tree is searched for a matching BaseComponent, such as a header, which then
     * binds the raw data.
     */
    override fun setComponentData(moduleId: String, path: String?, componentId: String?, data: JSONObject?) {
        val matchItem: (ItemInfo) -> Boolean = { item ->
            (moduleId == item.moduleInfo.id || moduleId == item.getProperty("moduleId")) &&
                (path == null || item.getProperty(path) == componentId)
        }
        val adapter = mRecyclerView.adapter as? ItemAdapter
        var updatedItem: ItemInfo? = null
        adapter?.data?.find { matchItem(it) }?.let {
            it.content?.apply {
                data?.let {
                    putAll(data)
                }
            }
            updatedItem = it
        }
        val item = updatedItem
        if (item != null && adapter != null) {
            adapter.updateData(item)
        } else {
            val comp = ViewUtils.getChildInstance(
                this,
                BaseComponent::class.java
            ) { this.itemInfo?.let { matchItem(it) } ?: false }
            comp?.bindData(data)
        }
    }

    /**
     * Uses the same matching as setComponentData. It searches the whole page's items first, which
     * include header items, then the adapter's data, which also holds paged and inserted items.
     * The result is rendered with the current request parameters.
     */
    override fun getComponentData(moduleId: String, path: String?, componentId: String?): JSONObject? {
        val matchItem: (ItemInfo) -> Boolean = { item ->
            (moduleId == item.moduleInfo.id || moduleId == item.getProperty("moduleId")) &&
                (path == null || item.getProperty(path) == componentId)
        }
        var item: ItemInfo? = null
        (pageViewModel.repositories.value?.data?.itemList?.find { matchItem(it) })?.let {
            item = it
        }

        if (item == null && mRecyclerView.adapter is ItemAdapter) {
            (mRecyclerView.adapter as ItemAdapter).data.find { matchItem(it) }?.let {
                item = it
            }
        }
        return item?.getRenderData(mMetaPageInfo.runtimeParams)
    }

    /**
     * Only modules in the layout's body list can be removed. If the page is still usable after
     * removal it is drawn again in place, otherwise it is reloaded from scratch; the debug view is
     * refreshed either way.
     */
    override fun removeComponents(moduleId: String, path: String?, componentId: String?) {
        val pageDataModel = pageViewModel.repositories.value?.data
        val firstModuleInfo = pageDataModel?.layoutModel?.body?.moduleList?.find {
            moduleId == it.id || moduleId == it.getProperty("moduleId")
        }
        if (pageDataModel != null && firstModuleInfo != null) {
            pageDataModel.removeItemList(firstModuleInfo, path, componentId)
            if (pageDataModel.isAvailable()) {
                onPageInfoAvailable(pageDataModel, true)
            } else {
                reload()
            }
        }
        addDebugView()
    }

    /**
     * findViewHolderForAdapterPosition returns null for items that are not laid out, so off-screen
     * matches are left alone.
     */
    override fun reoladComponent(moduleId: String, pageParams: JSONObject) {
        if (mRecyclerView.adapter is ItemAdapter) {
            (mRecyclerView.adapter as ItemAdapter).data.forEachIndexed { index, itemInfo ->
                if (moduleId == itemInfo.moduleInfo.id || moduleId == itemInfo.getProperty("moduleId")
                ) {
                    val viewHolder = mRecyclerView.findViewHolderForAdapterPosition(index)
                    // 仅重新加载当前已布局的条目
                    (viewHolder as? ItemAdapter.BaseViewHolder)?.let {
                        (mRecyclerView.adapter as ItemAdapter).reloadViewHolderView(it, itemInfo, pageParams)
                    }
                }
            }
        }
    }

    private var mLoaded = false


    /**
     * Sum of vertical scroll since the last body reset in setBodyModules.
     */
    internal var distanceY = 0

    /**
     * Returns null when no factory is registered for the item's cell type. The passed-in component
     * lets the factory reuse an existing view.
     */
    override fun buildComponent(
        context: Context,
        pageInfo: PageInfo,
        itemInfo: ItemInfo,
        baseComponent: BaseComponent?,
    ): BaseComponent? {
        hadBuildComponent = true
        return ComponentFactoryManager.getFactory(itemInfo.customCellType)
            ?.create(
                metaPageRuntime,
                context, pageInfo, itemInfo, baseComponent
            )
    }

    /**
     * Wraps the no-data layout in a plain BaseComponent so an empty header item still takes its
     * slot.
     */
    override fun buildEmptyComponent(
        context: Context,
        pageInfo: PageInfo,
        itemInfo: ItemInfo
    ): BaseComponent? {
        val component =
            BaseComponent(context, metaPageRuntime, pageInfo, itemInfo)
        component.addView(
            LayoutInflater.from(context)
                .inflate(R.layout.metapage_item_no_data, null)
        )
        return component
    }

    /**
     * For the imported exception type the title shows "errorCode:errorMsg"; any other error shows
     * its string form, and a null error shows "null".
     */
    override fun buildErrorComponent(
        context: Context,
        pageInfo: PageInfo,
        itemInfo: ItemInfo
    ): BaseComponent? {
        val component =
            BaseComponent(context, metaPageRuntime, pageInfo, itemInfo)
        val child =
            LayoutInflater.from(context).inflate(R.layout.metapage_item_error, null)
        if (itemInfo.error is MtopException) {
            (itemInfo.error as? MtopException)?.let {
                child.findViewById<TextView>(
                    R.id.id_title
                ).text = "${it.errorCode}:${it.errorMsg}"
            }
        } else {
           child.findViewById<TextView>(R.id.id_title).text =
                "${itemInfo.error}"
        }
        component.addView(child)
        return component
    }

    /**
     * The title comes from the listHeader property; the subtitle is shown only when subTitle is
     * non-empty and is hidden otherwise.
     */
    override fun buildHeaderComponent(
        context: Context,
        pageInfo: PageInfo,
        itemInfo: ItemInfo
    ): BaseComponent? {
        val layoutInflater = LayoutInflater.from(context)
        val headerView =
            layoutInflater.inflate(R.layout.metapage_item_list_header, null)
        val headerTitle = headerView.findViewById<TextView>(R.id.header_title)
        headerTitle?.text = itemInfo.getProperty("listHeader")
        val subHeaderTitle = headerView.findViewById<TextView>(R.id.sub_header_title)
        val subTitle = itemInfo.getProperty("subTitle")
        if (!TextUtils.isEmpty(subTitle)) {
            subHeaderTitle.visibility = View.VISIBLE
            subHeaderTitle.text = subTitle
        } else {
            subHeaderTitle.visibility = View.GONE
        }
        val baseComponent =
            BaseComponent(
                context,
                metaPageRuntime,
                pageInfo,
                itemInfo
            )
        baseComponent.addView(headerView)
        return baseComponent
    }

    /**
     * Entry point that sets up the view and starts the first load; setBizType must run before it.
     */
    fun setPageInfo(pageInfo: PageInfo) {
        mMetaPageInfo = pageInfo
        init(pageInfo)
        doLoad("setPageInfo")
    }

    fun setBizType(bizType: String) {
        mBizType = bizType
    }

    /**
     * Shows the skeleton before the load starts, so the loading observers can hide it again.
     */
    open fun doLoad(step: String) {
        mLoaded = true
        showLoading()
        pageViewModel.load(mMetaPageInfo,false, pageLayoutModel)
    }

    /**
     * Until some component has been built, attaching forces the adapter to bind all its items
     * again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!hadBuildComponent ) {
            mRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Both recorded lists are cleared even when the view is detached. The adapter position comes
     * from the enclosing ComponentLayout; when none is found the index is -1, and both collectors
     * return without recording anything.
     */
    override fun onItemClick(baseComponent: BaseComponent) {
        sPreDataByPass = null
        sTopDataByPass = null
        if (!isAttachedToWindow) {
            return
        }
        val view = ViewUtils.getParentInstance(baseComponent, ComponentLayout::class.java)
        val index = if (null != view) mRecyclerView.getChildAdapterPosition(view) else -1
        setPreDataByPass(index)
        setTopDataByPass(index)
    }

}
