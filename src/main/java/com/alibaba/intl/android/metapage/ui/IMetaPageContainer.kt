package com.alibaba.intl.android.metapage.ui

import androidx.appcompat.widget.Toolbar
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageReqContext

/**
 * The activity side of a MetaPage: takes the page data to style its title and bars, and the toolbar
 * that the page shows.
 */
interface IMetaPageContainer {

    fun handlePageData(pageReqContext: PageReqContext?, pageModel: PageDataModel?)

    fun setToolBar(toolbar: Toolbar)

    /** offset runs from 0 to maxOffset while the page header scrolls away. */
    fun setToolBarAlpha(offset: Int, maxOffset: Int)
}
