/*
 * Serves the quote category screen with product data: the product groups and a paged product
 * query. getProductGroupData and getListProductsByQuery each fire one BizRfq call on the network
 * queue, sending a non-null result to the matching handle…Response method or the exception to the
 * matching handle…Error method. Both methods share the screen field, which onViewerDestroy clears
 * and which every callback checks before use.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoteCategoryActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductGroupListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;

public class RfqImportProductPresenter {
    /**
     * Public, so outside code can read or replace it; the callbacks read this field at completion
     * time, not at call time.
     */
    public RFQQuoteCategoryActivity mViewer;

    public RfqImportProductPresenter(RFQQuoteCategoryActivity viewer) {
        mViewer = viewer;
    }

    public void onViewerDestroy() {
        mViewer = null;
    }

    /**
     * 获取产品分组数据
     */
    public void getProductGroupData() {
        Async.on(mViewer, new Job<RfqQuoteProductGroupListEntity>() {
            @Override
            public RfqQuoteProductGroupListEntity doJob() throws Exception {
                return BizRfq.getInstance().getProductGroup();
            }
        }).success(new Success<RfqQuoteProductGroupListEntity>() {
            @Override
            public void result(RfqQuoteProductGroupListEntity rfqQuoteProductGroupListEntity) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                // A null group list triggers no callback at all, so the screen gets neither the
                // response handler nor the error handler.
                if (rfqQuoteProductGroupListEntity != null) {
                    mViewer.handleQuoteCategoryResponse(rfqQuoteProductGroupListEntity);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                mViewer.handleQuoteCategoryError(e);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * All four arguments go to listProductsByQuery unchanged; no paging position is kept here, so
     * each call names its own startRow.
     */
    public void getListProductsByQuery(final String subject, final String groupIds, final int startRow, final int pageSize) {
        Async.on(mViewer, new Job<RfqQuoteProductListEntity>() {
            @Override
            public RfqQuoteProductListEntity doJob() throws Exception {
                return BizRfq.getInstance().listProductsByQuery(subject, groupIds, startRow, pageSize);
            }
        }).success(new Success<RfqQuoteProductListEntity>() {
            @Override
            public void result(RfqQuoteProductListEntity current) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                // As with the group list, a null product list is dropped without notifying the
                // screen.
                if (current != null) {
                    mViewer.handleProductListResponse(current);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                mViewer.handleProductListError(e);
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
