/*
 * Turns the query of an event's action URI into request headers on the browser, then reloads the
 * browser.
 */
package com.alibaba.intl.android.metapage.action

import android.content.Context
import android.net.Uri
import com.alibaba.intl.android.metapage.runtime.DXEventData
import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser

class RequestHeaderEditAction(
    private val context: Context,
    private val browser: IMetaPageBrowser
) : ((DXEventData?) -> Unit) {
    override fun invoke(eventData: DXEventData?) {
        val uri = Uri.parse(eventData?.action)
        uri?.let {
            val key = it.getQueryParameter("key")
            val value = it.getQueryParameter("value")
            key?.let { it1 ->
                browser.setRequestHeader(it1, value)
            }
            it.queryParameterNames.forEach { k ->
                browser.setRequestHeader(k, it.getQueryParameter(k))
            }
            // Refresh runs once, after all headers are in place.
            browser.refresh()
        }
    }
}
