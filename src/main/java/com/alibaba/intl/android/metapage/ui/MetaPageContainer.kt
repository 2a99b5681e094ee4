/*
 * Styles an activity's toolbar, action bar, status bar and window flags from the page style in a
 * PageDataModel. setToolBar must run first, because handlePageData only colors the title and
 * records toolbarColor when a toolbar is registered. handlePageData then sets immersion, which
 * decides whether content sits below the toolbar and whether scrolling fades the toolbar
 * background in. The later setToolBarAlpha and updateToolbarHeight calls read this shared state.
 */
package com.alibaba.intl.android.metapage.ui

import android.alibaba.support.util.DensityUtil
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.material.bar.ImmersionBar
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.PageReqContext

public class MetaPageContainer(private val activity: AppCompatActivity, private val metaPageInfo: PageInfo) : IMetaPageContainer {
    private var backArrowColor: Int? = null
    private var toolbarColor: Int? = null
    private var immersion: Boolean? = null
    private var mToolbar: Toolbar? = null

    override fun handlePageData(context: PageReqContext?, pageDataModel: PageDataModel?) {
        // The PageInfo title wins; the layout extra title is used only when it is null.
        activity.title = metaPageInfo.pageTitle ?: pageDataModel?.layoutModel?.extra?.title
        mToolbar?.also { toolbar ->
            try {
                // Color.parseColor throws on a null or malformed string, so a missing style value
                // falls back to white text.
                toolbar.setTitleTextColor(Color.parseColor(pageDataModel?.layoutModel?.extra?.style?.topBarTitleColor))
            } catch (e: Throwable) {
                toolbar.setTitleTextColor(activity.resources.getColor(R.color.white))
            }
            try {
                // This is set only while a toolbar is registered, and setToolBarAlpha does nothing
                // while it stays null.
                toolbarColor = Color.parseColor(pageDataModel?.layoutModel?.extra?.style?.topBarBackground)
            } catch (e: Throwable) {
                toolbarColor = activity.resources.getColor(R.color.orange_theme_primary_dark)
            }
        }

        activity.supportActionBar?.also { actionBar ->
            ContextCompat.getDrawable(activity, R.drawable.abc_ic_ab_back_material)?.also {
                try {
                    // A failed parse leaves any earlier value in place, so a color from a previous
                    // call can still tint the arrow.
                    backArrowColor = Color.parseColor(pageDataModel?.layoutModel?.extra?.style?.backArrowColor)
                } catch (e: Throwable) {}

                it.setColorFilter(backArrowColor ?: activity.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                actionBar.setHomeAsUpIndicator(it)
            }
            // The logo is loaded at 32dp square and set as a circular icon; a load error clears
            // the icon instead.
            pageDataModel?.layoutModel?.extra?.style?.logo?.also { logo ->
                MetaPageGlobalCenter.get().imageInterface?.also {img ->
                    img.loadImage(
                        logo,
                        null,
                        DensityUtil.dip2px(activity, 32f),
                        DensityUtil.dip2px(activity, 32f),
                        { drawable: Drawable? ->
                            if (drawable != null) {
                                val circleBitmap = ViewUtils.getCircleBitmap(drawable)
                                if (circleBitmap != null) {
                                    actionBar.setIcon(
                                        BitmapDrawable(
                                            activity.resources,
                                            circleBitmap)
                                    )
                                }
                            }
                        }, { throwable: Throwable? ->
                            actionBar.setIcon(0)
                        }
                    )
                }


            }
        }

        try {
            // A parsed value of 0, which is fully transparent black, is skipped. Any value that
            // fails to parse is skipped too, so the status bar color stays unchanged.
            Color.parseColor(pageDataModel?.layoutModel?.extra?.style?.stateBarColor).takeIf { it != 0 }?.also {
                activity.window.statusBarColor = it
            }
        } catch (e: Throwable) {}


        // Immersive mode lays the page out behind translucent system bars. The status bar font is
        // dark when the toolbar color is light or unknown, and page mode adds a 0.2 status bar
        // alpha.
        if (pageDataModel?.layoutModel?.extra?.style?.immersion == true) {
            immersion = true
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            ImmersionBar.with(activity)
                .titleBar(mToolbar)
                .statusBarDarkFont(toolbarColor?.let { ViewUtils.isLightColor(it) } ?: true)
                .statusBarAlpha(if (metaPageInfo.pageMode) 0.2f else 0.0f)
                .init()

        } else {
            immersion = false
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // In popup mode the status bar font is always light; otherwise it follows the toolbar
            // color.
            ImmersionBar.with(activity)
                .titleBar(mToolbar)
                .statusBarDarkFont(if (metaPageInfo.popupMode) false else toolbarColor?.let { ViewUtils.isLightColor(it) } ?: true)
                .statusBarAlpha(0.0f)
                .init()
        }

        // An immersive page starts with a transparent toolbar that scrolling fades in; otherwise
        // the toolbar is fully opaque.
        setToolBarAlpha(if (immersion == true) 0.0f else 1.0f)

        updateToolbarHeight()
    }

    /**
     * When the toolbar sits in a FrameLayout, that layout's first child is pushed down by the
     * toolbar height. In immersive mode the margin is 0, so the child shows under the toolbar.
     */
    private fun updateToolbarHeight() {
        val target = mToolbar?.takeIf { it.parent is FrameLayout }?.let {
            (it.parent as FrameLayout).getChildAt(0)
        } ?: return

        val lp = target.layoutParams as FrameLayout.LayoutParams?

        lp?.also {
            val marginTop = if (immersion == true) 0 else mToolbar?.let { toolbar -> toolbar.height } ?: return
            // Writing only on change keeps each toolbar layout change from requesting another
            // layout pass.
            if (lp.topMargin != marginTop) {
                lp.topMargin = marginTop
                target.requestLayout()
            }
        }
    }

    override fun setToolBar(
        toolbar: Toolbar
    ) {
        // The hidden toolbar is never stored, so handlePageData skips the title and background
        // colors.
        if (metaPageInfo.popupMode) {
            toolbar.setVisibility(View.GONE)
            return
        }
        activity.setSupportActionBar(toolbar)

        activity.supportActionBar?.also {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }

        mToolbar = toolbar
        // Rechecks the content margin on each toolbar layout, since the toolbar's height is 0
        // before its first layout.
        toolbar.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            updateToolbarHeight()
        }
    }

    override fun setToolBarAlpha(offset: Int, maxOffset: Int) {
        // Example in immersive mode: an offset of 100, a maxOffset of 500 and a 100px toolbar give
        // 100 / 400 = 0.25, which is an alpha byte of 63. The toolbar becomes opaque once the
        // offset reaches maxOffset minus its height.
        if (immersion == false) return

        val diff = if (immersion == true) (mToolbar?.height ?: 0) else 0
        val alpha = (offset.toFloat() / (maxOffset - diff)).coerceIn(0.0f, 1.0f)
        setToolBarAlpha(alpha)
    }

    private fun setToolBarAlpha(alpha: Float) {
        toolbarColor?.also {
            // The alpha replaces the parsed color's own alpha component.
            val color = ColorUtils.setAlphaComponent(it, (alpha*255).toInt())
            mToolbar?.setBackgroundColor(color)
        }
    }
}
