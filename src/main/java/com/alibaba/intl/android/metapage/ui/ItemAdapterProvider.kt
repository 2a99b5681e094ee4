/*
 * Builds the page's ItemAdapter and registers a data observer on it, so each data change
 * reschedules the page's load-more task on the UI handler.
 */
package com.alibaba.intl.android.metapage.ui

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.intl.android.metapage.vo.Constants

/**
 * 模块适配器
 */
internal class ItemAdapterProvider(private val pageView:MetaPageView) : Function0<ItemAdapter> {

    override fun invoke():ItemAdapter {
        // Load-more is only honoured when the popup height computed from the page info is
        // positive; zero or less turns it off whatever the page setting says.
        val showLoadMore = if (Constants.getPopupHeight(pageView.context,
                        pageView.mMetaPageInfo.popupHeightType, pageView.mMetaPageInfo.customPopupHeight)
                > 0) pageView.mMetaPageInfo.showLoadMore else false
        val adapter = ItemAdapter(pageView.mMetaPageInfo, pageView, showLoadMore)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                super.onChanged()
                // Removing before posting debounces: a burst of changes within 500 ms leaves one
                // pending loadMoreTask, which runs 500 ms after the last change.
                pageView.uiHandler.removeCallbacks(pageView.loadMoreTask)
                pageView.uiHandler.postDelayed(pageView.loadMoreTask, 500)
            }

        })
        return adapter
    }

}
