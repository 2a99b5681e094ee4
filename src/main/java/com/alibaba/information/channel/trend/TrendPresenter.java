/*
 * Loads the market trend index list for a TrendViewer by firing an Async job on the network queue,
 * then hands the list or an error toast back to that viewer. onViewerDestroy clears the viewer, so
 * callbacks that arrive after it do nothing.
 */
package com.alibaba.information.channel.trend;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.information.channel.BaseTrendPresenter;
import com.alibaba.information.channel.R;
import com.alibaba.information.channel.sdk.biz.BizInformationChannel;
import com.alibaba.information.channel.sdk.pojo.trend.TrendInfo;

import java.util.ArrayList;

public class TrendPresenter extends BaseTrendPresenter {

    private TrendViewer mTrendViewer;

    public TrendPresenter(TrendViewer trendViewer) {
        super(trendViewer);
        this.mTrendViewer = trendViewer;
    }

    /**
     * 获取行业趋势指数
     */
    public void getMarketTrends() {
        // The job fetches with the viewer's context, and both callbacks stop the refresh spinner
        // before showing the data or the error.
        Async.on(new Job<ArrayList<TrendInfo>>() {
            public ArrayList<TrendInfo> doJob() throws Exception {
                return BizInformationChannel.getInstance().getMarketTrendsIndex(mTrendViewer.getContext());
            }
        }).success(new Success<ArrayList<TrendInfo>>() {
            public void result(ArrayList<TrendInfo> trendInfos) {
                // The viewer may have been cleared by onViewerDestroy while the job ran, so each
                // callback checks for null first.
                if (mTrendViewer != null) {
                    mTrendViewer.showSwipeRefreshLayout(false);
                    mTrendViewer.setArrayList(trendInfos);
                    mTrendViewer.displayGuide("asset://information_guider01.jpg", "asset://information_guider02.jpg");
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            public void error(Exception e) {
                if (mTrendViewer != null) {
                    mTrendViewer.showSwipeRefreshLayout(false);
                    // The toast is skipped when the context or its resources are gone.
                    if (!(mTrendViewer.getContext() == null || mTrendViewer.getContext().getResources() == null)) {
                        mTrendViewer.showToastMessage(mTrendViewer.getContext().getResources().getString(R.string.market_trends_net_error));
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    public void onViewerDestroy() {
        mTrendViewer = null;
    }
}
