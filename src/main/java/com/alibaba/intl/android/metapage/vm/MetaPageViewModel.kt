package com.alibaba.intl.android.metapage.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine

/**
 * Base of the meta page view models: holds the page's context and the engine that renders it.
 */
open class MetaPageViewModel(val context: Context, val engine: IMetaPageEngine) : ViewModel()
