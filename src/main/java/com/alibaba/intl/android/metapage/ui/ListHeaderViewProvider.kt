/*
 * Looks up the header container inside the page view by its resource id each time it is invoked.
 */
package com.alibaba.intl.android.metapage.ui

import android.view.ViewGroup
import com.alibaba.icbu.app.seller.R

/**
 * 列表头视图
 */
internal class ListHeaderViewProvider(private val pageView:MetaPageView) : Function0<ViewGroup> {

    override fun invoke():ViewGroup {
        return pageView.findViewById(R.id.metapage_header_view)
    }

}
