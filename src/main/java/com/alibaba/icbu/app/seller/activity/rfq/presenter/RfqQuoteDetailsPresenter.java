/*
 * Loads one submitted quotation for the quote details screen. The request shows a loading dialog,
 * fetches the entity through BizRfq on the network queue, then hides the dialog and hands the
 * result or the error message back to the activity. Both callbacks read the shared activity field
 * when they run, and onViewerDestroy clears that field, so callbacks that arrive afterwards do
 * nothing.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoteDetailsActivity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;
import com.alibaba.icbu.app.seller.api.response.entity.QuotationDetailEntity;

public class RfqQuoteDetailsPresenter {

    RFQQuoteDetailsActivity mViewer = null;

    public RfqQuoteDetailsPresenter(RFQQuoteDetailsActivity activity){
        mViewer = activity;
    }

    /**
     * 发起请求，获取已提交的报价信息
     * @param quoteId 报价id
     * @param quoteEncryId 报价加密id
     */
    public void requestFindQuotationByQuoteId(final String quoteId, final String quoteEncryId){

        // The dialog is shown before the request fires so that either completion path can dismiss
        // it; a null entity still dismisses it but skips the result callback.
        mViewer.showDialogLoading();

        Async.on(mViewer, new Job<QuotationDetailEntity>() {
            @Override
            public QuotationDetailEntity doJob() throws Exception {
                return BizRfq.getInstance().getQuotationByQuoteId(quoteId, quoteEncryId);
            }
        }).success(new Success<QuotationDetailEntity>() {
            @Override
            public void result(QuotationDetailEntity entity) {
                if (mViewer != null && !mViewer.isFinishing()){
                    // 如果页面没有被销毁
                    mViewer.dismissDialogLoading();
                    if (entity != null){
                        mViewer.onRequestFindQuotationByQuoteId(entity);
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (mViewer != null && !mViewer.isFinishing()){
                    mViewer.dismissDialogLoading();
                    mViewer.showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * View被销毁时同步调用该方法，释放对View的引用
     */
    public void onViewerDestroy() {
        // Clearing this field makes any pending callbacks skip the view.
        mViewer = null;
    }

}
