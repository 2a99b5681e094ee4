/*
 * Handles a back event by finishing the context when it is an Activity; any other context, the
 * event data and the browser are ignored.
 */
package com.alibaba.intl.android.metapage.action

import android.app.Activity
import android.content.Context
import com.alibaba.intl.android.metapage.runtime.DXEventData
import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser

class BackAction(
    private val context: Context,
    private val browser: IMetaPageBrowser
) : ((DXEventData?) -> Unit) {
    override fun invoke(eventData: DXEventData?) {
        (context as? Activity)?.finish()
    }
}
