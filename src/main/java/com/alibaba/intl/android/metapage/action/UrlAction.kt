/*
 * Opens the event's action through the global router, if one is set; a null action or a missing
 * router does nothing.
 */
package com.alibaba.intl.android.metapage.action

import android.content.Context
import android.net.Uri
import com.alibaba.intl.android.metapage.runtime.DXEventData
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter

class UrlAction(private val context: Context) : (DXEventData?) -> Unit {
    override fun invoke(eventData: DXEventData?) {
        eventData?.action?.let { action ->
            MetaPageGlobalCenter.get().routerInterface?.apply {
                open(
                    context,
                    try {
                        // The URI is rebuilt through its builder before opening; if parsing
                        // throws, the raw action string is opened instead.
                        Uri.parse(action).buildUpon().build().toString()
                    } catch (ex: Throwable) {
                        action
                    }
                )
            }
            Uri.parse(action).buildUpon().build().toString()
        }
    }
}
