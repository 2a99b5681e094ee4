/*
 * Hosts a meta page in an activity, either full-screen or as a bottom popup, depending on the
 * popupMode flag of a PageInfo built from the intent data URL and the "pageParams" bundle.
 * onCreate registers the activity in a bounded stack, picks the theme and layout, and hands the
 * PageInfo to a fragment placed in R.id.container. handlePageData forwards data to
 * MetaPageContainer, passes menu definitions to the menu handler and stores the request context.
 * In popup mode it also reveals and animates the popup the first time data arrives. Back, the
 * close button, an outside tap, finishActivity and onStop all close the popup through
 * hidePopupWindow, which calls finish when its animation ends.
 */
package com.alibaba.intl.android.metapage.ui

import android.alibaba.support.analytics.PageTrackInfo
import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.support.base.activity.ParentBaseActivity
import android.alibaba.support.util.modalpopup.ModalPopupUtil
import android.alibaba.track.base.BusinessTrackInterface
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.component.ITabLayout
import com.alibaba.intl.android.metapage.runtime.ActivityStackManager
import com.alibaba.intl.android.metapage.util.LogUtils
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.alibaba.intl.android.metapage.vo.Constants
import com.alibaba.intl.android.metapage.vo.MenuModel
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.PageLayoutModel
import com.alibaba.intl.android.metapage.vo.PageReqContext
import com.alibaba.intl.android.swipeclose.SwipeCloseLayout
import com.taobao.orange.OrangeConfig

/**
 * 可传入参数：
 * pageParams:页面打开所需要参数，与 intent data 一起构建 {@link PageInfo}
 */
open class MetaPageActivity : ParentBaseActivity(), IMetaPageContainer, IMetaPageMenuHandler {

    /**
     * MetaPageActivity打开所需要的参数
     */
    val metaPageInfo: PageInfo? by lazy {
        // Built once, on first access, from the data URL and the optional "pageParams" bundle. It
        // can be null, and onCreate treats null the same as a page with neither page nor pageId.
        Constants.buildPageInfo(
            intent?.data?.toString(),
            intent.extras?.getBundle("pageParams"),
            null
        )
    }

    /**
     * pageReqContext ：用于跟踪返回的数据；
     */
    @JvmField
    protected var pageReqContext: PageReqContext? = null

    /**
     * These views are looked up on first access, so they must not be read before setContentView
     * has run in onCreate.
     */
    private val mPopupCloseAction by lazy {
        findViewById<View>(R.id.popup_action_close)
    }

    private val mPopupTitle by lazy {
        findViewById<TextView>(R.id.popup_action_title)
    }

    private val mPopupToolBar by lazy {
        findViewById<View>(R.id.toolbar)
    }

    private val mSwipeCloseLayout by lazy {
        findViewById<SwipeCloseLayoutWithMaxHeight>(R.id.scl_layout)
    }

    private val mMainView by lazy {
        findViewById<ViewGroup>(R.id.main_view)
    }

    private val metaPageContainer by lazy {
        // Created on first use and requires a non-null metaPageInfo, which throws otherwise.
        // onCreate finishes before adding the fragment when metaPageInfo is null.
        MetaPageContainer(this, metaPageInfo!!)
    }

    private var mPageLayoutModel: PageLayoutModel? = null

    /**
     * The anonymous subclass makes the handler read the activity's pageReqContext field, which
     * handlePageData updates, so the handler and the activity never hold different contexts.
     */
    private val menuHandler by lazy {
        object : MetaPageMenuHandler(this) {
            override fun getPageReqContext(): PageReqContext? {
                return this@MetaPageActivity.pageReqContext
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 记录MetaPage Create日志
        metaPageInfo?.run {
            LogUtils.logd(
                this@MetaPageActivity,
                this,
                "metapage activity creating"
            )
        }

        // Reads the limit from the "asc_metapage" config group. A missing value (null) or a
        // non-numeric one makes parseInt throw, runCatching turns that into null, and the push
        // falls back to 5. For example, "8" gives 8 and "abc" gives 5.
        val maxPageStackSize: Int? = kotlin.runCatching {
            val config = OrangeConfig.getInstance().getConfig(
                "asc_metapage",
                "max_activity_stack_size",
                null
            )
            Integer.parseInt(config)
        }.getOrNull()

        // 注册到页面栈里
        ActivityStackManager.get(
            "metapage_activity",
            maxPageStackSize ?: 5
        ).push(this)

        // The activity has already been pushed onto the stack when this check finishes it.
        if (metaPageInfo?.page == null && metaPageInfo?.pageId == null) {
            Toast.makeText(this, "empty meta page url", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The theme is set before setContentView so the layout is inflated with it. The zero
        // transition suppresses the normal open animation, and the popup animates in later through
        // showPopupWindow.
        if (metaPageInfo?.popupMode == true) {
            setTheme(R.style.Theme_MetaPage_Popup)
            overridePendingTransition(0, 0)
            setContentView(R.layout.activity_metapage_popup)
            initDialogStyle()
        } else {
            setTheme(R.style.Theme_MetaPage)
            setContentView(R.layout.activity_metapage_common)
        }

        // A null class from getMetaPageFragmentClass falls back to MetaPageFragment. newInstance
        // needs a public no-argument constructor, and the fragment receives the PageInfo under the
        // "pageInfo" key.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                (getMetaPageFragmentClass() ?: MetaPageFragment::class.java).newInstance().apply {
                    val bundle = Bundle()
                    bundle.putParcelable("pageInfo", this@MetaPageActivity.metaPageInfo)
                    arguments = bundle
                }
            ).commit()
    }

    /**
     * Subclasses override this to host their own MetaPageFragment subtype.
     */
    open fun getMetaPageFragmentClass(): Class<out MetaPageFragment>? {
        return MetaPageFragment::class.java
    }

    private fun initDialogStyle() {

        // 高度适配
        var needCompute = true
        // A positive maxPopupHeight takes priority, and the ratio is used only when the height is
        // missing or not positive. For example, a height of 400 with a ratio of 0.8 uses 400,
        // while a height of 0 with a ratio of 0.8 uses 0.8.
        metaPageInfo?.maxPopupHeight?.takeIf { it.toFloat() > 0 }?.let {
            needCompute = false
            mSwipeCloseLayout?.setMaxHeightDimen(it.toFloat())
        }
        if (needCompute) {
            metaPageInfo?.maxPopupHeightRatio?.takeIf { it.toFloat() > 0 }?.let {
                mSwipeCloseLayout?.setMaxHeightRatio(it.toFloat())
            }
        }

        // 点击外部区域关闭
        if (metaPageInfo?.enablePopupCloseOnTouch == true) {
            // Tapping the area around the popup closes it. Turning off clickability first stops a
            // second tap from restarting the hide animation.
            mMainView.setOnClickListener { view ->
                view.isClickable = false
                hidePopupWindow()
            }
        }

        // Swipe-to-close is enabled only when the flag is explicitly true, so null disables it.
        mSwipeCloseLayout?.enableSwipeClose(metaPageInfo?.enablePopupSwipeClose == true)
        mSwipeCloseLayout?.setSwipeDragListener(object : SwipeCloseLayout.SwipeDragListener() {

            // A completed swipe finishes directly, without running hidePopupWindow's animation.
            override fun onClosed() {
                super.onClosed()
                finish()
            }

            override fun onDragging(dragPercent: Float) {
                super.onDragging(dragPercent)
                // The dimmed background follows the drag. For example, a dragPercent of 0.25
                // passes 0.75 to computeBackgroundColor.
                mMainView?.setBackgroundColor(
                    ModalPopupUtil.computeBackgroundColor(
                        1.0f - dragPercent
                    )
                )
            }
        })
        // Set popup height.
        mSwipeCloseLayout?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup height comes from popupHeightType and customPopupHeight, while the width is
        // always forced to match the parent.
        metaPageInfo?.run {
            mSwipeCloseLayout?.layoutParams?.height =
                Constants.getPopupHeight(this@MetaPageActivity, popupHeightType, customPopupHeight)
        }

        // 关闭按钮
        mPopupCloseAction?.setOnClickListener {
            // The close button goes through onBackPressed, which in popup mode runs the hide
            // animation instead of finishing at once.
            onBackPressed()
        }
    }

    override fun finish() {
        // 弹窗模式禁用默认的转场动画
        if (metaPageInfo?.popupMode == true) {
            // This covers every finish path, including the end of hidePopupWindow's animation, so
            // no system exit transition plays after the popup's own animation.
            overridePendingTransition(0, 0)
        }
        super.finish()
    }

    override fun onStop() {
        super.onStop()

        // 弹窗模式进入后台时关闭该弹窗
        if (metaPageInfo?.popupMode == true) {
            // The popup closes on stop only when popupMode and enablePopupCloseAfterStop are both
            // true.
            if (metaPageInfo?.enablePopupCloseAfterStop == true) {
                hidePopupWindow()
            }
        }
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // The title is mirrored into the popup title view in both modes. The visibility and
        // gravity rules below apply only in popup mode.
        mPopupTitle?.text = title
        // 弹窗模式动态调整Title 展示样式
        if (metaPageInfo?.popupMode == true) {
            // The popup toolbar is hidden for a null or empty title. When titleLeading is true the
            // title is aligned to the start, otherwise it is centered.
            mPopupToolBar?.visibility =
                if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
            mPopupTitle?.gravity =
                if (metaPageInfo?.titleLeading == true) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
        }
    }

    private fun showPopupWindow() {
        // Show animation.
        val showAnimation = ModalPopupUtil.getShowAnimation(this)
        // The content slides in while the background fades from 0 to 1 over ANIM_DURATION. This
        // runs only from handlePageData.
        mSwipeCloseLayout?.startAnimation(showAnimation)
        ModalPopupUtil.startBackgroundColorGradientAnim(
            0.0f,
            1.0f,
            ANIM_DURATION,
            mMainView
        )
    }

    private fun hidePopupWindow() {
        // Hide animation.
        val hideAnimation = ModalPopupUtil.getHideAnimation(this)
        // The activity finishes only when the hide animation ends, so the popup visibly leaves
        // before the activity closes.
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                finish()
            }
        })
        mSwipeCloseLayout?.startAnimation(hideAnimation)
        ModalPopupUtil.startBackgroundColorGradientAnim(
            1.0f,
            0.0f,
            ANIM_DURATION,
            mMainView
        )
    }

    override fun finishActivity() {
        // In popup mode, programmatic closes also go through the hide animation.
        if (metaPageInfo?.popupMode == true) {
            hidePopupWindow()
        } else {
            super.finishActivity()
        }
    }

    override fun onBackPressed() {
        if (metaPageInfo?.popupMode == true) {
            hidePopupWindow()
        } else {
            super.onBackPressed()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 支持 tab 切换去指定一个 Tab 的时候
        if (requestCode == Constants.REQUEST_CODE_TAB_SELECT) {
            val tabId = data?.getStringExtra("tabId")
            selectTab(resultCode, tabId)
        }
    }

    private fun selectTab(resultCode: Int, tabId: String?) {
        // Acts on the first ITabLayout found in the window's view tree. onAllTabClosed runs even
        // when the result is cancelled or has no tab id.
        ViewUtils.getChildInstance(window.decorView, ITabLayout::class.java)?.run {
            onAllTabClosed()
            if (resultCode == Activity.RESULT_OK
                && !tabId.isNullOrEmpty()
                && TextUtils.isDigitsOnly(tabId)
            ) {
                // The tab id must be all digits, so "2" selects getTabAt(2). A value too large for
                // Int, or any exception while selecting, is swallowed here.
                runCatching {
                    selectTab(getTabAt(tabId!!.toInt()))
                }
            }
        }
    }

    override fun handlePageData(pageReqContext: PageReqContext?, pageModel: PageDataModel?) {

        // The container gets the data first. The menu function map is then set before the menu
        // list, and both become null when pageModel or its style is null.
        metaPageContainer.handlePageData(pageReqContext, pageModel)

        // 统一设置菜单功能；
        menuHandler.setMenuFunc(
            pageModel
                ?.layoutModel
                ?.extra
                ?.style
                ?.buildMenuFuncMap()
        )
        menuHandler.setMenus(
            pageModel
                ?.layoutModel
                ?.extra
                ?.style
                ?.buildMenuActionList()
        )

        // 记录请求上下文，用于菜单事件等处理；
        this.pageReqContext = pageReqContext
        // 记录页面配置实体
        this.mPageLayoutModel = pageModel?.layoutModel
        // show meta page when page data arrives.
        if (metaPageInfo?.popupMode == true) {
            // The GONE check makes the reveal and show animation happen once, even if page data
            // arrives again.
            if (mSwipeCloseLayout?.visibility == View.GONE) {
                mSwipeCloseLayout?.visibility = View.VISIBLE
                showPopupWindow()
            }
        }
    }

    override fun getPageReqContext(): PageReqContext? {
        return menuHandler.getPageReqContext()
    }

    override fun onMenuSelected(menuId: Int): Boolean {
        return menuHandler.onMenuSelected(menuId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button behaves like back and also logs a "back" click. Every other item goes to
        // the menu handler, and the superclass result is returned in both cases.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            BusinessTrackInterface.getInstance()
                .onClickEvent(this, "back", "back", null, true)
        } else {
            menuHandler.onMenuSelected(item.itemId)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return menuHandler.onPrepareOptionsMenu(menu)
    }

    override fun setMenuFunc(funcMap: Map<String, Any>?) {
        menuHandler.setMenuFunc(funcMap)
    }

    override fun setMenus(menus: MutableList<MenuModel>?) {
        menuHandler.setMenus(menus)
    }

    /**
     * 透明背景一定要debug 一下
     */
    override fun setToolBarAlpha(alpha: Int, maxPercent: Int) {
        metaPageContainer.setToolBarAlpha(alpha, maxPercent)
    }

    override fun setToolBar(toolbar: Toolbar) {
        metaPageContainer.setToolBar(toolbar)
    }

    override fun getPageInfo(): PageTrackInfo {
        // The tracking object is created once with page type "MetaPage", but its page name is
        // reset from metaPageInfo on every call.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = UTPageTrackInfo(metaPageInfo?.page).apply {
                setPageType("MetaPage")
            }
        }
        return mPageTrackInfo!!.apply {
            setPageName(metaPageInfo?.page)
        }
    }

    companion object {
        /**
         * Duration in milliseconds of the background fade, used for both showing and hiding the
         * popup.
         */
        private const val ANIM_DURATION = 300L
    }

}
