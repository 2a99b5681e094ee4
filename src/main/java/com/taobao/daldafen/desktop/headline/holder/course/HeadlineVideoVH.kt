/*
 * Binds a video course card in the headline feed. The cover container is sized once when the
 * holder is built. Each bind fills in the title and cover image, attaches tracking info keyed by
 * channel and position, and sets a click listener. That listener opens the course as a video type
 * and then records the click.
 */
package com.taobao.daldafen.desktop.headline.holder.course

import android.content.res.Resources
import android.taobao.windvane.util.ScreenUtil
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineVideoVO
import com.taobao.daldafen.desktop.headline.utils.CourseOpenUtil
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import kotlin.math.roundToInt

class HeadlineVideoVH(parent: ViewGroup) : HeadlineCourseBaseVH<HeadlineVideoVO>(R.layout.headline_video_item, parent) {

    // Cover height keeps a 335:188 ratio over the screen width minus 40dp of margins
    private val videoHeight: Int by lazy {
        // Converts 40dp to pixels and rounds half up by adding 0.5 before truncating. For example,
        // a 1080px screen at density 3 gives 1080 - 120 = 960, so the height is 960 * 188 / 335 =
        // 538.75, which rounds to 539.
        val width =
            ScreenUtil.getScreenWidth() - (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40f,
                Resources.getSystem().displayMetrics
            ) + 0.5).toInt()
        (width * 188f / 335f).roundToInt()
    }

    private val imgContainer: ViewGroup = itemView.findViewById(R.id.iv_video_img_container)

    private val content: TextView = itemView.findViewById(R.id.tv_video_content)
    private val videoImg: ImageView = itemView.findViewById(R.id.iv_video_img)

    init {
        // This is set only once, at construction, so rebinding a recycled holder never changes the
        // cover height.
        imgContainer.layoutParams.height = videoHeight
    }

    override fun bindData(data: HeadlineVideoVO, channelId: String, position: Int) {
        // The base bind runs before this holder fills in its own views.
        super.bindData(data, channelId, position)

        content.text = data.courseTitle
        videoImg.loadNetUrl(data.coverImageUrl)

        itemView.apply {
            // spmD is one-based, so adapter position 0 is reported as 1.
            bindTrackInfo(
                pageName = "page_headline",
                spmC = "card_" + channelId,
                spmD = "${position + 1}",
                args = mapOf(
                    "courseCode" to data.courseCode,
                    "cardType" to CourseType.VIDEO.value
                )
            )
            setOnClickListener {
                CourseOpenUtil.openCourse(CourseType.VIDEO, data.courseCode)
                this.bindViewOnClick()
            }
        }
    }
}
