package com.taobao.daldafen.desktop.mine.v4.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.icbu.alisupplier.api.desktop.MainSlideMenuControllerEvent
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils
import com.alibaba.icbu.alisupplier.common.utils.getActivity
import com.alibaba.icbu.alisupplier.common.utils.setDarkStatusIcon
import com.alibaba.icbu.alisupplier.config.DarkModeController
import com.alibaba.icbu.alisupplier.preference.PriviVel
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.data.ScrollEvent
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.getThemeBooleanAttr
import com.taobao.daldafen.desktop.mine.v4.tools.getThemeColorAttr
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import com.taobao.qui.cell.CeBubble
import de.greenrobot.event.EventBus
import kotlin.math.min

class HeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    // Components
    private lateinit var mineAvatar: MineAvatar
    private lateinit var userName: TextView
    private lateinit var companyName: TextView
    private lateinit var companyNameArrow: ImageView

    private lateinit var shopButton: Button
    private lateinit var statusBarGg: View
    private lateinit var toolbarBg: View
    private lateinit var notifyButton: ImageButton
    private lateinit var settingButton: ImageButton
    private lateinit var notifyBubble: CeBubble

    private lateinit var userInfoArea: View

    // Params
    private var avatarMinScaleRatio = 40.0f / 70.0f
    private var collapseRatio = 0.0f
    private var density = 0.0f

    init {
        density = context.resources.displayMetrics.density
        // MineTheme must be applied before initView so the theme attributes read there, such as
        // the avatar border colour and status bar text colour, resolve from it.
        context.theme.applyStyle(R.style.MineTheme, true)
        initView()
    }

    /**
     * Applies the current collapse ratio to the header views.
     */
    private fun applyCollapse() {
        val progress = collapseRatio

        // 顶栏
        val topBarAlpha = 1.0f * progress // 顶栏背景透明度
        // 头像
        val avatarScale =
            1 + ((avatarMinScaleRatio - 1).toFloat() * progress) // 头像缩放
        val avatarTranslateX = -12 * progress * density // 平移

        // 其他元素
        val otherAlpha = -2 * progress + 1 // 透明度

        val elemYDelta = -58 * progress * density // 平移

        for (el in arrayOf(
            mineAvatar,
            userName,
            companyName,
            companyNameArrow,
            shopButton,
            userInfoArea
        ).asList()) {

            // 平移
            if (el == mineAvatar) {
                // The avatar only moves and scales and never fades. At ratio 1 it shrinks to 40/70
                // ≈ 0.57 and shifts 12 dp left.
                el?.translationX = avatarTranslateX
                el?.scaleX = avatarScale
                el?.scaleY = avatarScale

            }
            if (el != mineAvatar) {
                el?.alpha = otherAlpha
                // Views stop taking clicks once alpha drops to 0.33 or below (ratio ≥ 0.335), so
                // faded views can't be tapped.
                el?.isClickable = otherAlpha > 0.33f
            }
            // Every element in the list, including the avatar, moves up by as much as 58 dp.
            el?.translationY = elemYDelta
        }

        for (el in arrayOf(
            statusBarGg, toolbarBg
        ).asList()) {
            el?.alpha = topBarAlpha
        }
    }

    private fun initView() {
        removeAllViews()
        inflate(context, R.layout.mine_v4_view_header, this, true)
        mineAvatar = findViewById(R.id.mine_v4_header_avatar)
        userName = findViewById(R.id.mine_v4_header_user_name)
        companyName = findViewById(R.id.mine_v4_header_company_name)
        companyNameArrow = findViewById(R.id.mine_v4_header_company_name_arrow)
        shopButton = findViewById(R.id.mine_v4_header_shop_btn)
        statusBarGg = findViewById(R.id.mine_v4_header_statusbar_bg)
        toolbarBg = findViewById(R.id.mine_v4_header_toolbar_bg)
        notifyButton = findViewById(R.id.mine_v4_header_ntfy_btn)
        settingButton = findViewById(R.id.mine_v4_header_setting_btn)
        notifyBubble = findViewById(R.id.mine_v4_header_ntfy_bubble)
        userInfoArea = findViewById(R.id.mine_v4_header_info_area)

        // status bar height
        val statusBarHeight = Utils.getStatusBarHeight(context)
        // Makes the status bar background exactly as tall as the system status bar.
        statusBarGg.layoutParams.height = statusBarHeight

        // 头像边框颜色
        val avatarBorderColor =
            getThemeColorAttr(context, R.attr.mine_head_avatar_border_color, 0x00000000)

        mineAvatar.update(avatarBorderColor)
        bindTrackInfo(mineAvatar, "page_mine", "switchAccount")
        mineAvatar.setOnClickListener {
            bindViewOnClick(mineAvatar)
            // A missing key counts as non-guest, as elsewhere, so tapping the avatar opens the side menu.
            if (PriviVel.global() .getBoolean(
                    "guest_login_mode",
                    false
                )
            ) {
                schemaStrJump("enalibaba://signInSupplier")
            } else {
                val controllerEvent = MainSlideMenuControllerEvent()
                controllerEvent.open = true
                EventBus.getDefault().post(controllerEvent)
            }

        }

        bindTrackInfo(userInfoArea, "page_mine", "userInfo")
        userInfoArea.setOnClickListener {
            bindViewOnClick(userInfoArea)
            schemaStrJump("enalibaba://supplierMyProfile")
        }

        adjustStatusBarColor()

        bindTrackInfo(settingButton, "page_mine", "setting")
        settingButton.setOnClickListener {
            bindViewOnClick(settingButton)
            schemaStrJump("enalibaba://supplierMineSetting")
        }

        bindTrackInfo(notifyButton, "page_mine", "msgBox")
        notifyButton.setOnClickListener {
            bindViewOnClick(notifyButton)
            schemaStrJump("enalibaba://newMsgBox")
        }
    }

    /**
     * @param offsetY scroll offset of the list
     */
    private fun onListOffsetChange(offsetY: Float) {
        // The offset is amplified 2.2 times and capped at the header height, so the ratio is at
        // most 1. For example, with a height of 200 px and offsetY of 50, min(110, 200) / 200
        // gives 0.55. Any offset of about 91 px or more gives 1.0.
        collapseRatio = min(offsetY * 2.2f, this.height.toFloat()) / this.height
        applyCollapse()
    }

    fun adjustStatusBarColor() {
        val iconBlack =
            getThemeBooleanAttr(context, R.attr.mine_head_status_bar_text_black, true)
        val darkMode = DarkModeController.isDarkMode(context)
        val window = getActivity(context)?.window
        // Icons turn dark only outside dark mode, and only when the theme asks for black text.
        window?.setDarkStatusIcon(!darkMode && iconBlack)
    }

    fun bindData(data: HeaderItemData) {
        // 重建
        initView()

        companyNameArrow.visibility = VISIBLE

        mineAvatar.visibility = VISIBLE
        loadNetUrl(mineAvatar, data.avatarUrl)


        userName.visibility = VISIBLE
        userName.text = data.userName

        companyName.visibility = VISIBLE
        companyName.text = data.companyName

        // "企业店铺"入口
        shopButton.visibility = VISIBLE
        bindTrackInfo(shopButton, "page_mine", "goShop")
        shopButton.setOnClickListener {
            bindViewOnClick(shopButton)
            schemaStrJump(data.shopUrl)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus finds this handler by its method name and calls it on the main thread. Renaming it
     * stops the collapse updates.
     */
    fun onEventMainThread(event: ScrollEvent) {
        onListOffsetChange(event.scrollY)
    }

    /**
     * Update unread count
     */
    fun updateUnreadCount(newCount: Int) {
        // The bubble is hidden for zero or negative counts.
        notifyBubble.visibility = if (newCount > 0) VISIBLE else GONE
        notifyBubble.setUnreadNum(newCount)
    }

    /**
     * Header Data
     */
    class HeaderItemData(val data: MineData.AccountInfoDtoDTO?) {
        // 头像图片URL
        val avatarUrl: String
            get() {
                return data?.portraitPath ?: ""
            }

        // 用户名
        val userName: String
            get() {
                // If there is no account info, a dash placeholder is shown instead of an empty
                // name.
                return data?.name ?: "————"
            }

        // 公司/店铺名
        val companyName: String
            get() {
                return data?.companyName ?: "————"
            }

        // "企业店铺"链接
        val shopUrl: String
            get() {
                return data?.shopUrl ?: ""
            }
    }
}
