/*
 * Serves WindVane bridge calls that change the hosting activity's toolbar. execute routes the
 * title, logo and menuActions actions to handlers that parse the JSON params and answer through
 * the callback context. Title and logo changes need an AppCompatActivity with a support action
 * bar. After either one, ensureMargin runs, and after a title change changeFontStyle also runs;
 * both find the toolbar by id and search its children for the view showing the current title or
 * logo. register must run before the bridge can find the plugin under metapage_navigationBar.
 */
package com.alibaba.intl.android.metapage.plugin

import android.alibaba.support.util.DensityUtil
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager
import android.text.Html
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.toBitmap
import com.alibaba.fastjson.JSON
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.font.FontCompat
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter
import com.alibaba.intl.android.metapage.ui.IMetaPageMenuHandler
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.alibaba.intl.android.metapage.vo.MenuModel

/**
 * 标题栏WVPlugin
 */

class ActionBarPlugin : WVApiPlugin() {
    /**
     * 对标题的样式进行处理
     *
     *
     * 1. 查找toolbar中的textView，是否包含标题
     * 2. 若包含，则将textView的fontStyle设置成 资源配置中的黑体字体
     * 3. 同步将字体大小设置为13sp，不影响其他地方样式
     */
    private fun changeFontStyle() {
        val context = getContext()
        if (context !is AppCompatActivity) {
            return
        }
        val toolbar =
            context.findViewById<Toolbar?>(R.id.metapage_toolbar) ?: return
        val title = toolbar.title
        if (TextUtils.isEmpty(title)) {
            return
        }

        val sizeInt = toolbar.childCount
        for (i in 0 until sizeInt) {
            val child = toolbar.getChildAt(i)
            if (child is TextView) {
                val textView = child
                // Matches on equal text, so only the first TextView showing the title is restyled
                // and the loop stops there.
                if (title == textView.text) {
                    //将textViews设置成13sp
                    textView.textSize = 13f
                    // FontCompat is applied after the bold default, so whatever typeface it sets
                    // is the one left on the view.
                    textView.setTypeface(Typeface.DEFAULT_BOLD)
                    FontCompat.setTextViewTypeface(textView)
                    return
                }
            }
        }
    }

    /**
     * Gives the logo ImageView an 8dp end margin, but only when the toolbar shows both a non-empty
     * title and a logo. The view is found by comparing each ImageView's drawable with the
     * toolbar's logo, and only MarginLayoutParams are changed.
     */
    fun ensureMargin() {
        val context = getContext()
        if (context !is AppCompatActivity) {
            return
        }
        val toolbar =
            context.findViewById<Toolbar?>(R.id.metapage_toolbar)
        var title: CharSequence? = null
        var logo: Drawable? = null
        if (toolbar == null) {
            return
        }
        title = toolbar.getTitle()
        logo = toolbar.getLogo()
        if (TextUtils.isEmpty(title) || logo == null) {
            //无标题，无logo，不设空隙
            return
        }

        val sizeInt = toolbar.getChildCount()
        for (i in 0 until sizeInt) {
            val child = toolbar.getChildAt(i)
            if (child is ImageView) {
                if (logo == child.getDrawable()) {
                    val params =
                        child.getLayoutParams()
                    if (params is ViewGroup.MarginLayoutParams) {
                        params.setMarginEnd(DensityUtil.dip2px(getContext(), 8.0f))
                        child.setLayoutParams(params)
                    }
                    return
                }
            }
        }
    }

    private fun showActionIcon(actionIconName: String, callBackContext: WVCallBackContext) {
        // Fails at once unless the context is an AppCompatActivity that has a support action bar.
        if (getContext() !is AppCompatActivity || (getContext()  as AppCompatActivity).getSupportActionBar() == null) {
            callBackContext.error()
            return
        }

        // Without a registered image loader there is no way to fetch the logo, so the call fails.
        val iconInterface = MetaPageGlobalCenter.get().imageInterface ?: run {
            callBackContext.error()
            return
        }

        // Params look like {"logo":"...","cornerRadius":8}; a missing logo clears the icon,
        // otherwise the image loads asynchronously at 28dp square.
        val json = JSON.parseObject(actionIconName)
        val logo: String? = json.getString("logo")

        // getInteger gives null when the key is absent, which selects the plain 28dp bitmap below
        // instead of the rounded one.
        val cornerRadius: Int? = json.getInteger("cornerRadius")

        if (logo == null) {
            (getContext() as AppCompatActivity).getSupportActionBar()?.setIcon(0)
        } else {
            iconInterface.loadImage(logo, null,
                DensityUtil.dip2px(
                    getContext(),
                    28.0f
                ),
                DensityUtil.dip2px(getContext(), 28.0f),
                { drawable: Drawable? ->
                    if (drawable != null) {
                        // With cornerRadius 8 the drawable goes to ViewUtils.getCircleBitmap;
                        // without it the drawable is drawn into a 28dp by 28dp bitmap.
                        val bitmap =
                            if (cornerRadius == null) drawable.toBitmap(
                                DensityUtil.dip2px(getContext(), 28.0f),
                                DensityUtil.dip2px(getContext(), 28.0f)
                            ) else ViewUtils.getCircleBitmap(
                                drawable,
                                cornerRadius
                            )
                        if (bitmap != null) {
                            (getContext() as AppCompatActivity).getSupportActionBar()
                                ?.setIcon(
                                    BitmapDrawable(
                                        getContext().getResources(),
                                        bitmap
                                    )
                                )
                            // Runs only after the icon is set, because ensureMargin searches for
                            // the ImageView holding the new logo.
                            ensureMargin()
                        }
                    }
                },
                { throwable: Throwable? -> (getContext() as AppCompatActivity).getSupportActionBar()?.setIcon(0) })
        }
        // Success is reported as soon as loading starts; a later load failure only clears the icon
        // and sends nothing further.
        callBackContext.success()
    }

    /**
     * Expects {"title":"..."}; the title is read as HTML, and an empty or missing one sets a null
     * title. Any throw, such as bad JSON or a non-activity context failing the cast, is reported
     * as error.
     */
    private fun showActionTitle(actionTitle: String?, callBackContext: WVCallBackContext) {
        try {
            val json = JSON.parseObject(actionTitle)
            val title = json.getString("title")
            val actionBar = (getContext() as AppCompatActivity).getSupportActionBar()
            if (actionBar != null) {
                val fromHtml = if (TextUtils.isEmpty(title)) null else Html.fromHtml(title)
                actionBar.setTitle(fromHtml)
            }
            // Both run after setTitle because each searches the toolbar for the view showing the
            // new title.
            ensureMargin()
            changeFontStyle()
            callBackContext.success()
        } catch (e: Throwable) {
            callBackContext.error()
        }
    }

    private fun showMenuActions(menuActions: String, callBackContext: WVCallBackContext) {
        if (getContext() !is IMetaPageMenuHandler) {
            callBackContext.error()
            return
        }

        // Expects {"actions":[...]}; a parse failure or missing array gives null, and that null
        // still goes to setMenus with a success reply.
        val menuModels: MutableList<MenuModel?>? = runCatching {
            val data = JSON.parseObject(menuActions)
            JSON.parseArray(data?.getJSONArray("actions")?.toJSONString(), MenuModel::class.java)
        }.getOrNull()

        (getContext() as IMetaPageMenuHandler).setMenus(menuModels)
        callBackContext.success()
    }

    /**
     * Returns true for the three handled actions, each of which answers through the callback; any
     * other action returns false to the bridge.
     */
    override fun execute(
        action: String,
        params: String,
        callbackContext: WVCallBackContext
    ): Boolean {
        when (action) {
            "title" -> {
                showActionTitle(params, callbackContext)
                return true
            }

            "logo" -> {
                showActionIcon(params, callbackContext)
                return true
            }

            "menuActions" -> {
                showMenuActions(params, callbackContext)
                return true
            }
        }
        return false
    }

    companion object {
        fun register() {
            WVPluginManager.registerPlugin("metapage_navigationBar", ActionBarPlugin::class.java)
        }
    }
}
