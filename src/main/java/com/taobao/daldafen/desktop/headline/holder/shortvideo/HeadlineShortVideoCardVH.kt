/*
 * Binds one short video card: a cover image, a title, and a formatted play count that starts with
 * a 16dp play icon. Only the cover image carries the tracking data and the click that opens the
 * course by its code, so taps on the title or the count are not handled here. The views and the
 * icon drawable live as long as the holder, which lets a recycled holder be rebound with new data.
 */
package com.taobao.daldafen.desktop.headline.holder.shortvideo

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineShortVideoCardVO
import com.taobao.daldafen.desktop.headline.utils.CourseOpenUtil
import com.taobao.daldafen.desktop.headline.utils.setDrawableLeftWithBounds
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl

class HeadlineShortVideoCardVH(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.context.inflate(R.layout.headline_short_video_card, parent, false)
) {
    private val coverImage: ImageView = itemView.findViewById(R.id.iv_short_video_bg)
    private val videoTitle: TextView = itemView.findViewById(R.id.tv_short_video_title)
    private val playCount: TextView = itemView.findViewById(R.id.tv_short_video_play_count)

    /**
     * Created on the first bind and reused for later binds of this holder. The 0.5 added before
     * toInt rounds the size, so at density 2 the 16dp icon is 32.5 and ends as 32 pixels.
     */
    private val playCountDrawable by lazy {
        ContextCompat.getDrawable(parent.context, R.drawable.ic_video_play)?.apply {
            // 16dp square icon
            val size = (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
            ) + 0.5).toInt()
            setBounds(0, 0, size, size)
        }
    }

    fun bindViewData(cardVO: HeadlineShortVideoCardVO, position: Int) {
        coverImage.run {
            loadNetUrl(cardVO.coverImageUrl)
            bindTrackInfo(
                "page_headline", "card_shortvideo", "${position + 1}",
                mapOf("courseCode" to cardVO.courseCode, "cardType" to CourseType.SHORT_VIDEO.value)
            )
            setOnClickListener {
                CourseOpenUtil.openCourse(CourseType.SHORT_VIDEO, cardVO.courseCode)
                bindViewOnClick()
            }
        }
        videoTitle.text = cardVO.title
        playCount.apply {
            // The play count is inserted into the headline_play_count string resource through
            // String.format.
            text = itemView.resources.getString(R.string.headline_play_count)
                .format(cardVO.playCount)
            compoundDrawablePadding = (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ) + 0.5).toInt()
        }
        playCount.setDrawableLeftWithBounds(playCountDrawable)
    }
}
