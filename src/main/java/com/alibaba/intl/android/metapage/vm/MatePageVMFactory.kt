/*
 * Gives a ViewModelProvider its view models, so that every MetaPageViewModel subclass gets this
 * factory's context and engine.
 */
package com.alibaba.intl.android.metapage.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine

/**
 * Builds meta page view models, handing each the page's context and engine.
 */
class MatePageVMFactory(private val context: Context, private val engine: IMetaPageEngine) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (MetaPageViewModel::class.java.isAssignableFrom(modelClass)) {
            // The subclass needs a public (Context, IMetaPageEngine) constructor; otherwise
            // getConstructor throws.
            return modelClass.getConstructor(Context::class.java, IMetaPageEngine::class.java)
                .newInstance(context, engine)
        }
        // Any other class is built through its public no-argument constructor.
        return modelClass.newInstance()
    }
}
