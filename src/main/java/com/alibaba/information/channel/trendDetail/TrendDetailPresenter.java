/*
 * Fetching runs on the network queue, off the calling thread, and its result or failure comes back
 * through callbacks that reach the viewer only through mTrendDetailViewer. The spinner is switched
 * on before the job is fired and off again in both the success and the error path. Each callback
 * reads the field again, so a result that arrives after onViewerDestroy is dropped.
 */
package com.alibaba.information.channel.trendDetail;

import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.information.channel.BaseTrendPresenter;
import com.alibaba.information.channel.R;
import com.alibaba.information.channel.sdk.biz.BizInformationChannel;
import com.alibaba.information.channel.sdk.pojo.trendDetail.TrendDetailInfo;

import java.util.ArrayList;

/**
 * Loads one category's trend detail (card, rankings and, outside the seller style, recommended
 * products) for a TrendDetailViewer. The viewer is held until onViewerDestroy clears it.
 */
public class TrendDetailPresenter extends BaseTrendPresenter {

    /**
     * The only reference the callbacks use; it is shared by every request in flight.
     */
    private TrendDetailViewer mTrendDetailViewer;

    public TrendDetailPresenter(TrendDetailViewer viewer) {
        super(viewer);
        this.mTrendDetailViewer = viewer;
    }

    /**
     * context and categoryId are passed unchanged to getMarketTrendsDetailMerge, and a second call
     * while one is running starts a second fetch.
     */
    public void getMarketTrendsDetail(final Context context, final String categoryId) {
        if (mTrendDetailViewer != null) {
            mTrendDetailViewer.showSwipeRefreshLayout(true);
        }
        Async.on(new Job<ArrayList<TrendDetailInfo>>() {
            public ArrayList<TrendDetailInfo> doJob() throws Exception {
                // Runs on the network queue, so it must not touch the viewer.
                return BizInformationChannel.getInstance().getMarketTrendsDetailMerge(context, categoryId);
            }
        }).success(new Success<ArrayList<TrendDetailInfo>>() {
            public void result(ArrayList<TrendDetailInfo> detailInfos) {
                if (mTrendDetailViewer != null) {
                    mTrendDetailViewer.showSwipeRefreshLayout(false);
                    // The list is handed over as returned, so setArrayList has to cope with null
                    // or an empty list.
                    mTrendDetailViewer.setArrayList(detailInfos);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            public void error(Exception e) {
                if (mTrendDetailViewer != null) {
                    mTrendDetailViewer.showSwipeRefreshLayout(false);
                    // The message comes from the viewer's context, not the one passed in, and no
                    // toast is shown when that context or its resources are missing.
                    Context viewerContext = mTrendDetailViewer.getContext();
                    if (viewerContext != null && viewerContext.getResources() != null) {
                        mTrendDetailViewer.showToastMessage(viewerContext.getResources().getString(R.string.market_trends_net_error));
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * The owning view calls this when it is destroyed, so late callbacks skip all UI work.
     */
    public void onViewerDestroy() {
        mTrendDetailViewer = null;
    }
}
