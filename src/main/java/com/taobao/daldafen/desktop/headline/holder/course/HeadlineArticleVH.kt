/*
 * Shows an article course card. Author and state binding come from the base holder, and this class
 * adds the cover image, title, tracking and click handling. The image container's size is computed
 * once when the holder is built: its width is three quarters of the screen width minus 40dp, and
 * its height follows a 4:3 width-to-height ratio.
 */
package com.taobao.daldafen.desktop.headline.holder.course

import android.content.res.Resources
import android.taobao.windvane.util.ScreenUtil
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineArticleVO
import com.taobao.daldafen.desktop.headline.utils.CourseOpenUtil
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl

import kotlin.math.roundToInt

class HeadlineArticleVH(parent: ViewGroup) :
    HeadlineCourseBaseVH<HeadlineArticleVO>(R.layout.headline_article_item, parent) {

    val imgContainer: FrameLayout = itemView.findViewById(R.id.iv_article_img_container)
    private val articleImg: ImageView = itemView.findViewById(R.id.iv_article_img)
    private val content: TextView = itemView.findViewById(R.id.tv_article_content)


    /**
     * With a 1080px screen at density 3, 40dp is 120px, which leaves 960px of content width. Three
     * quarters of that gives an image width of 720px.
     */
    private val imgWidth: Int by lazy {
        val contentWidth = ScreenUtil.getScreenWidth() -
            (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics) + 0.5).toInt()
        (contentWidth * 3 / 4.0f).roundToInt()
    }

    /**
     * Derived from imgWidth with the same 4:3 ratio, so 720px wide becomes 540px high.
     */
    private val imgHeight: Int by lazy {
        (imgWidth / 4.0f * 3).roundToInt()
    }

    /**
     * Runs once per holder, so every article bound to this holder gets the same box no matter what
     * size the image itself is.
     */
    init {
        val params = imgContainer.layoutParams
        params.width = imgWidth
        params.height = imgHeight
    }


    override fun bindData(data: HeadlineArticleVO, channelId: String, position: Int) {
        // Binds the author and state views before the article-specific fields are filled in.
        super.bindData(data, channelId, position)
        content.text = data.courseTitle
        articleImg.loadNetUrl(data.coverImageUrl)
        //add 通用埋点
        itemView.run {
            // The tracked position is 1-based. The isTop flag is sent as "1" or "0".
            bindTrackInfo(
                "page_headline",
                "card_$channelId",
                (position + 1).toString(),
                mapOf(
                    "courseCode" to data.courseCode,
                    "cardType" to CourseType.ARTICLE.value,
                    "isTop" to if (data.cardStateData.isTop) "1" else "0"
                )
            )
            // Reports the click before opening the article. This is the reverse of the order used
            // by the preview "more" link.
            setOnClickListener {
                bindViewOnClick()
                CourseOpenUtil.openCourse(
                    CourseType.ARTICLE,
                    data.courseCode
                )
            }
        }
    }
}
