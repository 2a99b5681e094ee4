/*
 * Shows a page's list of ItemInfo rows in a RecyclerView, with an optional trailing load-more
 * footer. setData, addData and insertData keep only items that pass isValidForVisible and then
 * number them with buildIndex. getItemViewType sorts each row into a header, empty, error or
 * normal item, and treats any position past the data as the footer. Special rows get their
 * component from IPageComponentBuilder on every bind. Normal items render at once and may then
 * start an async request whose result is merged into the item's content and re-rendered. In a
 * staggered grid, every non-item row spans the full width.
 */
package com.alibaba.intl.android.metapage.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.component.BaseComponent
import com.alibaba.intl.android.metapage.component.ComponentLayout
import com.alibaba.intl.android.metapage.component.IPageComponentBuilder
import com.alibaba.intl.android.metapage.util.CachePolicy
import com.alibaba.intl.android.metapage.util.LogUtils
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.ModuleInfo
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.Resource
import com.alibaba.intl.android.metapage.vo.Status
import com.alibaba.intl.android.metapage.vo.call
import com.alibaba.intl.android.metapage.vo.getBooleanProperty
import com.alibaba.intl.android.metapage.vo.getProperty
import com.alibaba.intl.android.metapage.vo.spanCount
import com.alibaba.intl.android.metapage.vo.isEmpty
import com.alibaba.intl.android.metapage.vo.isError
import com.alibaba.intl.android.metapage.vo.isValidForVisible

/**
 * showLoadMore decides whether a footer row can be appended. pageComponentBuilder creates every
 * row's component.
 */
class ItemAdapter constructor(
    private val pageInfo: PageInfo,
    private val pageComponentBuilder: IPageComponentBuilder,
    private val showLoadMore: Boolean
) : RecyclerView.Adapter<ItemAdapter.BaseViewHolder>() {
    /**
     * View type codes. TYPE_BOTTOM is returned for any position at or past the end of mData, which
     * can only be the footer.
     */
    companion object {
        private const val TYPE_ITEM = 1
        private const val TYPE_BOTTOM = 2
        private const val TYPE_EMPTY = 3
        private const val TYPE_ERROR = 4
        private const val TYPE_HEADER = 5
    }

    /**
     * Stop keeps the footer row counted but hidden, Loading shows it, and End drops it from
     * getItemCount.
     */
    enum class BottomViewState {
        Stop, Loading, End
    }

    /**
     * Holds only visible items, in display order. Each item's indexInList and indexInModule are
     * rewritten by buildIndex whenever the list changes.
     */
    private val mData: MutableList<ItemInfo> = mutableListOf()
    private var mBottomViewState = BottomViewState.Stop

    /**
     * A null list clears the adapter. All indices are rebuilt and the whole list is redrawn.
     */
    fun setData(dataList: List<ItemInfo>?) {
        mData.clear()
        dataList?.let {
            mData.addAll(dataList.filter { itemInfo ->
                itemInfo.isValidForVisible()
            })
        }
        buildIndex(0, mData.size)
        notifyDataSetChanged()
    }

    /**
     * The position comes from equals-based indexOf, so the first equal item is the one refreshed.
     */
    fun updateData(itemInfo: ItemInfo) {
        val pos = mData.indexOf(itemInfo)
        notifyItemChanged(pos)
    }

    /**
     * Appends the visible items and continues module numbering from the previous last item.
     * Example: 5 existing and 3 new valid items give buildIndex(5, 8) and
     * notifyItemRangeInserted(5, 3).
     */
    fun addData(dataList: List<ItemInfo>) {
        val newData = dataList.filter { itemInfo ->
            itemInfo.isValidForVisible()
        }
        mData.addAll(newData)
        buildIndex(mData.size - newData.size, mData.size)
        // The list was empty before this call, so the footer row may appear now as well; a full
        // refresh covers both changes.
        if (mData.size == newData.size) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(mData.size - newData.size, newData.size)
        }
    }

    /**
     * Prepending shifts every existing position, so indices are rebuilt from 0 for the whole list.
     * A null list does nothing.
     */
    fun insertData(dataList: List<ItemInfo>?) {
        dataList?.let {
            val newData = dataList.filter { itemInfo ->
                itemInfo.isValidForVisible()
            }
            mData.addAll(0, newData)
            buildIndex(0, mData.size)
            notifyItemRangeInserted(0, newData.size)
        }
    }

    /**
     * Read-only view of the live backing list, so it reflects later changes.
     */
    val data: List<ItemInfo>
        get() = mData

    /**
     * count is read before the state changes, so it reflects whether the footer row was shown
     * under the old state. The state is stored even when showLoadMore is false, so footerState
     * still reports it.
     */
    var footerState: BottomViewState
        get() = mBottomViewState
        set(state) {
            val oldState = mBottomViewState
            val count = itemCount
            mBottomViewState = state
            if (!showLoadMore) {
                return
            }
            if (state != oldState) {
                // Example: 4 items with the footer shown give count 5, so moving to End removes
                // position 4, the footer.
                if (oldState != BottomViewState.End && state == BottomViewState.End) {
                    notifyItemRemoved(count - 1)
                } else if (oldState == BottomViewState.End && state != BottomViewState.End) {
                    notifyItemInserted(count)
                } else {
                    // A Stop and Loading switch keeps the row but redraws it, because only its
                    // visibility changes.
                    notifyItemRangeChanged(count - 1, 1)
                }
            }
        }

    override fun getItemViewType(position: Int): Int {
        return if (position < mData.size) {
            val info = mData[position]
            when {
                "ListHeaderCell" == info.customCellType -> {
                    // 如果模块声明 customCell 类型为 HeaderViewHolder，则优先走该类型的 ViewHolder 用于承载模块样式
                    TYPE_HEADER
                }
                // Empty is checked before error, so an item that reports both gets the empty row.
                info.isEmpty() -> {
                    TYPE_EMPTY
                }
                info.isError() -> {
                    TYPE_ERROR
                }
                else -> TYPE_ITEM
            }
        } else {
            TYPE_BOTTOM
        }
    }

    /**
     * The footer adds one row only while load-more is enabled, not ended, and at least one item
     * exists. Example: 3 items in the Loading state give 4.
     */
    override fun getItemCount(): Int {
        return if (showLoadMore && mBottomViewState != BottomViewState.End && mData.isNotEmpty()) mData.size + 1
        else mData.size
    }

    /**
     * Unknown view types fall back to a normal item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_ITEM -> ItemViewHolder(parent.context, pageInfo.pageMode)
            TYPE_BOTTOM -> BottomViewHolder(parent.context)
            TYPE_EMPTY -> EmptyViewHolder(parent.context)
            TYPE_ERROR -> ErrorViewHolder(parent.context)
            TYPE_HEADER -> HeaderViewHolder(parent.context)
            else -> ItemViewHolder(parent.context, pageInfo.pageMode)
        }
    }

    /**
     * Normal items go through the component builder with async refresh. The footer only updates
     * its visibility state.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            loadItemViewWithAsyncRequest(holder, mData[position])
        } else if (holder is BottomViewHolder) {
            holder.changeBottomState(mBottomViewState)
        } else {
            (holder.itemView as ViewGroup).removeAllViews()
            // 加载非通用 component
            var component: BaseComponent? = null
            // Special rows are cleared and rebuilt on every bind. If the builder returns null, the
            // row stays empty.
            if (holder is HeaderViewHolder) {
                component = pageComponentBuilder.buildHeaderComponent(holder.itemView.context, pageInfo, mData[position])
            } else if (holder is EmptyViewHolder) {
                component = pageComponentBuilder.buildEmptyComponent(holder.itemView.context, pageInfo, mData[position])
            } else if (holder is ErrorViewHolder) {
                component = pageComponentBuilder.buildErrorComponent(holder.itemView.context, pageInfo, mData[position])
            }
            component?.let {
                (holder.itemView as ViewGroup).addView(it)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        // Only staggered grids have per-item span control, so other layout managers are left
        // untouched.
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            val position = holder.layoutPosition
            // 处理单列显示
            // 非普通模块一定要占满整行，普通模块根据 spanCount 判断是否占满整行
            val itemViewType = getItemViewType(position)
            if (itemViewType != TYPE_ITEM) {
                lp.isFullSpan = true
            } else {
                // The size check guards the mData lookup. A normal item shares its row when
                // spanCount exceeds 1; for example, spanCount 2 is not full span and spanCount 1
                // is.
                lp.isFullSpan = !(position >= mData.size || mData[position].spanCount > 1)
            }
        }
    }

    /**
     * The item renders first with its current content. Only when the item supplies an async
     * request is a call made.
     */
    private fun loadItemViewWithAsyncRequest(holder: BaseViewHolder, itemInfo: ItemInfo) {
        // 加载模块 component
        loadItemView(holder, itemInfo)
        // 异步刷新模块tag
        val asyncMtopRequest = itemInfo.getAsyncRequest(pageInfo)
        if (asyncMtopRequest != null) {
            LogUtils.logd(
                holder.itemView.context, pageInfo,
                "start async reload info: " + itemInfo.moduleInfo.moduleName + "[" + itemInfo.indexInModule +
                        "], api: " + itemInfo.moduleInfo.getProperty("apiName")
            )
            // Caching is used only when the item's asyncDataCache property is true, and the
            // default is no cache.
            val asyncResponse = asyncMtopRequest.call(
                id = pageInfo.id,
                context = holder.itemView.context,
                policy = if (itemInfo.getBooleanProperty(
                        "asyncDataCache", false
                    )
                ) CachePolicy.CACHE_ENABLE else CachePolicy.CACHE_FORBIDDEN,
                runtimeParams = itemInfo.getRenderData(pageInfo.runtimeParams),
                floorName = itemInfo.moduleInfo.id,
                pageName = pageInfo.page,
                opData = itemInfo.moduleInfo.jsonData?.getJSONObject("opData"),
                traceArgs = pageInfo.buildTraceArgs()
            ) { mtopResponse ->
                when (mtopResponse.status) {
                    Status.SUCCESS -> {
                        LogUtils.logd(
                            holder.itemView.context, pageInfo,
                            "async reload info success: " + itemInfo.moduleInfo.moduleName + "[" +
                                    itemInfo.indexInModule + "]"
                        )
                    }
                    Status.ERROR -> {
                        LogUtils.loge(
                            holder.itemView.context, pageInfo,
                            "async reload info failed: " + itemInfo.moduleInfo.moduleName + "[" +
                                    itemInfo.indexInModule + "], error: {" + mtopResponse.code + "::" + mtopResponse.message + "}"
                        )
                    }
                    else -> {
                    }
                }
                Resource(mtopResponse.status, mtopResponse.data?.data, mtopResponse.code, mtopResponse.message)
            }
            // The observer stays attached through non-terminal emissions and detaches itself after
            // SUCCESS or ERROR. Data carried by any emission is still applied.
            asyncResponse?.observeForever(object : Observer<Resource<JSONObject?>> {
                override fun onChanged(asyncResult: Resource<JSONObject?>?) {
                    if (asyncResult?.status == Status.SUCCESS || asyncResult?.status == Status.ERROR) {
                        asyncResponse.removeObserver(this)
                    }
                    asyncResult?.data?.let { asyncData ->
                        val moduleData = ModuleInfo.parseModuleResult(asyncData)
                        // Parsed fields are merged into existing content, and keys that already
                        // exist are overwritten. When there is no content yet, the parsed object
                        // becomes the content.
                        moduleData?.let { it ->
                            itemInfo.content = (
                                if (itemInfo.content != null) {
                                    itemInfo.content?.let { content ->
                                        content.putAll(it)
                                        content
                                    }
                                } else {
                                    it
                                }
                            )
                            // The holder may have been recycled for another row while the request
                            // ran. It is redrawn only if its current position still holds this
                            // exact ItemInfo instance.
                            if (mData.getOrNull(holder.bindingAdapterPosition) === itemInfo) {
                                loadItemView(holder, itemInfo)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * indexInList becomes the list position. indexInModule counts from 0 within each run of
     * consecutive items sharing the same ModuleInfo instance, compared by identity. Example:
     * existing [A0, A1] plus appended [A, B] gives startIndex 2, so the new A gets 2 and B gets 0.
     */
    private fun buildIndex(startIndex: Int, endIndex: Int) {
        var currentModuleInfo: ModuleInfo? = if (startIndex > 0) mData[startIndex - 1].moduleInfo else null
        // Recovers where the preceding run began. Example: if the previous item is at 1 with
        // indexInModule 1, then baseIndex is 0. A value of -1 forces a new run at i = 0 via the
        // module check.
        var baseIndex: Int = if (startIndex > 0) (startIndex - 1) - mData[startIndex - 1].indexInModule else -1

        for (i in startIndex until endIndex) {
            mData[i].indexInList = i
            if (currentModuleInfo !== mData[i].moduleInfo) {
                baseIndex = i
                currentModuleInfo = mData[i].moduleInfo
            }
            mData[i].indexInModule = i - baseIndex
        }
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * In page mode, the item view fills its parent.
     */
    class ItemViewHolder(context: Context, pagerMode: Boolean) : BaseViewHolder(ComponentLayout(context)) {
        init {
            if (pagerMode) {
                itemView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /**
     * The footer is inflated without a parent, so its layout params are set explicitly in init.
     */
    class BottomViewHolder(context: Context) : BaseViewHolder(
        LayoutInflater.from(context).inflate(R.layout.metapage_item_footer_load_more, null)
    ) {
        private val progress: ProgressBar?
        private val loadingTv: TextView?

        init {
            itemView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            progress = itemView.findViewById(R.id.pull_to_refresh_progress)
            loadingTv = itemView.findViewById(R.id.item_load_more_icon_finish)
        }

        fun changeBottomState(state: BottomViewState) {
            // If either view is missing from the layout, state changes are ignored.
            if (progress == null || loadingTv == null) {
                return
            }
            when (state) {
                BottomViewState.Stop -> itemView.visibility = View.GONE
                BottomViewState.Loading -> {
                    progress.visibility = View.VISIBLE
                    loadingTv.visibility = View.VISIBLE
                    itemView.visibility = View.VISIBLE
                    loadingTv.setText(R.string.messenger_public_loadingmore)
                }
                BottomViewState.End -> {
                    progress.visibility = View.GONE
                    loadingTv.visibility = View.GONE
                    itemView.visibility = View.GONE
                }
            }
        }
    }

    class EmptyViewHolder constructor(context: Context) : BaseViewHolder(ComponentLayout(context))
    class ErrorViewHolder constructor(context: Context) : BaseViewHolder(ComponentLayout(context))
    class HeaderViewHolder constructor(context: Context) : BaseViewHolder(ComponentLayout(context))

    /**
     * An existing child component is offered for reuse only when it is bound to this same ItemInfo
     * instance. The view tree is replaced only when the builder returns a different component. A
     * null result clears the row.
     */
    internal fun loadItemView(holder: BaseViewHolder, itemInfo: ItemInfo) {
        var oldComponent = ViewUtils.getChildInstance(holder.itemView, BaseComponent::class.java)
        if (oldComponent != null && oldComponent.itemInfo !== itemInfo) {
            oldComponent = null
        }
        val component = pageComponentBuilder.buildComponent(holder.itemView.context, pageInfo, itemInfo, oldComponent)
        if (component != null) {
            if (oldComponent != component) {
                (holder.itemView as ViewGroup).removeAllViews()
                (holder.itemView as ViewGroup).addView(component)
            }
        } else {
            (holder.itemView as ViewGroup).removeAllViews()
        }
    }

    /**
     * pageParams values are written as strings into pageInfo.runtimeParams, which changes the
     * shared page params for later requests. If runtimeParams is null, pageParams is ignored and
     * the request is built with null.
     */
    fun reloadViewHolderView(holder: BaseViewHolder, itemInfo: ItemInfo, pageParams: JSONObject) {
        val mergeParams = pageInfo.runtimeParams
        if (mergeParams != null) {
            val keys = pageParams.keys
            for (key in keys) {
                val value = pageParams.getString(key)
                mergeParams[key] = value
            }
        }
        val mtopRequest = itemInfo.moduleInfo.getRequest(mergeParams)
        if (mtopRequest != null) {
            // The reload always bypasses the cache.
            val asyncResponse = mtopRequest.call(
                id = pageInfo.id,
                context = holder.itemView.context,
                policy = CachePolicy.CACHE_FORBIDDEN,
                runtimeParams = mergeParams,
                floorName = itemInfo.moduleInfo.id,
                pageName = pageInfo.page,
                opData = itemInfo.moduleInfo.jsonData?.getJSONObject("opData"),
                traceArgs = pageInfo.buildTraceArgs()
            ) { mtopResponse ->
                Resource(mtopResponse.status, mtopResponse.data?.data, mtopResponse.code, mtopResponse.message)
            }
            asyncResponse?.observeForever(object : Observer<Resource<JSONObject?>> {
                override fun onChanged(asyncResult: Resource<JSONObject?>?) {
                    if (asyncResult?.status == Status.SUCCESS || asyncResult?.status == Status.ERROR) {
                        asyncResponse.removeObserver(this)
                    }
                    // Unlike the async refresh, the parsed result replaces the content outright.
                    // The holder is redrawn without checking that it still shows this item.
                    asyncResult?.data?.let { asyncData ->
                        ModuleInfo.parseModuleResult(asyncData)?.let { it ->
                            itemInfo.content = (it)
                            loadItemView(holder, itemInfo)
                        }
                    }
                }
            })
        }
    }
}
