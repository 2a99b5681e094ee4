/*
 * Hosts the horizontal short video strip inside a feed item. The constructor sets the layout
 * manager and the spacing decoration once. Each bindData call swaps in a new
 * HeadlineShortVideoAdapter over the given data, so the decoration reads the new item count on the
 * next layout.
 */
package com.taobao.daldafen.desktop.headline.holder.shortvideo

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineShortVideoVO
import com.taobao.daldafen.desktop.headline.holder.FlowItemHolder

class HeadlineShortVideoItemHolder(parent: ViewGroup) :
    FlowItemHolder<HeadlineShortVideoVO>(R.layout.headline_short_video_item, parent) {
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_short_video)
    /**
     * Horizontal and not reversed, so adapter position 0 is the leftmost card.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    init {
        recyclerView.run {
            layoutManager = this@HeadlineShortVideoItemHolder.layoutManager
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Every card gets 6dp on both sides, so neighbouring cards sit 12dp apart. At
                    // density 3, each side is 18 pixels.
                    outRect.left = (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                    ) + 0.5).toInt()
                    outRect.right = (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                    ) + 0.5).toInt()

                    // wider outer margins for the first and last cards
                    val itemPosition = parent.getChildAdapterPosition(view)
                    // The first card's left offset is raised to 20dp, and the last card's right
                    // offset is raised the same way, so the strip starts and ends 20dp from its
                    // edges. With a single card, both apply to it.
                    if (itemPosition == 0) {
                        outRect.left = (TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                        ) + 0.5).toInt()
                    }
                    // The last position is taken from the layout manager's item count, which
                    // follows whichever adapter is currently set.
                    if (parent.layoutManager != null && itemPosition == parent.layoutManager!!.itemCount - 1) {
                        outRect.right = (TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                        ) + 0.5).toInt()
                    }
                }
            })
        }
    }

    override fun bindData(data: HeadlineShortVideoVO, channelId: String, position: Int) {
        recyclerView.adapter = HeadlineShortVideoAdapter(data)
    }
}
