/*
 * Shows one feed card holding a titled, horizontally scrolling strip of live previews and a "more"
 * link. The constructor attaches a horizontal layout manager and an item decoration that spaces
 * the strip's items. Each bindData call sets up the "more" link's arrow, tracking and click
 * handling, then installs a new adapter built from the bound data. All pixel sizes are converted
 * from dp using the system display metrics, and 0.5 is added so the cast to Int rounds to the
 * nearest pixel.
 */
package com.taobao.daldafen.desktop.headline.holder

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLivePreviewVO
import com.taobao.daldafen.desktop.headline.holder.live.HeadlineLivePreviewAdapter
import com.taobao.daldafen.desktop.headline.utils.setDrawableRightWithBounds
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump

class HeadlineLivePreviewVH(parent: ViewGroup) : FlowItemHolder<HeadlineLivePreviewVO>(R.layout.headline_live_preview_item, parent) {

    val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_live)
    val tvTitle: TextView = itemView.findViewById(R.id.tv_live_title)
    val tvMore: TextView = itemView.findViewById(R.id.tv_live_more)
    /**
     * Created on first access, which is the assignment in init, so each holder gets its own
     * manager.
     */
    val layoutManager by lazy {
        LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Loaded once per holder and reused on every bind. Its bounds are set to 14dp square; at
     * density 2.75 that is 38.5 + 0.5, cast to 39px. If the drawable cannot be loaded, the value
     * is null and no bounds are set.
     */
    private val arrowDrawable by lazy {
        ContextCompat.getDrawable(
            parent.context,
            R.drawable.ic_headline_right_arrow
        )?.also {
            val width = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics) + 0.5).toInt()
            val height = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics) + 0.5).toInt()
            it.setBounds(0, 0, width, height)
        }
    }

    init {
        recyclerView.layoutManager = layoutManager
        // Every item gets 6dp on each side, so neighbours sit 12dp apart, and the strip's outer
        // edges get 20dp instead. At density 2 that is 12px per side, and 40px at the two ends.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics) + 0.5).toInt()
                outRect.right = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics) + 0.5).toInt()
                // If the view has no adapter position, RecyclerView returns NO_POSITION (-1),
                // which matches neither edge check, so the item keeps 6dp on both sides.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.left = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics) + 0.5).toInt()
                }
                // The last index comes from the layout manager's item count. With a single item,
                // position 0 gets 20dp on both sides.
                parent.layoutManager?.let {
                    if (position == it.itemCount - 1) {
                        outRect.right = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics) + 0.5).toInt()
                    }
                }

            }
        })
    }

    /**
     * Runs on every bind, including for recycled holders. setOnClickListener replaces any earlier
     * listener rather than adding another one. channelId and position are not used here.
     */
    override fun bindData(data: HeadlineLivePreviewVO, channelId: String, position: Int) {
        tvMore.apply {
            compoundDrawablePadding = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics) + 0.5).toInt()
            setDrawableRightWithBounds(arrowDrawable)
            bindTrackInfo("page_headline", "preview_more", "1")
            // Opens the fixed schema first and only then reports the click.
            setOnClickListener {
                "enalibaba://supplier_educator_live_calendar".schemaStrJump()
                bindViewOnClick()
            }
        }
        // Swaps in a fresh adapter on every bind, so the strip shows only the current data's
        // previews.
        recyclerView.adapter = HeadlineLivePreviewAdapter(data)
    }

}
