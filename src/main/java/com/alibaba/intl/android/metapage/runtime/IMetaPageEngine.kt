/*
 * Declares what a page engine offers: init, handlers for URL and named click actions that receive
 * DXEventData, rendering an ItemInfo to a nullable View, saving templates, and destroy. render and
 * saveTemplates are annotated for worker threads.
 */
package com.alibaba.intl.android.metapage.runtime

import android.view.View

import androidx.annotation.WorkerThread

import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.TemplateDataModel

interface IMetaPageEngine {

    val metaPageBrowser: IMetaPageBrowser

    fun init()

    fun setUrlAction(func: (DXEventData) -> Unit)

    fun registerClickHandler(action: String, block: (DXEventData) -> Unit)

    @WorkerThread
    fun render(itemInfo: ItemInfo): View?

    @WorkerThread
    fun saveTemplates(list: List<TemplateDataModel>?)

    fun saveDxTemplateInfo()

    fun destroy()

}
