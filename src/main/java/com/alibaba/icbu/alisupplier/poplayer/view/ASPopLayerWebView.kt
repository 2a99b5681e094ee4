package com.alibaba.icbu.alisupplier.poplayer.view

import android.content.Context
import android.taobao.windvane.extra.uc.WVUCWebView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.poplayer.windvane.ASPopLayerWVPlugin
import com.alibaba.poplayer.trigger.HuDongPopRequest

/**
 * Pop-up whose content is a web page. The page drives the pop through the JS bridge plugin: it
 * asks to be displayed, closes itself and reports its clicks.
 */
class ASPopLayerWebView(context: Context?) : ASPopLayerBaseView<View>(context) {

    companion object {
        /** The name the page calls the bridge plugin by. */
        const val JS_PLUGIN_NAME = "WVPopLayer"
    }

    var webView: WVUCWebView? = null
        private set

    private var closeButton: ImageView? = null

    fun getUUID(): String? = HuDongPopRequest.getUUID(popRequest)

    override fun initPopView(context: Context, params: JSONObject) {
        super.initPopView(context, params)
        val configUrl = popRequest?.configItem?.url
        // The config URL wins; the params "url" is used only when it is empty.
        val url = if (configUrl.isNullOrEmpty()) params.getString("url") ?: "" else configUrl
        if (url.isEmpty()) {
            closeByError("WEBVIEW_URL_EMPTY", "", "")
            return
        }
        val web = WVUCWebView(context)
        web.addJsObject(JS_PLUGIN_NAME, ASPopLayerWVPlugin(this))
        webView = web

        val container = FrameLayout(context)
        container.addView(web, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val close = ImageView(context)
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        close.setOnClickListener { closeByReason("clickCloseBtn") }
        close.visibility = if (needCloseBtn) View.VISIBLE else View.GONE
        container.addView(close, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        closeButton = close

        mInnerView = container
        addInnerView()
        web.loadUrl(url)
    }

    fun showCloseButton(show: Boolean) {
        needCloseBtn = show
        closeButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun destroyView() {
        webView?.destroy()
        webView = null
        closeButton = null
        super.destroyView()
    }
}
