/*
 * Reports a chosen tab back to the caller: the tabId query parameter of the action URI is returned
 * as a RESULT_OK extra, and the Activity then finishes.
 */
package com.alibaba.intl.android.metapage.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.intl.android.metapage.runtime.DXEventData
import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser

class TabSelectAction(
    private val context: Context,
    private val browser: IMetaPageBrowser,
) : ((DXEventData?) -> Unit) {
    override fun invoke(eventData: DXEventData?) {

        val uri = Uri.parse(eventData?.action)

        uri?.let {
            val tabId = it.getQueryParameter("tabId")
            // A non-Activity context does nothing; an absent tabId is still sent, as null.
            if (context is Activity) (context as? Activity)?.apply {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("tabId", tabId)
                })
                finish()
            }
        }
    }
}
