/*
 * Feeds a RecyclerView with a sectioned tools list in which each entry of allToolList becomes a
 * title row followed by one row per tool, and positionArr holds the adapter positions of the title
 * rows. getItemViewType marks those positions as titles. getColumByPosition and getRawByPosition
 * turn any other position into a section index and an index within that section. In EDIT status, a
 * tap on a tool not found in homeToolsList or recommendTools builds a
 * HomeToolsInfoListDTO.ToolsModel for the OnItemChanged listener, limited by maxCount. In NORMAL
 * status a tap opens the tool's landing page, and a list passed to setHomeToolsList is used from
 * the next bind or click on.
 */
package com.taobao.daldafen.desktop.tools.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.alisupplier.utils.ToastUtils
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import com.taobao.daldafen.desktop.tools.data.AllToolsInfoListDTO
import com.taobao.daldafen.desktop.tools.data.HomeToolsInfoListDTO

/**
 * positionArr is expected in ascending order and in step with the sections of allToolList, since
 * the same section index is used to read both lists.
 */
class AllToolsRVAdapter(
    private val context: Context,
    var status: AllToolsStatus,
    private val allToolList: List<AllToolsInfoListDTO.ToolsList>,
    private var homeToolsList: List<HomeToolsInfoListDTO.ToolsModel>,
    private val recommendTools: List<HomeToolsInfoListDTO.ToolsModel>,
    var maxCount: Long,
    private val positionArr: List<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set through setOnItemChangedListener; while it is null, tools added in edit mode are not
     * reported anywhere.
     */
    private var listener: OnItemChanged? = null

    interface OnItemChanged{
        fun onItemAdded(tool: HomeToolsInfoListDTO.ToolsModel)
    }

    /**
     * onCreateViewHolder compares view types with the ordinals of these constants, not with the
     * constructor values.
     */
    enum class ItemType(type: Int){
        TypeTitle(0),
        TypeTools(1)
    }

    /**
     * Linear scan comparing ids with TextUtils.equals; a match makes the tool appear as already
     * added in edit mode.
     */
    private fun containInHomeTools(toolId: String): Boolean{
        homeToolsList.forEachIndexed { _, item ->
            if (TextUtils.equals(toolId, item.toolId)){
                return true
            }
        }
        return false
    }

    /**
     * Same scan over recommendTools, so recommended tools also count as already present.
     */
    private fun containInRecommendTools(toolId: String): Boolean{
        recommendTools.forEachIndexed { _, item ->
            if (TextUtils.equals(toolId, item.toolId)){
                return true
            }
        }
        return false
    }

    class TitleHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(inflate(parent.context, R.layout.tools_rv_title_item, parent, false)){
            val title: TextView = itemView.findViewById(R.id.item_title)
    }

    class ToolsHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(inflate(parent.context, R.layout.tools_rv_item, parent, false)){
            val imageView: ImageView = itemView.findViewById(R.id.ic_item)
            val editIcon: ImageView = itemView.findViewById(R.id.ic_item_edit)
            val title: TextView = itemView.findViewById(R.id.title_item_tool)
            init {
                // Hidden by default; only the edit-mode branch for tools not yet added shows it.
                editIcon.visibility = View.GONE
            }
    }

    /**
     * Finds the first entry of positionArr larger than position and steps back one, or uses the
     * last section if none is larger. With positionArr [0, 4, 7], position 5 stops at 7 (index 2)
     * and returns 1, and position 8 finds none and returns 2.
     */
    private fun getColumByPosition(position: Int): Int{
        if (position == 0) return 0
        var colum = positionArr.size

        for (i in positionArr){
            if (position < i) {
                colum = positionArr.indexOf(i)
                break
            }
        }
        return colum - 1
    }

    /**
     * Offset inside the section after its title row: with positionArr [0, 4, 7], position 5 gives
     * 5 - (4 + 1) = 0.
     */
    private fun getRawByPosition(position: Int): Int{
        val colum = getColumByPosition(position)
        return position - (positionArr[colum] + 1)
    }

    /**
     * Each section with a non-null tools list adds its tools plus one title row, and a section
     * with a null list adds nothing; lists of 3 and 2 tools give 4 + 3 = 7.
     */
    override fun getItemCount(): Int {
        var count = 0
        allToolList.forEach { itemList ->
            count = itemList.mobileBusinessToolsList?.let { count + it.size +1 } ?: count
        }

        return count
    }

    /**
     * Returns 0 (title) for any position listed in positionArr and 1 otherwise, which matches the
     * ItemType ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        var ret = 1
        positionArr.forEach {
            if (it == position) {
                ret = 0
                return@forEach
            }
        }

        return ret
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleHolder){
            // The title's section is the index of its own position in positionArr.
            val colum = positionArr.indexOf(position)
            if (colum < allToolList.size) {
                holder.title?.text = allToolList[colum].title
                if (allToolList[colum].mobileBusinessToolsList != null ){
                    holder.title.visibility = if (allToolList[colum].mobileBusinessToolsList?.isNotEmpty() == true) View.VISIBLE else View.GONE
                }
            }
         } else if (holder is ToolsHolder){
             val colum = getColumByPosition(position)
             val raw = getRawByPosition(position)

            if (colum < allToolList.size) {
                // The list is asserted non-null, so any section that has tool rows must carry a
                // list.
                if (raw < allToolList[colum].mobileBusinessToolsList!!.size) {
                    val item: AllToolsInfoListDTO.ToolsList.ToolsModel? =
                        allToolList[colum].mobileBusinessToolsList!![raw]
                    item?.iconUrl?.let {holder.imageView.loadNetUrl(it) }
                    holder.title.text = item?.title

                    // 编辑模式
                    if (status === AllToolsStatus.EDIT) {
                        holder.imageView.isClickable = false
                        holder.title.isClickable = false
                        // Tools already on the home or recommended list are dimmed and get no edit
                        // icon.
                        if (item?.toolId?.let { containInHomeTools(it) } == true ||
                            item?.toolId?.let { containInRecommendTools(it) } == true) {
                            holder.editIcon.visibility = View.GONE
                            holder.itemView.alpha = 0.5f
                            holder.itemView.isClickable = false
                        } else {
                            holder.itemView.isClickable = false
                            holder.itemView.alpha = 1.0f
                            holder.editIcon.visibility = View.VISIBLE
                            holder.itemView.setOnClickListener {
                                // The limit uses the list last passed to this adapter; adding a
                                // tool here does not grow homeToolsList until setHomeToolsList is
                                // called.
                                if (homeToolsList.size >= maxCount) {
                                    ToastUtils.showInCenterLong(context, holder.itemView.resources.getString(R.string.asc_tool_limit))
                                } else {
                                    holder.editIcon.visibility = View.GONE
                                    holder.itemView.alpha = 0.5f
                                    // Dropping the listener keeps this row from adding the same
                                    // tool a second time.
                                    holder.itemView.setOnClickListener(null)
                                    val model = HomeToolsInfoListDTO.ToolsModel()
                                    model.business = false
                                    model.action = item?.landingPageUrl
                                    model.toolId = item?.toolId
                                    model.title = item?.title
                                    model.iconUrl = item?.iconUrl
                                    listener?.onItemAdded(model)
                                    // The reported index is position - colum + 1, so position 5 in
                                    // section 1 reports 5.
                                    holder.itemView.bindTrackInfo(
                                        "page_tool", "addTool", (position - colum + 1).toString(),
                                        mapOf<String, String>("id" to item?.toolId.toString())
                                    )
                                    holder.itemView.bindViewOnClick()
                                }
                            }
                        }

                    } else {
                        // A recycled holder may come from edit mode, so the edit icon and alpha
                        // are reset here.
                        holder.editIcon.visibility = View.GONE
                        holder.itemView.alpha = 1.0f
                        holder.itemView.bindTrackInfo(
                            "page_tool", "goDetail", (position - colum + 1).toString(),
                            mapOf<String, String>("id" to item?.toolId.toString())
                        )
                        // 普通模式
                        holder.itemView.setOnClickListener {
                            // Jumps only when landingPageUrl is non-null; the click is tracked
                            // either way.
                            item?.landingPageUrl?.let { item.landingPageUrl?.let { it1 -> schemaStrJump(it1) } }
                            holder.itemView.bindViewOnClick(true)
                        }
                    }
                }
            }

         }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TypeTitle's ordinal is 0, which is the value getItemViewType returns for title rows.
        if(viewType == ItemType.TypeTitle.ordinal){
            return TitleHolder(parent)
        } else {
            return ToolsHolder(parent)
        }
    }

    /**
     * Replaces only the reference; rows already bound keep their look until they are bound again.
     */
    fun setHomeToolsList(homeToolsList: List<HomeToolsInfoListDTO.ToolsModel>){
        this.homeToolsList = homeToolsList
    }

    fun setOnItemChangedListener(listener: OnItemChanged){
        this.listener = listener
    }
}
