/*
 * Builds the tools screen: a header or title bar on top, a "my common tools" strip that can be
 * collapsed, expanded or edited, and a grouped grid of all tools, all inside one LinearLayout. The
 * three lists (common tools, recommended tools, all-tool groups) are filled in place from
 * view-model observers registered in initData, so the adapters that were handed these lists at
 * construction see the updates. toolsStatus (NORMAL or EDIT) is pushed to both adapters through
 * updateStatus, and edit mode swaps the header for a title bar whose cancel and finish buttons
 * restore or save the list. initData must be called before a pull-to-refresh or a view-model
 * update reaches this view, because the view-model fields are lateinit.
 */
package com.taobao.qianniu.desktop.tools.view

import android.alibaba.support.util.EdgeToEdgeUtils
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.icbu.alisupplier.api.icbu.IcbuService
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils
import com.alibaba.icbu.alisupplier.common.utils.getActivity
import com.alibaba.icbu.alisupplier.system.service.ServiceManager
import com.alibaba.icbu.alisupplier.utils.ToastUtils
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.qianniu.desktop.mine.v4.vm.MineViewModel
import com.taobao.daldafen.desktop.tools.adapter.AllToolsRVAdapter
import com.taobao.daldafen.desktop.tools.adapter.AllToolsStatus
import com.taobao.daldafen.desktop.tools.adapter.HomeToolsListAdapter
import com.taobao.daldafen.desktop.tools.adapter.HomeToolsShowAdapter
import com.taobao.daldafen.desktop.tools.data.AllToolsInfoListDTO
import com.taobao.daldafen.desktop.tools.data.AllToolsViewModel
import com.taobao.daldafen.desktop.tools.data.HomeToolsInfoListDTO.ToolsModel
import com.taobao.daldafen.desktop.tools.data.HomeToolsViewModel
import com.taobao.daldafen.desktop.tools.view.AllToolsTitleBar
import com.taobao.daldafen.desktop.tools.view.ItemDragTouchHelperCallback
import com.taobao.daldafen.desktop.tools.view.ToolsHeaderView

import kotlin.jvm.JvmOverloads

/**
 * 工具 Tab 内容视图。
 *
 * 此类负责将首页工具区域的展开、收起和编辑状态传递给各个子区域适配器，
 * 同时也负责处理与 [HomeToolsViewModel] 的数据交互，包括常用工具的编辑、保存和推荐工具的数据。
 *
 * 布局结构如下：
 * - 顶部显示 [ToolsHeaderView] 或 [AllToolsTitleBar]
 * - 首页工具区域：展开状态为编辑面板，收起状态为工具图标列表
 * - 全部工具列表：按分组展示所有工具
 *
 * 通过 isHomeTools 参数区分使用场景：
 * - 为 true 时顶部显示 [ToolsHeaderView]
 * - 为 false 时顶部显示 [AllToolsTitleBar]
 */
class AllToolsView : LinearLayout {
    /**
     * The three view models are lateinit and only assigned in initData; any path that touches them
     * earlier throws.
     */
    private lateinit var homeViewModel :HomeToolsViewModel
    private lateinit var allToolsViewModel : AllToolsViewModel
    private lateinit var mineViewModel: MineViewModel

    /**
     * Shared by reference with the collapsed list adapter, the expanded edit adapter and the
     * all-tools adapter, so in-place clear/add/remove here changes what they show.
     */
    private var homeToolsData = ArrayList<ToolsModel>()
    private var recommendTools = ArrayList<ToolsModel>()
    /**
     * Snapshot of the last server list, refilled in setHomeToolsData; cancel in edit mode copies
     * it back into homeToolsData to drop unsaved edits.
     */
    private var homeToolsDataCopy = ArrayList<ToolsModel>()

    private var toolsTitleBar : AllToolsTitleBar? = null

    private lateinit var openHomeToolsShowAdapter : HomeToolsShowAdapter

    private var headerView : ToolsHeaderView? = null
    private var mineData : MineData? = null

    private var toolsStatus: AllToolsStatus = AllToolsStatus.NORMAL

    private var animator: ObjectAnimator? = null

    /**
     * True while the expanded grid replaces the collapsed strip; changeStatusToNormal reads it to
     * restore the same layout after editing.
     */
    private var homeToolsStatusOpen = false

    /**
     * Tool groups for the all-tools grid; the adapter receives this same list object, so it is
     * refilled rather than replaced.
     */
    private var mData = ArrayList<AllToolsInfoListDTO.ToolsList>()
    /**
     * Number of tools in each group of mData, in the same order, used only to build positionArr.
     */
    private var eachListCount = ArrayList<Int>()
    /**
     * Flat adapter position of each group title; see setAllToolsData for how it is computed.
     */
    private var positionArr = ArrayList<Int>()
    /**
     * Upper bound shown as "count/max" in the title; stays 7 until the home view model supplies
     * maxCustomToolsCount.
     */
    private var maxHomeToolsCount = 7L
    /**
     * Kept so a header view created later (after leaving edit mode) can show the latest unread
     * count.
     */
    private var unreadMsgCount : Int? = 0

    private var container : LinearLayout? = null

    private var refresh : SwipeRefreshLayout? = null

    /**
     * True when the view sits inside the home tab (shows ToolsHeaderView), false as a standalone
     * page (shows AllToolsTitleBar).
     */
    private var homeToos = false

    private var title: TextView? = null

    private var subTitle : TextView? = null

    private var homeToolsContainer: RelativeLayout? = null
    private var openHomeToolsRv: RecyclerView? = null

    private var foldIcon : ImageView? = null
    private var editButton : TextView? = null
    private var homeToolsRv : RecyclerView? = null
    private var homeToolsRVAdapter : HomeToolsListAdapter? = null

    private var allToolsRv : RecyclerView? = null
    private var allToolsAdapter : AllToolsRVAdapter? = null


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, isHomeTools: Boolean = false) : super(
        context,
        attrs
    ) {
        // Inflates with the ToolsTheme overlay and attaches the children directly to this
        // LinearLayout.
        inflate(ContextThemeWrapper(context, R.style.ToolsTheme),R.layout.all_tools_layout,this,true)

        container = findViewById(R.id.all_tools_container)

        // 设置下拉刷新属性与回调
        refresh = findViewById(R.id.all_tools_refresh)
        val dm = resources.displayMetrics
        refresh?.apply {
            // Spinner travels from 120dp to 184dp, converted with screen density so it clears the
            // top bar on any screen.
            setProgressViewOffset(false,(120 * dm.density).toInt(), (184 * dm.density).toInt())
            setColorSchemeResources(R.color.black)
            setOnRefreshListener {
                // Pull-to-refresh reloads both lists only in NORMAL; in EDIT it just stops the
                // spinner so a reload cannot overwrite unsaved edits.
                val currentStatus = toolsStatus
                if (currentStatus == AllToolsStatus.NORMAL) {
                    //状态为normal时,可以正常刷新
                    allToolsViewModel.getALLToolsList()
                    homeViewModel.loadHomeToolsInfo()
                } else {
                    //状态不是normal时,禁用下拉刷新
                    refresh?.setRefreshing(false)
                }
            }
        }

        //设置是否是独立页面还是home中的组件
        homeToos = isHomeTools

        title = findViewById(R.id.title)
        subTitle = findViewById(R.id.sub_title)

        //对于非HomeTab的情况下显示自定义title
        if (homeToos) {
            showHeaderView()
        } else {
            showTitleBar()
        }

        homeToolsContainer = findViewById(R.id.home_tools_container)

        // Must run after homeToolsContainer is found, otherwise the visibility change has no
        // target.
        canShowHomeTools()

        //展开工具区域内容
        openHomeToolsRv = findViewById(R.id.open_home_rv)
        EdgeToEdgeUtils.applyBottomEdge(openHomeToolsRv)
        // Five columns per row in the expanded editing grid.
        openHomeToolsRv?.layoutManager = GridLayoutManager(context,5,GridLayoutManager.VERTICAL,false)
        openHomeToolsShowAdapter = HomeToolsShowAdapter(toolsStatus, homeToolsData)
        openHomeToolsShowAdapter.setItemEditAddListener(object : HomeToolsShowAdapter.ItemEditAddListener{
            override fun deleteItem(toolId: String, index : Int) {
                homeToolsItemDelete(index,toolId)
            }
            override fun moveItem(data: List<ToolsModel>) {
                // Replaces the reference with the adapter's reordered list instead of copying into
                // the shared list.
                homeToolsData = data as ArrayList<ToolsModel>
            }
        })
        openHomeToolsRv?.adapter = openHomeToolsShowAdapter
        //设置item可拖拽
        val itemDragTouchHelper = ItemDragTouchHelperCallback(openHomeToolsShowAdapter)
        // Lets items in the expanded grid be reordered by dragging; the callback forwards moves to
        // openHomeToolsShowAdapter.
        ItemTouchHelper(itemDragTouchHelper).attachToRecyclerView(openHomeToolsRv)

        //设置首页的展开关闭 / 编辑按钮
        foldIcon = findViewById(R.id.show_home_tools)
        foldIcon?.setOnClickListener {
            onOpenIconClick()
        }
        editButton = findViewById(R.id.edit_btn)
        editButton?.setOnClickListener {
            editButton?.bindTrackInfo("page_tool", "editStart")
            editButton?.bindViewOnClick()
            changeStatusToEdit() //改变状态
        }

        homeToolsRv = findViewById(R.id.home_tools_icon)
        homeToolsRVAdapter = HomeToolsListAdapter(context,homeToolsData)

        //设置首页不展开部分的布局
        //设置超出的item 往左移动
        homeToolsRv?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every icon after the first is pulled 4dp left, so icons in the collapsed strip
                // overlap slightly; the first keeps its position so the row does not shift.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = -(4 * resources.displayMetrics.density).toInt()
                }
            }
        })
        homeToolsRv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        homeToolsRv?.adapter = homeToolsRVAdapter

        //设置全部工具的布局
        allToolsRv = findViewById(R.id.all_tools_rv)
        EdgeToEdgeUtils.applyBottomEdge(allToolsRv)
        allToolsRv?.isNestedScrollingEnabled = false
        // maxHomeToolsCount is passed by value here, so later limits reach the adapter through its
        // maxCount property instead.
        allToolsAdapter = AllToolsRVAdapter(context, toolsStatus, mData, homeToolsData, recommendTools,maxHomeToolsCount, positionArr)
        allToolsAdapter?.setOnItemChangedListener(object : AllToolsRVAdapter.OnItemChanged {
            @SuppressLint("NotifyDataSetChanged")
            override fun onItemAdded(tool: ToolsModel) { //新增常用工具
                homeToolsItemAdd(tool)
            }
        })

        val layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                val type = allToolsAdapter?.getItemViewType(position)
                // Group titles take all 5 spans so each group starts on a new row; tool cells take
                // one span, giving 5 tools per row.
                return if (type == AllToolsRVAdapter.ItemType.TypeTitle.ordinal) {
                    5
                } else {
                    1
                }
            }
        }
        allToolsRv?.layoutManager = layoutManager
        allToolsRv?.adapter = allToolsAdapter
    }

    /**
     * Leaves edit mode: the title bar is removed and either the header comes back (home tab) or a
     * fresh title bar is added, and the strip returns to its pre-edit open or collapsed state.
     */
    fun changeStatusToNormal() {
        toolsStatus = AllToolsStatus.NORMAL
        updateStatus(toolsStatus)
        container?.removeView(toolsTitleBar)
        if (homeToos) {
            showHeaderView()
        } else {
            showTitleBar()
        }

        //恢复首页工具区域显示到状态
        subTitle?.visibility = GONE
        title?.text = title?.resources?.getText(R.string.asc_tool_home_title)
        editButton?.visibility = VISIBLE
        foldIcon?.visibility = VISIBLE
        if (homeToolsStatusOpen) {
            homeToolsRv?.visibility = GONE
            openHomeToolsRv?.visibility = VISIBLE
        } else {
            homeToolsRv?.visibility = VISIBLE
            openHomeToolsRv?.visibility = GONE
        }
    }

    /**
     * 检查是否可以显示【我的常用】，根据不同店铺版本进行验证
     */
    private fun canShowHomeTools() {
        // Common tools are shown only when the account type equals "cgs" ignoring case; any
        // exception hides them, and a null type leaves the layout's own visibility unchanged.
        try {
            val service = ServiceManager.getInstance().getService(IcbuService::class.java)
            val curIcbuAccountType = service?.curIcbuAccountType
            curIcbuAccountType?.apply {
                if (curIcbuAccountType.equals("cgs", true)) {
                    homeToolsContainer?.visibility = VISIBLE
                } else {
                    homeToolsContainer?.visibility = GONE
                }
            }
        } catch (e: Exception) {
            homeToolsContainer?.visibility = GONE
        }
    }

    /** 改变当前状态为编辑状态 */
    private fun changeStatusToEdit()  {
        // Home-tab mode swaps its header for a title bar so cancel and finish buttons are
        // available while editing.
        toolsStatus = AllToolsStatus.EDIT
        updateStatus(toolsStatus)
        if (homeToos) {
            container?.removeView(headerView)
            showTitleBar()
        }
        toolsTitleBar?.beginEdit()
        // Shows the current count against the limit, e.g. "…5/7".
        updateTitleBarText(homeToolsData.size)
        //隐藏首页工具区域，展开编辑面板
        subTitle?.visibility = VISIBLE
        foldIcon?.visibility = GONE
        homeToolsRv?.visibility = GONE
        editButton?.visibility = GONE
        openHomeToolsRv?.visibility = VISIBLE
    }

    private fun onOpenIconClick() {
        // The fold icon is hidden in edit mode, so this guards against toggling the layout while
        // editing.
        if (foldIcon?.visibility != VISIBLE) {
            return
        }
        if (!homeToolsStatusOpen) {
            // 展开布局可见
            showRotationAnim(foldIcon, 0f, 180f)
            foldIcon?.bindTrackInfo("page_tool", "fold")
            foldIcon?.bindViewOnClick()
            homeToolsRv?.visibility = GONE
            openHomeToolsRv?.visibility = VISIBLE
        } else {
            foldIcon?.bindTrackInfo("page_tool", "unfold")
            foldIcon?.bindViewOnClick()
            homeToolsRv?.visibility = VISIBLE
            openHomeToolsRv?.visibility = GONE
            showRotationAnim(foldIcon, 180f, 360f)
        }
        homeToolsStatusOpen = !homeToolsStatusOpen
        // The flag is flipped only after both branches have read the old value.
        invalidate()
    }

    private fun sendBroadCastToHome() {
        // Local broadcast with the "MainActivityRefresh" action, sent after saving so the host can
        // reload its home data.
        val intent = Intent("MainActivityRefresh")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /** 新增编辑常用功能 */
    @SuppressLint("NotifyDataSetChanged")
    fun homeToolsItemAdd(tool: ToolsModel) {
        homeToolsData.add(tool)
        openHomeToolsShowAdapter.setData(homeToolsData)
        allToolsAdapter?.setHomeToolsList(homeToolsData)
        allToolsAdapter?.notifyDataSetChanged()
        updateTitleBarText(homeToolsData.size)
        title?.invalidate()
    }

    /** 删除编辑常用功能 */
    fun homeToolsItemDelete(index : Int, toolId : String) {
        // index must be valid for homeToolsData, otherwise removeAt throws.
        homeToolsData.removeAt(index)
        updateTitleBarText(homeToolsData.size)
        title?.invalidate()
        var recyclerIndex = 0
        // Walks the flat all-tools layout: one slot for each group title, then one per tool. With
        // groups of sizes [3,2], the second tool of group two is at 6 (titles at 0 and 4, tools at
        // 1–3 and 5–6), and only that cell is refreshed.
        mData.forEach{toolList ->
            recyclerIndex ++ //加上header的增量
            toolList.mobileBusinessToolsList.forEach {tool ->
                if (TextUtils.equals(toolId, tool.toolId)) {
                    allToolsAdapter?.notifyItemChanged(recyclerIndex)
                    // Non-local return from the inline forEach: ends the whole method after the
                    // first matching tool.
                    return
                }
                recyclerIndex ++
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setHomeToolsData(data : List<ToolsModel>) {
        // Filled in place so all adapters sharing homeToolsData see the new list; the copy keeps
        // the restore point for cancel.
        homeToolsData.clear()
        homeToolsData.addAll(data)
        homeToolsRVAdapter?.notifyDataSetChanged()
        homeToolsDataCopy.clear()
        homeToolsDataCopy.addAll(data)
        // The limit is re-read on every update because the observer in initData may run after the
        // initial read there.
        val maxCount = homeViewModel.maxCustomToolsCount.value
        if (maxCount != null) {
            maxHomeToolsCount = maxCount
            allToolsAdapter?.maxCount = maxCount
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setAllToolsData(allToolsList: List<AllToolsInfoListDTO.ToolsList>) {
        // An empty result is ignored, so a failed or empty load keeps the groups already on
        // screen.
        if (allToolsList.isEmpty()) {
            return
        }
        mData.clear()
        mData.addAll(allToolsList)
        eachListCount.clear()
        allToolsList.forEach {
            eachListCount.add(it.mobileBusinessToolsList.size)
        }
        positionArr.clear()
        positionArr.add(0)
        for (i in 0..(eachListCount.size -2)) {
            // Each title position is the previous title position plus that group's size plus one
            // for the title; sizes [3,2,4] give [0,4,7]. With one group the range 0..-1 is empty
            // and the list stays [0].
            positionArr.add(i + 1, positionArr[i] + eachListCount[i] + 1)
        }
        allToolsAdapter?.notifyDataSetChanged()
    }

    private fun setHeaderViewData(mineData: MineData) {
        this.mineData = mineData
        headerView?.bindData(mineData)
    }

    private fun showHeaderView() {
        // The header is created only once and reused, so it keeps its state between edit sessions.
        if (headerView == null) {
            headerView = ToolsHeaderView(context, null)
        }

        val layoutParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParam.topMargin = Utils.getStatusBarHeight(context)
        // Index 0 puts the header above every other child; the top margin keeps it below the
        // status bar.
        container?.addView(headerView, 0, layoutParam)
        mineData?.let { headerView?.bindData(it) }
        // Re-applies the cached page data and unread count, which may have arrived while the
        // header was detached.
        if (unreadMsgCount != 0 && headerView != null) {
            unreadMsgCount?.let { headerView?.updateUnreadCount(it) }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateStatus(status: AllToolsStatus) {
        toolsStatus = status
        allToolsAdapter?.status = status
        // A full refresh, because the status changes how every cell is drawn (e.g. add buttons in
        // edit mode).
        allToolsAdapter?.notifyDataSetChanged()

        //更新首页展开布局
        openHomeToolsShowAdapter.status = status
        openHomeToolsShowAdapter.setData(homeToolsData)

        // The collapsed strip is hidden during edit, so it is refreshed only on returning to
        // NORMAL.
        if (toolsStatus == AllToolsStatus.NORMAL) {
            homeToolsRVAdapter?.notifyDataSetChanged()
        }
    }

    private fun showRotationAnim(view : View?, start : Float, end : Float) {
        view?.apply {
            // Stored in a field so onDetachedFromWindow can cancel a rotation that is still
            // running.
            animator = ObjectAnimator.ofFloat(view, "rotation", start, end)
            animator?.duration = 200
            animator?.start()
        }
    }

    private fun showTitleBar() {
        val layoutParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParam.topMargin = Utils.getStatusBarHeight(context)
        // A new title bar is created on every call; changeStatusToNormal removes the previous one
        // before showing the next.
        toolsTitleBar = AllToolsTitleBar(context)
        container?.addView(toolsTitleBar, 0, layoutParam)
        toolsTitleBar?.setOnClickListener(object : AllToolsTitleBar.OnButtonClickListener { //设置标题栏回调
            override fun cancelClick() {
                homeToolsData.clear()
                // Drops the edits by restoring the snapshot taken in setHomeToolsData.
                homeToolsData.addAll(homeToolsDataCopy)
                changeStatusToNormal()
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun finishClick() {
                // Takes the adapter's list, which reflects drag reordering and deletions, as the
                // list to save.
                homeToolsData = openHomeToolsShowAdapter.getHomeData() as ArrayList<ToolsModel>
                ToastUtils.showInCenterLong(context,context.getString(R.string.asc_minisite_save_success))
                saveHomeTools(homeToolsData)
                changeStatusToNormal()
                sendBroadCastToHome()
            }

            override fun backClick() {
                val activity = getActivity(context)
                // Back is forwarded to the activity that hosts this view's context, if one is
                // found.
                activity?.onBackPressed()
            }
        })
    }

    private fun updateTitleBarText(count: Int) {
        title?.apply {
            // Joins the localized title with "count/max", e.g. title + "5/7".
            text = android.text.TextUtils.concat(title?.resources?.getText(R.string.asc_tool_home_title), "$count/$maxHomeToolsCount")
        }
    }

    /**
     * 初始化数据
     * @param activity activity
     */
    fun initData(activity: ComponentActivity) {
        //注册全部工具数据变化回调
        allToolsViewModel = ViewModelProvider(activity).get(AllToolsViewModel::class.java)
        // Observers are bound to the activity lifecycle; a non-null result also stops the refresh
        // spinner started by a pull.
        allToolsViewModel.allToolsList.observe(activity,{
            if (it != null) {
                refresh?.isRefreshing = false
                setAllToolsData(it)
            }
        })
        allToolsViewModel.getALLToolsList()

        //注册首页工具数据变化回调
        homeViewModel = ViewModelProvider(activity).get(HomeToolsViewModel::class.java)
        homeViewModel.customTools.observe(activity, {
            if (it != null) {
                setHomeToolsData(it)
            }
        })
        // Read once now; if the value is not loaded yet, setHomeToolsData applies it when the list
        // arrives.
        val maxCount = homeViewModel.maxCustomToolsCount.value
        if (maxCount != null) {
            maxHomeToolsCount = maxCount
            allToolsAdapter?.maxCount = maxCount
        }
        homeViewModel.recommendTools.observe(activity, {
            if (it != null) {
                // Refilled in place because the all-tools adapter holds this same list object.
                recommendTools.clear()
                recommendTools.addAll(it)
            }
        })
        homeViewModel.loadHomeToolsInfo()

        //注册mine header数据变化回调
        mineViewModel = ViewModelProvider(activity).get(MineViewModel::class.java)
        mineViewModel.pageData.observe(activity,{
            setHeaderViewData(it)
        })
        mineViewModel.loadPageData()

        //注册消息数据变化回调
        mineViewModel.unreadMsgCount.observe(activity, {
            updateUnreadCount(it)
        })
        mineViewModel.loadUnreadMsgData()
    }

    /**
     * The count is cached even when no header exists, so showHeaderView can apply it later.
     */
    private fun updateUnreadCount(unreadMsgCount : Int) {
        this.unreadMsgCount = unreadMsgCount
        headerView?.updateUnreadCount(unreadMsgCount)
        headerView?.requestLayout()
    }

    private fun saveHomeTools(data: ArrayList<ToolsModel>) {
        homeViewModel.saveHomeToolsId(data)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels a running fold animation so it does not keep the detached view animating.
        if (animator != null && animator?.isRunning() == true) {
            animator?.cancel()
        }
    }
}
