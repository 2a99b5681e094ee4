package com.taobao.daldafen.desktop.tools.view

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import com.taobao.qui.cell.CeBubble

class ToolsHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    RelativeLayout(context, attrs) {

    private lateinit var container: RelativeLayout
    private lateinit var mineAvatar: CircleImageView
    private lateinit var notifyButton: ImageView
    private lateinit var searchButton: ImageView
    private lateinit var notifyBubble: CeBubble

    init {
        initView()
    }

    private fun initView() {
        removeAllViews()
        inflate(ContextThemeWrapper(context, R.style.ToolsTheme), R.layout.tools_view_header, this, true)

        container = findViewById(R.id.header_container)

        mineAvatar = findViewById(R.id.tools_header_avatar)

        notifyButton = findViewById(R.id.tools_header_ntfy_btn)
        searchButton = findViewById(R.id.tools_header_search_btn)

        notifyBubble = findViewById(R.id.tools_header_ntfy_bubble)

        searchButton.apply {
            bindTrackInfo("page_tool", "search")
            setOnClickListener {
                bindViewOnClick()
                schemaStrJump("enalibaba://homeSearch")
            }
        }

        notifyButton.apply {
            bindTrackInfo("page_tool", "msgBox")
            setOnClickListener {
                bindViewOnClick()
                schemaStrJump("enalibaba://newMsgBox")
            }
        }
    }

    fun bindData(data: MineData) {
        val portraitPath = data.accountInfoDto?.portraitPath ?: return
        initView()
        mineAvatar.visibility = View.VISIBLE
        mineAvatar.loadNetUrl(portraitPath)
    }

    fun updateUnreadCount(newCount: Int) {
        notifyBubble.visibility = if(newCount > 0) View.VISIBLE else View.GONE
        notifyBubble.setUnreadNum(newCount)
    }
}
