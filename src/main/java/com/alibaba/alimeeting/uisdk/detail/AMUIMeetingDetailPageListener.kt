/*
 * Handles page changes in the paged render-list grid of the meeting detail screen, keeping the
 * presenter, the adapter and the page indicator on the same page index.
 */
package com.alibaba.alimeeting.uisdk.detail

import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPageRecyclerView
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPagerGridLayoutManager
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIUIIndicator
import com.alibaba.icbu.app.seller.R

/**
 * 主页面渲染列表翻页监听
 */
class AMUIMeetingDetailPageListener(private val activity: AMUIMeetingDetailActivity) :
    AMUIPagerGridLayoutManager.IAMUIPageListener {
    override fun onPageSizeChanged(pageSize: Int) {
        // nothing to do here
    }

    override fun onSelectPageChange(lastPageIndex: Int, newPageIndex: Int) {
        // 尝试更新分页器
        activity.findViewById<AMUIPageRecyclerView>(R.id.renderList).post {
            activity.meetingDetailPresenter.getGridClients().curPageIndex = newPageIndex
            activity.renderListAdapter?.onVisiblePageChanged(lastPageIndex, newPageIndex)
            activity.findViewById<AMUIUIIndicator>(R.id.pageIndicator).setSelection(newPageIndex)
        }
    }

}
