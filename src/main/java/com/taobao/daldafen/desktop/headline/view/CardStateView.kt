/*
 * Status row for a headline card that shows a top tag and a view count from a HeadlineCardStateVO,
 * each toggled on its own.
 */
package com.taobao.daldafen.desktop.headline.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineCardStateVO
import com.taobao.daldafen.desktop.mine.v4.tools.inflate

class CardStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Sits before the findViewById properties so the layout exists when they initialize.
     */
    init {
        inflate(context, R.layout.headline_card_state_view, this, true)
    }

    private val topTag: TextView = findViewById(R.id.tv_card_top_tag)
    private val viewCount: TextView = findViewById(R.id.tv_view_count)

    fun setStateData(data: HeadlineCardStateVO) {
        topTag.isVisible = data.isTop
        // A count of 0 or less hides the label, yet its text is still formatted from
        // headline_view_count with the count.
        viewCount.isVisible = data.viewCount > 0
        viewCount.text =
            String.format(viewCount.resources.getString(R.string.headline_view_count), data.viewCount)
    }
}
