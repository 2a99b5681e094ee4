/*
 * Builds and binds one live preview card: a network image, a title, and a time line that starts
 * with a 16dp icon and 4dp of padding. Binding also tags the whole card for tracking and makes a
 * tap open the live course by its course code. All views are looked up once, at construction, so
 * bindViewData can run again on a recycled holder and overwrite the text, image, icon and
 * listener.
 */
package com.taobao.daldafen.desktop.headline.holder.live

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLivePreviewCardVO
import com.taobao.daldafen.desktop.headline.utils.CourseOpenUtil
import com.taobao.daldafen.desktop.headline.utils.setDrawableLeftWithBounds
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl

class HeadlineLivePreviewCardVH(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.context.inflate(
        R.layout.headline_live_preview_card,
        parent,
        false
    )
) {
    val img: ImageView = itemView.findViewById(R.id.iv_live_card_img)
    val title: TextView = itemView.findViewById(R.id.tv_live_card_title)
    val time: TextView = itemView.findViewById(R.id.tv_live_card_time)
    val action: TextView = itemView.findViewById(R.id.tv_live_card_action)

    fun bindViewData(cardVO: HeadlineLivePreviewCardVO, position: Int) {
        img.loadNetUrl(cardVO.imgUrl)
        title.text = cardVO.title
        time.apply {
            text = cardVO.time
            // A fresh drawable is fetched on every bind. Adding 0.5 before toInt rounds to the
            // nearest pixel, so 16dp at density 3 gives 48.5, which truncates to 48.
            setDrawableLeftWithBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_live_preview)?.apply {
                    // 16dp square icon
                    val size = (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                    ) + 0.5).toInt()
                    setBounds(0, 0, size, size)
                }
            )
            compoundDrawablePadding = (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ) + 0.5).toInt()
        }
        itemView.run {
            // The tracking index is one-based, so position 0 is sent as "1". The course code and
            // the live course type go along as extra parameters.
            bindTrackInfo(
                "page_headline", "card_preview", "${position + 1}",
                mapOf("courseCode" to cardVO.courseCode, "cardType" to CourseType.LIVE.value)
            )
            setOnClickListener {
                CourseOpenUtil.openCourse(CourseType.LIVE, cardVO.courseCode)
                bindViewOnClick()
            }
        }
    }
}
