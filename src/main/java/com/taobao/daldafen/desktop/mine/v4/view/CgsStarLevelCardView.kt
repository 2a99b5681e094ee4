/*
 * Renders a horizontal card from a MineData.CgsStarLevelDTO. The card shows a score over a
 * background image chosen by the alert flag, a styled hint line, a progress bar sized by
 * progress.currentPosition, and a row of dots and labels placed at percentage positions. bindData
 * is the only public method: it sets text at once and posts the bar and marker layout to
 * dotsContainer so that container widths are known. Hint and label texts pass through
 * parseStyledText, which strips <mark> and <strong> tags and turns their content into orange and
 * bold spans. The child views found in init are the state shared by all methods.
 */
package com.taobao.daldafen.desktop.mine.v4.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl

/**
 * 星级产品引导区域ViewLayout
 *
 * 根据 MineData.CgsStarLevelDTO 展示预估阳光值、进度条、标签和提示信息
 */
class CgsStarLevelCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * References into the inflated layout, assigned once in init and reused by every bind.
     */
    private val scoreBg: ImageView
    private val scoreText: TextView
    private val warningText: TextView
    private val progressBar: View
    private val dotsContainer: LinearLayout
    private val starLabelsContainer: LinearLayout
    private val thresholdNotReachedLayout: LinearLayout
    private val thresholdDesc: TextView
    private val thresholdButton: TextView

    // 颜色常量
    private val colorBlue = Color.parseColor("#1677FF")
    private val colorRed = Color.parseColor("#FF6B6B")
    /**
     * Color applied by parseStyledText to text that was wrapped in <mark>.
     */
    private val colorOrange = Color.parseColor("#FF6600")

    init {
        orientation = HORIZONTAL
        // With attachToRoot true, the layout's views become children of this LinearLayout, so the
        // findViewById calls below search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.view_cgs_star_level_card, this, true)

        // 找到各个视图
        scoreBg = findViewById(R.id.view_cgs_star_level_score_bg)
        scoreText = findViewById(R.id.view_cgs_star_level_score)
        warningText = findViewById(R.id.view_cgs_star_level_warning)
        progressBar = findViewById(R.id.view_cgs_star_level_progress_bar)
        dotsContainer = findViewById(R.id.view_cgs_star_level_dots_container)
        starLabelsContainer = findViewById(R.id.view_cgs_star_level_star_labels_container)
        thresholdNotReachedLayout = findViewById(R.id.view_cgs_star_level_threshold_not_reached)
        thresholdDesc = findViewById(R.id.view_cgs_star_level_threshold_desc)
        thresholdButton = findViewById(R.id.view_cgs_star_level_threshold_button)
    }

    /**
     * 解析文本中的HTML标签，替换为文本并返回SpannableString
     * 支持 <mark> 标签（橙色文字）和 <strong> 标签（加粗文字）
     * 解析后去掉标签，只显示文本内容
     */
    private fun parseStyledText(text: String): SpannableString {
        val spannable = SpannableString(text)
        // Tag matches are collected first, with positions in the tagged text, and are mapped onto
        // the stripped text afterwards.
        val spans = mutableListOf<StyleSpan>()

        // 解析 <mark> 标签
        val markPattern = Regex("<mark>(.*?)</mark>")
        markPattern.findAll(text).forEach { matchResult ->
            val content = matchResult.groupValues[1]
            // startIndex is where the opening tag begins in the raw text; after earlier tags are
            // accounted for, that is where the content starts once tags are removed. endIndex adds
            // only the content length because the tags themselves disappear.
            val startIndex = matchResult.range.first
            val endIndex = startIndex + content.length
            spans.add(StyleSpan("mark", startIndex, endIndex, content))
        }

        // 解析 <strong> 标签
        val strongPattern = Regex("<strong>(.*?)</strong>")
        strongPattern.findAll(text).forEach { matchResult ->
            val content = matchResult.groupValues[1]
            val startIndex = matchResult.range.first
            val endIndex = startIndex + content.length
            spans.add(StyleSpan("strong", startIndex, endIndex, content))
        }

        // 替换标签为纯文本
        var cleanedText = text
        // "$1" keeps the captured content, so each tagged segment shrinks to its inner text. The
        // non-greedy (.*?) pairs each opening tag with the nearest closing tag.
        cleanedText = cleanedText.replace(markPattern, "$1")
        cleanedText = cleanedText.replace(strongPattern, "$1")

        // 创建新的SpannableString
        val finalSpannable = SpannableString(cleanedText)

        // 应用样式，需要重新计算索引
        var offset = 0
        // Spans are walked in raw-text order, and offset holds the tag characters removed before
        // the current span: 13 per <mark> pair and 17 per <strong> pair. Example:
        // "a<mark>bc</mark>d<strong>e</strong>" gives mark at 1 and strong at 17. The cleaned text
        // "abcde" gets orange on 1..3, then bold on 17-13=4..5, which covers "e".
        spans.sortedBy { it.start }.forEach { span ->
            val adjustedStart = span.start - offset
            val adjustedEnd = adjustedStart + span.content.length

            when (span.type) {
                "mark" -> {
                    finalSpannable.setSpan(
                        ForegroundColorSpan(colorOrange),
                        adjustedStart,
                        adjustedEnd,
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                "strong" -> {
                    finalSpannable.setSpan(
                        android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                        adjustedStart,
                        adjustedEnd,
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // 更新偏移量（标签长度差）
            when (span.type) {
                "mark" -> offset += "<mark></mark>".length
                "strong" -> offset += "<strong></strong>".length
            }
        }

        // The result holds only the cleaned text; the spannable built earlier from the raw text
        // does not contribute to it.
        return finalSpannable
    }

    /**
     * 样式Span数据类
     */
    data class StyleSpan(
        val type: String,
        val start: Int,
        val end: Int,
        val content: String
    )

    /**
     * 设置两阶段氛围位置数据（标签和小圆点）
     * 将后台返回的百分比数据转换为实际像素位置，动态设置MarginStart
     */
    private fun setDotsStateFromPointList(pointList: List<MineData.CgsStarLevelDTO.PointDTO>?, currentPosition: Int) {
        /**
         * A null list leaves the previous dots and labels in place; only a non-null list clears
         * them.
         */
        if (pointList == null) return

        // 清除现有的标签和小圆点
        dotsContainer.removeAllViews()
        starLabelsContainer.removeAllViews()

        // 获取容器宽度，用于计算像素位置
        val containerWidth = dotsContainer.width
        /**
         * Both containers are already cleared at this point, so a zero width leaves the row empty
         * rather than stale.
         */
        if (containerWidth <= 0) return // 宽度还未确定时直接返回

        // 小圆点的实际宽度（8dp）
        val dotSize = (8 * context.resources.displayMetrics.density).toInt()
        /**
         * Positions are percentages of the width inside the container's padding.
         */
        val paddingLeft = dotsContainer.paddingLeft
        val paddingRight = dotsContainer.paddingRight
        val availableWidth = containerWidth - paddingLeft - paddingRight

        // 按position排序
        val sortedPoints = pointList.sortedBy { it.position?.toIntOrNull() ?: 0 }

        // 创建小圆点
        for (i in sortedPoints.indices) {
            val point = sortedPoints[i]
            // A missing or non-integer position counts as 0 percent, both for sorting and for
            // placement.
            val positionPercent = point.position?.toIntOrNull() ?: 0

            val dot = View(context)
            val layoutParams = LayoutParams(dotSize, dotSize)

            // 计算当前点在进度条上的像素位置
            val currentDotPosition = (availableWidth * positionPercent / 100f)

            // 设置MarginStart
            if (i == 0) {
                // 第一个点：从起点计算
                layoutParams.marginStart = maxOf(0, (currentDotPosition - dotSize / 2f).toInt())
            } else {
                // 后续点：用当前点减去前一个点的位置
                val prevPositionPercent = sortedPoints[i - 1].position?.toIntOrNull() ?: 0
                val prevDotPosition = (availableWidth * prevPositionPercent / 100f)
                // Margins are relative: each dot's margin is its left edge minus the previous
                // dot's left edge and width. Example: availableWidth 300, dotSize 24, points at 20
                // and 70 percent give a first margin of 60-12=48 and a second of
                // (210-12)-(60-12)-24=126. Negative gaps from close or equal points clamp to 0,
                // which pushes later dots right of their percentage.
                val dotGap = (currentDotPosition - dotSize / 2f) - (prevDotPosition - dotSize / 2f) - dotSize
                layoutParams.marginStart = maxOf(0, dotGap.toInt())
            }

            dot.layoutParams = layoutParams
            dot.setBackgroundResource(R.drawable.shape_circle_blue_bordered)
            dotsContainer.addView(dot)
        }

        // 创建标签
        for (i in sortedPoints.indices) {
            val point = sortedPoints[i]
            val positionPercent = point.position?.toIntOrNull() ?: 0

            val label = TextView(context)
            // Labels get the same tag styling, but the width measurements below use the plain
            // string, since toString drops the spans.
            label.text = parseStyledText(point.text ?: "")
            label.textSize = 10f
            label.setTextColor(Color.parseColor("#999999"))
            label.gravity = android.view.Gravity.CENTER

            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // 计算当前点在进度条上的像素位置
            val currentLabelPosition = (availableWidth * positionPercent / 100f)

            // 设置MarginStart
            if (i == 0) {
                // 第一个标签：从起点计算，需要考虑文本宽度来居中
                val textPaint = TextPaint()
                // The paint uses the same 10sp size set on the label so the measured width matches
                // the drawn text; bold spans are not part of the measurement.
                textPaint.textSize = 10 * label.context.resources.displayMetrics.scaledDensity
                val textWidth = textPaint.measureText(label.text.toString())
                layoutParams.marginStart = maxOf(0, (currentLabelPosition - textWidth / 2f).toInt())
            } else {
                // 后续标签：用当前位置减去前一个点的位置，减去前一个标签的宽度
                val prevPositionPercent = sortedPoints[i - 1].position?.toIntOrNull() ?: 0
                val prevLabelPosition = (availableWidth * prevPositionPercent / 100f)

                // 计算当前文本宽度和前一个文本宽度
                val textPaint = TextPaint()
                textPaint.textSize = 10 * label.context.resources.displayMetrics.scaledDensity
                val currentTextWidth = textPaint.measureText(label.text.toString())
                // The previous label's text is parsed again to obtain its plain width.
                val prevTextWidth = textPaint.measureText(parseStyledText(sortedPoints[i - 1].text ?: "").toString())

                // This uses the same relative scheme as the dots but centres each label on its
                // point. The margin is this label's left edge minus the previous label's right
                // edge, clamped at 0.
                val labelGap = (currentLabelPosition - currentTextWidth / 2f) -
                              (prevLabelPosition - prevTextWidth / 2f) - prevTextWidth
                layoutParams.marginStart = maxOf(0, labelGap.toInt())
            }

            label.layoutParams = layoutParams
            starLabelsContainer.addView(label)
        }
    }

    /**
     * 绑定数据
     * @param data 星级数据
     * @param isThresholdNotReached 是否阳光值未达阈值
     * @param onThresholdButtonClick 阳光值达标任务按钮点击回调
     */
    fun bindData(
        data: MineData.CgsStarLevelDTO,
        isThresholdNotReached: Boolean = false,
        onThresholdButtonClick: (() -> Unit)? = null
    ) {
        // 1. 设置预估阳光值
        scoreText.text = data.predictScore ?: "0"

        // 根据alert状态处理背景图和提示语
        val isAlert = data.alert == "true"
        // 设置背景图片
        if (isAlert) {
            // The first image is used when alert is exactly "true"; any other alert value,
            // including null, selects the second image.
            scoreBg.loadNetUrl("https://gw.alicdn.com/imgextra/i3/O1CN01MsMRat1D6XGI1iWMo_!!6000000000167-2-tps-217-209.png")
        } else {
            scoreBg.loadNetUrl("https://gw.alicdn.com/imgextra/i2/O1CN01g0C1LW1PBpE27tW97_!!6000000001803-2-tps-217-209.png")
        }

        // 2. 设置进度条颜色（蓝色）
        progressBar.setBackgroundColor(colorBlue)

        // 3. 处理提示语
        val displayText: String? = if (isAlert && !data.alertTitle.isNullOrEmpty()) {
            // Alert状态：提示文本直接使用alertTitle
            data.alertTitle
        } else {
            // 非Alert状态：提示文本使用currentPositionText
            data.progress?.currentPositionText
        }

        // 设置提示语和样式
        if (!displayText.isNullOrEmpty()) {
            // The alert title is shown only when alert is "true" and the title is non-empty;
            // otherwise currentPositionText is shown. An empty or null result clears the text.
            warningText.text = parseStyledText(displayText)
        } else {
            warningText.text = ""
        }

        // 设置进度条宽度（无论是否alert都正常显示）
        data.progress?.let { progress ->
            // 延迟处理进度条和圆点位置，确保容器已经完成布局
            dotsContainer.post {
                // 现在可以获取正确的容器宽度了
                val containerWidth = dotsContainer.width
                // The posted block runs after the pending layout pass. If the width is still 0,
                // the bar and markers stay unchanged for this bind.
                if (containerWidth > 0) {
                    // 计算进度条宽度
                    val currentPosition = (progress.currentPosition?.toIntOrNull() ?: 0).coerceIn(0, 100)
                    val progressRate = currentPosition / 100f
                    // Example: containerWidth 320 and position 45 give a bar 144 px wide. The bar
                    // uses the full width including padding, while the markers use the width
                    // inside the padding.
                    val progressWidth = (containerWidth * progressRate).toInt()

                    // 设置进度条宽度
                    val progressLayoutParams = progressBar.layoutParams
                    progressLayoutParams.width = progressWidth
                    // Assigning layoutParams again requests a new layout so the width change takes
                    // effect.
                    progressBar.layoutParams = progressLayoutParams

                    // 设置两阶段氛围位置数据
                    setDotsStateFromPointList(progress.pointList, currentPosition)
                }
            }
        }

        // 4. 处理阳光有礼片区域（阳光值未达阈值）
        if (isThresholdNotReached) {
            thresholdNotReachedLayout.visibility = android.view.View.VISIBLE
            // With a null callback the area is shown, but no new listener is attached to the
            // button.
            if (onThresholdButtonClick != null) {
                thresholdButton.bindTrackInfo("page_mine", "go_threshold_task")
                thresholdButton.setOnClickListener {
                    // Tracking info is bound at bind time, and the click is reported on each tap
                    // before the callback runs.
                    thresholdButton.bindViewOnClick()
                    // 调用回调
                    onThresholdButtonClick.invoke()
                }
            }
        } else {
            // GONE removes the area from layout, so the card collapses without it.
            thresholdNotReachedLayout.visibility = android.view.View.GONE
        }
    }
}
