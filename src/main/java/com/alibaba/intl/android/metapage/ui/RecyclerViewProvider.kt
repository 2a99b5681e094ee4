/*
 * Resets the page's distanceY to zero, then looks up the list RecyclerView inside the page view by
 * resource id.
 */
package com.alibaba.intl.android.metapage.ui

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R

/**
 * 列表视图
 */
internal class RecyclerViewProvider(private val pageView:MetaPageView) : Function0<RecyclerView> {

    override fun invoke():RecyclerView {
        pageView.distanceY = 0
        return pageView.findViewById(R.id.metapage_list_view)
    }

}
