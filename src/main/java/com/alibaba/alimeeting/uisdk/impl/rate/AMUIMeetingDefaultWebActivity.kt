/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript and DOM storage
 * turned off, and closes when that extra is missing or empty. Title bar tags 1 and 4 and the back
 * key close the page, and onDestroy loads about:blank before the base teardown.
 */
package com.alibaba.alimeeting.uisdk.impl.rate

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIMeetingBaseActivity
import com.alibaba.alimeeting.uisdk.widget.AMUIStandardTitleBar
import com.alibaba.icbu.app.seller.R

/**
 * 会议评分界面
 */
class AMUIMeetingDefaultWebActivity : AMUIMeetingBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_meeting_rate)

        val linkUrl = intent.getStringExtra("url")
        // A missing or empty extra finishes at once, so initViews only receives a non-empty string
        // and the !! does not throw.
        if (TextUtils.isEmpty(linkUrl)) finish()
        else initViews(linkUrl!!)
    }

    private fun initViews(linkUrl: String) {
        findViewById<AMUIStandardTitleBar>(R.id.rateTitleBar).setOnActionListener(object :
            AMUIStandardTitleBar.OnActionListener {
            override fun onActionClicked(view: View?, tag: Int) {
                // Any other tag is ignored.
                when (tag) {
                    1,
                    4 -> finish()
                }
            }
        })

        findViewById<WebView>(R.id.rateWebView).settings.javaScriptEnabled = false
        findViewById<WebView>(R.id.rateWebView).settings.domStorageEnabled = false
        findViewById<WebView>(R.id.rateWebView).loadUrl(linkUrl)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        if (findViewById<WebView>(R.id.rateWebView) != null) {
            findViewById<WebView>(R.id.rateWebView).loadUrl("about:blank")
        }
        super.onDestroy()
    }

}
