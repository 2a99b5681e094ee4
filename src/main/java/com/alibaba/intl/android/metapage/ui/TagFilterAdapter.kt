/*
 * Binds a list of TagInfo to tag chips; the selected state is each TagInfo's active flag, which
 * this adapter changes in place. selectedTag toggles with a single choice, switchTagSelectedState
 * toggles with multiple choices, and getSelectedTagList returns the tags that are currently
 * active.
 */
package com.alibaba.intl.android.metapage.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.vo.TagInfo

class TagFilterAdapter(
    private val tagList: List<TagInfo>
) : RecyclerView.Adapter<TagFilterAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTagName: TextView = itemView.findViewById(R.id.tv_tag_name)
    }

    /**
     * Created on first bind with the tag text size and a bold typeface, then reused to measure
     * every label.
     */
    private var mPaint: Paint? = null

    fun getSelectedTagList() = tagList.filter { it.active }

    fun selectedTag(position: Int) {
        if (position < 0 || position >= itemCount)
            return

        // All tags are cleared before the tapped tag's previous state is inverted, so tapping the
        // active tag leaves no tag active. The whole list is refreshed because the previously
        // active row can be anywhere.
        val tagSelected = tagList[position].active
        tagList.forEach {
            it.active = false
        }
        tagList[position].active = !tagSelected
        notifyDataSetChanged()
    }

    fun switchTagSelectedState(position: Int) {
        if (position < 0 || position >= itemCount)
            return

        tagList[position].active = !tagList[position].active
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (mPaint == null) {
            mPaint = Paint().apply {
                textSize = holder.itemView.context.resources.getDimension(R.dimen.tag_filter_text_size)
            }
            mPaint?.typeface = Typeface.DEFAULT_BOLD
        }

        val tagInfo = tagList[position]
        holder.tvTagName.text = tagInfo.tagName

        // The width is measured in bold whatever the state. For example, 100 px of text with 12 px
        // padding gives a minimum width of 110 + 24 = 134, so the chip keeps its width when it
        // switches to bold.
        val textWidth = (mPaint?.measureText(tagInfo.tagName) ?: 0f).toInt()
        val contentWidth = (textWidth * 1.1 + holder.itemView.context.resources.getDimension(R.dimen.tag_filter_padding) * 2).toInt()
        holder.tvTagName.minWidth = contentWidth

        holder.tvTagName.isSelected = tagInfo.active
        holder.tvTagName.typeface = if (tagInfo.active)
            Typeface.DEFAULT_BOLD
        else
            Typeface.DEFAULT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_tag_filter_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = tagList.size

}
