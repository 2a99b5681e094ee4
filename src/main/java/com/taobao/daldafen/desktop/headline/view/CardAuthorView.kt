/*
 * Author row for a headline card that fills avatar, name and description from a
 * HeadlineCardAuthorVO and hides itself when the author has no name.
 */
package com.taobao.daldafen.desktop.headline.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineCardAuthorVO
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl

class CardAuthorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this inflate call
     * runs before the findViewById properties below look up their children.
     */
    init {
        inflate(context, R.layout.headline_card_author_view, this, true)
    }

    val authorAvatar: ImageView = findViewById(R.id.iv_author_avatar)
    val authorName: TextView = findViewById(R.id.tv_author_name)
    val authorDesc: TextView = findViewById(R.id.tv_author_desc)
    val followBtn: TextView = findViewById(R.id.tv_follow_author)

    fun setAuthorData(data: HeadlineCardAuthorVO) {
        // An empty name hides the whole row and skips binding; a nonempty name sets it visible
        // again, undoing a hide from an earlier call.
        if (data.authorName.isEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        authorAvatar.loadNetUrl(data.authorAvatarUrl)
        authorName.text = data.authorName
        authorDesc.text = data.authorDesc

        followBtn.setOnClickListener {

        }
    }
}
