/*
 * Shows a live course card. Author and state binding come from the base holder, and this class
 * adds the title, cover image, a "live" tag, tracking and click handling. The cover container's
 * height is fixed at construction to 188/335 of the screen width minus 40dp, and its width is left
 * as the layout defines it. The tag's 8dp drawable is also applied once in init, while bindData
 * only toggles the tag's visibility.
 */
package com.taobao.daldafen.desktop.headline.holder.course

import android.content.res.Resources
import android.taobao.windvane.util.ScreenUtil
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLiveVO
import com.taobao.daldafen.desktop.headline.utils.CourseOpenUtil
import com.taobao.daldafen.desktop.headline.utils.setDrawableLeftWithBounds
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl

import kotlin.math.roundToInt

class HeadlineLiveVH(parent: ViewGroup) :
    HeadlineCourseBaseVH<HeadlineLiveVO>(R.layout.headline_live_item, parent) {

    private val imgContainer: ViewGroup = itemView.findViewById(R.id.iv_video_img_container)
    val content: TextView = itemView.findViewById(R.id.tv_video_content)
    private val videoImg: ImageView = itemView.findViewById(R.id.iv_video_img)
    private val liveTag: TextView = itemView.findViewById(R.id.iv_live_tag)

    /**
     * With a 1080px screen at density 3, the content width is 960px, and 960 × 188 / 335 ≈ 538.7,
     * which rounds to 539px.
     */
    private val videoHeight: Int by lazy {
        val contentWidth = ScreenUtil.getScreenWidth() -
            (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics) + 0.5).toInt()
        (contentWidth * 188.0f / 335).roundToInt()
    }


    /**
     * Sized to 8dp square, which is 24px at density 3. If loading fails the value is null, and no
     * bounds are set.
     */
    private val liveDrawable by lazy {
        ContextCompat.getDrawable(
            parent.context,
            R.drawable.ic_live_tag
        )?.also {
            val width = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics) + 0.5).toInt()
            val height = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics) + 0.5).toInt()
            it.setBounds(0, 0, width, height)
        }
    }

    init {
        imgContainer.layoutParams.height = videoHeight
        liveTag.setDrawableLeftWithBounds(liveDrawable)
    }

    override fun bindData(data: HeadlineLiveVO, channelId: String, position: Int) {
        super.bindData(data, channelId, position)
        content.text = data.courseTitle
        videoImg.loadNetUrl(data.coverImageUrl)
        // Set on every bind because holders are recycled, so a tag left visible by an earlier
        // playing item is hidden again. The androidx isVisible setter uses GONE when false.
        liveTag.isVisible = data.isPlaying


        //add通用埋点
        itemView.run{
            // Unlike the article card, no isTop flag is tracked here.
            bindTrackInfo(
                "page_headline",
                "card_$channelId",
                (position + 1).toString(),
                mapOf(
                    "courseCode" to data.courseCode,
                    "cardType" to CourseType.LIVE.value
                )
            )
            // Reports the click first and then opens the live course.
            setOnClickListener {
                bindViewOnClick()
                CourseOpenUtil.openCourse(
                    CourseType.LIVE,
                    data.courseCode
                )
            }
        }

    }
}
