/*
 * Creates a new Handler bound to the main looper on each invocation.
 */
package com.alibaba.intl.android.metapage.ui

import android.os.Handler
import android.os.Looper

internal object UiHandlerProvider : Function0<Handler> {

    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }

}
