/*
 * Creates a new Handler bound to the main looper on every call.
 */
package com.alibaba.intl.android.metapage.ui

import android.os.Handler
import android.os.Looper

/**
 * 主线程handler
 */
internal object MetaPageListFragmentUiHandler : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
