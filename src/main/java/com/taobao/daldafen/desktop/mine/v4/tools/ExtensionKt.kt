package com.taobao.daldafen.desktop.mine.v4.tools

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.track.base.BusinessTrackInterface
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.nirvana.core.bus.route.Router
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager
import com.taobao.phenix.intf.Phenix
import com.taobao.qui.QUI

import java.util.HashMap

fun View.bindTrackInfo(
    pageName: String, spmC: String, spmD: String = "1",
    args: Map<String, String>? = null, autoTrackExpose: Boolean = true
) {
    // Binding always happens. The exposure event is sent only when autoTrackExpose is true.
    BusinessTrackInterface.getInstance().bindUTTrack(this, UTPageTrackInfo(pageName), spmC, spmD, args?.let { HashMap(it) })
    if (autoTrackExpose) {
        BusinessTrackInterface.getInstance().onAutoExpoEvent(this)
    }
}

fun View.bindViewOnClick(clickJump: Boolean = true) {
    BusinessTrackInterface.getInstance().onClickEvent(this, clickJump);
}

/**
 * Load Network
 *
 * @param url
 */
fun ImageView.loadNetUrl(url: String, placeHolder: Drawable? = null) {
    val request = Phenix.instance().load(url)
    // Without a placeholder, the loader's default behavior applies while the image loads.
    if (placeHolder != null) {
        request.placeholder(placeHolder)
    }
    request.into(this)
}

/**
 * Opens this schema string in the top visible activity if it has a scheme; errors are ignored.
 */
@JvmName("schemaStrJumpOf")
fun schemaStrJump(schema: String) = schema.schemaStrJump()

fun String.schemaStrJump() {
    // Any exception from parsing or routing is swallowed, so a bad string simply does nothing.
    runCatching {
        val url = trim()
        // Strings without a scheme, such as plain text or a bare path, are ignored.
        if (!Uri.parse(url).scheme.isNullOrEmpty()) {
            val topVisibleActivity = AppVisibleManager.getInstance().topVisibleActivity
            // With no visible activity the jump is dropped and is not retried later.
            if (topVisibleActivity != null) {
                Router.getInstance().routeApi.jumpPage(topVisibleActivity, url)
            }
        }
    }
}

/**
 * get theme color
 */
fun Context.getThemeColorAttr(attrId: Int, defValue: Int): Int {
    val attrs = intArrayOf(attrId)
    val ta = obtainStyledAttributes(attrs)
    val result = ta.getColor(0, defValue)
    // The value is read before recycle, because the array must not be used after recycling.
    ta.recycle()
    return result
}

/**
 * get theme boolean attr
 */
fun Context.getThemeBooleanAttr(attrId: Int, defValue: Boolean): Boolean {
    val attrs = intArrayOf(attrId)
    val ta = obtainStyledAttributes(attrs)
    val result = ta.getBoolean(0, defValue)
    ta.recycle()
    return result
}

/***
 *  inflate view
 * @Params resource   layout id
 * @Params parent    parent view
 * @Params attach  whether attach to root.
 */
fun Context.inflate(resource: Int, parent: ViewGroup?, attach: Boolean = false): View =
    layoutInflater().inflate(resource, parent, attach)

/***
 *  inflate view, for use inside a view class, where View.inflate takes no attach flag
 * @Params context   context to inflate with
 * @Params resource   layout id
 * @Params parent    parent view
 * @Params attach  whether attach to root.
 */
@JvmName("inflateOf")
fun inflate(context: Context, resource: Int, parent: ViewGroup?, attach: Boolean): View =
    context.inflate(resource, parent, attach)

/***
 *  layoutInflater
 */
fun Context.layoutInflater(): LayoutInflater = LayoutInflater.from(this)

val Context.layoutInflater: LayoutInflater
    get() = layoutInflater()

@JvmName("layoutInflaterOf")
fun layoutInflater(context: Context): LayoutInflater = context.layoutInflater()

/***
 * 将dp转换为px
 * @params dp   dp值
 */
fun Context.dp2px(dp: Float) = QUI.dp2px(this, dp)

@JvmName("dp2pxOf")
fun dp2px(context: Context, dp: Float) = context.dp2px(dp)

@JvmName("bindTrackInfoOf")
fun bindTrackInfo(
    view: View, pageName: String, spmC: String, spmD: String = "1",
    args: Map<String, String>? = null, autoTrackExpose: Boolean = true
) = view.bindTrackInfo(pageName, spmC, spmD, args, autoTrackExpose)

@JvmName("bindViewOnClickOf")
fun bindViewOnClick(view: View, clickJump: Boolean = true) = view.bindViewOnClick(clickJump)

@JvmName("loadNetUrlOf")
fun loadNetUrl(view: ImageView, url: String, placeHolder: Drawable? = null) = view.loadNetUrl(url, placeHolder)

@JvmName("getThemeColorAttrOf")
fun getThemeColorAttr(context: Context, attrId: Int, defValue: Int) = context.getThemeColorAttr(attrId, defValue)

@JvmName("getThemeBooleanAttrOf")
fun getThemeBooleanAttr(context: Context, attrId: Int, defValue: Boolean) =
    context.getThemeBooleanAttr(attrId, defValue)
