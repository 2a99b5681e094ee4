/*
 * Renders a star-level card in a list holder, picking one of three layouts from the bound
 * CgsStarLevelItemData: threshold-not-reached, a normal layout with star icons and two ability
 * scores, or an empty state. bindData chooses the layout, then wires the card area so that a tap
 * jumps to data.action. The holder is reused across binds, so every layout sets the visibility of
 * the card view, bottom frame and empty layout, clears the star row and resets the title and its
 * typeface. Ability descriptions are formatted first and then get their percent figure colored.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.CgsStarLevelItemData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.dp2px
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import com.taobao.daldafen.desktop.mine.v4.view.CgsStarLevelCardView

import kotlin.math.roundToInt

/**
 * All views are looked up once when the holder is built, and each bind only changes their content
 * and visibility.
 */
class CgsStarLevelItemHolder(parent: ViewGroup) :
    ItemHolder<CgsStarLevelItemData>(R.layout.mine_v4_star_level_cgs, parent) {

    private val starIconRoot: LinearLayout =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_stars)
    private val title: TextView = itemView.findViewById(R.id.mine_v4_star_level_cgs_title)
    private val cgsCardView: CgsStarLevelCardView =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_card_view)
    private val bizTitle: TextView = itemView.findViewById(R.id.mine_v4_star_level_cgs_biz_title)
    private val bizScore: TextView = itemView.findViewById(R.id.mine_v4_star_level_cgs_biz_score)
    private val bizDesc: TextView = itemView.findViewById(R.id.mine_v4_star_level_cgs_biz_desc)
    private val tradeTitle: TextView =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_trade_title)
    private val tradeScore: TextView =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_trade_score)
    private val tradeDesc: TextView = itemView.findViewById(R.id.mine_v4_star_level_cgs_trade_desc)
    private val cardArea: ConstraintLayout =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_area)
    private val centerIcon: ImageView =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_center_icon)

    // Empty state views
    private val emptyStateLayout: LinearLayout =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_empty_state)
    private val emptyIcon: ImageView =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_empty_icon)
    private val emptyDesc: TextView =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_empty_desc)
    private val emptyButton: TextView =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_empty_button)
    private val bottomFrame: FrameLayout =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_bottom_frame)
    private val actionArea: LinearLayout =
        itemView.findViewById(R.id.mine_v4_star_level_cgs_action_area)


    /**
     * Matches a run of digits followed by a percent sign. Only the first match in a string is
     * used.
     */
    private val PERCENT_PATTERN = Regex("(\\d+)%")


    /**
     * Rebuilds the view's text as a span so the first percent figure is drawn orange. Empty text
     * returns early and leaves the view as it is.
     */
    private fun highlightPercent(textView: TextView, text: String) {
        if (text.isEmpty()) return

        val span = SpannableString(text)
        // The match range is inclusive but the span end is exclusive, hence last + 1. For "Beat
        // 85% of peers" the range is 5..7 and the span covers 5 to 8, which is exactly "85%".
        PERCENT_PATTERN.find(text)?.let { matchResult ->
            span.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6600")),
                matchResult.range.first,
                matchResult.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = span
    }

    /**
     * Set disabled title with a bold prefix
     */
    private fun setDisabledTitle(disabledTitleText: String?) {
        // The bold span covers only the characters of this prefix, so the appended title text
        // keeps normal weight.
        val prefix = itemView.context.getString(R.string.asc_mine_star_level)
        val text = prefix + disabledTitleText
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            prefix.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        title.text = spannableString
    }

    /**
     * Setup card area click handling
     */
    private fun setupCardAreaClick(data: CgsStarLevelItemData) {
        cardArea.apply {
            bindTrackInfo("page_mine", "go_star_detail")
            setOnClickListener {
                bindViewOnClick()
                schemaStrJump(data.action)
            }
            isClickable = true
        }
    }

    /**
     * Show empty state UI
     */
    private fun showEmptyState(data: CgsStarLevelItemData) {
        // Hide card view and bottom frame
        cgsCardView.visibility = View.GONE
        bottomFrame.visibility = View.GONE

        // Show empty state layout
        emptyStateLayout.visibility = View.VISIBLE

        // Removes star icons left over from an earlier normal bind of this reused holder.
        starIconRoot.removeAllViews()
        setDisabledTitle(data.titleText)
        // The other two layouts set a bold typeface. Resetting it here keeps the whole title from
        // turning bold, so only the prefix span stays bold.
        title.typeface = Typeface.DEFAULT

        // Set default icon and text for empty state
        emptyIcon.loadNetUrl("https://gw.alicdn.com/imgextra/i1/O1CN01W9LbOy1Cnl1Zhm2lU_!!6000000000126-2-tps-240-240.png")
        emptyDesc.text = itemView.context.getString(R.string.asc_mine_empty_desc)
        emptyButton.text = itemView.context.getString(R.string.asc_mine_empty_button)
        // The empty button only shows its text. Any listener left from earlier is removed and the
        // button stops taking clicks.
        emptyButton.setOnClickListener(null)
        emptyButton.isClickable = false
    }

    /**
     * Show normal state with stars and card view
     */
    private fun showNormalState(data: CgsStarLevelItemData) {
        // The bottom frame's visibility is not set here. It is decided further down by the ability
        // list check.
        cgsCardView.visibility = View.VISIBLE

        // Hide empty state layout
        emptyStateLayout.visibility = View.GONE

        // Show title and star icons
        title.text = String.format(
            itemView.context.getString(R.string.asc_mine_star_level_prefix),
            data.starLevel
        )
        title.typeface = Typeface.DEFAULT_BOLD

        starIconRoot.apply {
            removeAllViews()
            // Adds one 18dp icon per star level, so level 3 gives three icons. A level of 0 or
            // below makes the range empty and draws no icons. New ImageViews are created on every
            // bind, which is why the row is cleared first.
            for (i in 1..data.starLevel) {
                addView(ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        dp2px(context, 18f),
                        dp2px(context, 18f)
                    )
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadNetUrl("https://gw.alicdn.com/imgextra/i1/O1CN01SpvzRg25o283iM2Dp_!!6000000007572-2-tps-52-52.png")
                })
            }
        }

        // Bind data to card view
        cgsCardView.bindData(data.data)

        // Handle abilityList display (visibility and content at once)
        val abilityList = data.data.abilityList
        // Two slots, business and trade, are filled from entries 0 and 1. A list with fewer than
        // two entries hides the whole frame, and entries after the second are ignored.
        if (abilityList != null && abilityList.size > 1) {
            bottomFrame.visibility = View.VISIBLE

            // Populate ability data
            abilityList.getOrNull(0)?.let { ability ->
                bizTitle.text = ability.abilityName ?: ""
                // A missing score shows "-" instead of leaving the previous value in place.
                bizScore.text = ability.score ?: "-"
                // The beat rate arrives as a fractional string. For example "0.856" becomes 85.6,
                // which rounds to 86 before formatting. Text that does not parse leaves the
                // description empty.
                val beatRate = ability.cateLv2BeatRate?.toDoubleOrNull()
                bizDesc.text = if (beatRate != null) {
                    String.format(
                        itemView.context.getString(R.string.asc_mine_beat_rate_format),
                        (beatRate * 100).roundToInt()
                    )
                } else {
                    ""
                }
            }

            // The second entry fills the trade slot with the same rules as the first.
            abilityList.getOrNull(1)?.let { ability ->
                tradeTitle.text = ability.abilityName ?: ""
                tradeScore.text = ability.score ?: "-"
                val beatRate = ability.cateLv2BeatRate?.toDoubleOrNull()
                tradeDesc.text = if (beatRate != null) {
                    String.format(
                        itemView.context.getString(R.string.asc_mine_beat_rate_format),
                        (beatRate * 100).roundToInt()
                    )
                } else {
                    ""
                }
            }

            // The description is read back from the view after formatting. If the format produces
            // no digits-and-percent text, the text keeps its default color.
            highlightPercent(bizDesc, bizDesc.text.toString())
            highlightPercent(tradeDesc, tradeDesc.text.toString())
            
            // Load center icon
            centerIcon.loadNetUrl("https://gw.alicdn.com/imgextra/i4/O1CN010KSFBn1j6b1DILhvh_!!6000000004499-2-tps-60-60.png")
        } else {
            // Hide bottom frame if abilityList is not valid
            bottomFrame.visibility = View.GONE
        }
    }

    /**
     * Show threshold not reached state
     */
    private fun showThresholdNotReachedState(data: CgsStarLevelItemData) {
        // The card stays visible but the ability frame, empty layout and star icons are all hidden
        // or cleared.
        cgsCardView.visibility = View.VISIBLE
        bottomFrame.visibility = View.GONE

        // Hide empty state layout
        emptyStateLayout.visibility = View.GONE

        // Clear star icons; no ability data
        starIconRoot.removeAllViews()

        title.text = String.format(
            itemView.context.getString(R.string.asc_mine_star_level_prefix),
            data.starLevel
        )
        // The title still shows the level in bold even though no stars are drawn. The card view is
        // then bound with a callback that jumps to the same data.action as the card area.
        title.typeface = Typeface.DEFAULT_BOLD

        // Bind data to card view with threshold not reached
        cgsCardView.bindData(data.data, true) {
            // Handle action button click - redirect to action schema
            schemaStrJump(data.action)
        }
    }

    /**
     * The order of the checks matters: isThresholdNotReached is tested before shouldShowStars, so
     * the threshold layout wins when both are true. Every branch wires the card area click after
     * its layout is set.
     */
    override fun bindData(data: CgsStarLevelItemData) {
        when {
            // Case 1: isThresholdNotReached == true
            data.isThresholdNotReached -> {
                showThresholdNotReachedState(data)
                // Setup card area click for threshold not reached state
                setupCardAreaClick(data)
            }

            // Case 2: shouldShowStars == true
            data.shouldShowStars -> {
                showNormalState(data)
                // Setup card area click for normal state
                setupCardAreaClick(data)
            }

            // Case 3: All other cases
            else -> {
                // This covers every case where neither flag is set, regardless of what the data
                // holds.
                showEmptyState(data)
                // Setup card area click for empty state
                setupCardAreaClick(data)
            }
        }
    }
}
