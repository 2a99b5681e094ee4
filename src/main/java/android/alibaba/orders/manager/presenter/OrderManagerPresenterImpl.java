/*
 * Loads one page of trade-assurance orders and hands the result to the attached Viewer. listOrders
 * builds a Job that picks the lookup by targetId and runs it on the network queue from Queues. A
 * thrown exception goes to onLoadError as its message, and a returned model goes to showOrders.
 * The Viewer reference is the only state; onDestroy clears it, after which listOrders starts
 * nothing.
 */
package android.alibaba.orders.manager.presenter;

import android.alibaba.orders.sdk.biz.BizTradeAssurance;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

public class OrderManagerPresenterImpl implements OrderManagerPresenter {

    /**
     * Set by the constructor and cleared by onDestroy; null means no screen is attached, and the
     * guard in listOrders checks for that.
     */
    private Viewer mViewer;

    public OrderManagerPresenterImpl(Viewer viewer) {
        this.mViewer = viewer;
    }

    @Override
    public void listOrders(final int page, final TradeAssuranceListModel.SearchItem searchItem, final String targetId) {
        if (this.mViewer != null) {
            Async.on(this.mViewer.getActivityParentSecondary(), new Job<TradeAssuranceListModel>() {
                @Override
                public TradeAssuranceListModel doJob() throws Exception {
                    // A null searchItem becomes empty strings for both the search key and the
                    // value, so the backend calls never receive null for either.
                    String value = searchItem == null ? "" : searchItem.value;
                    String searchKey = searchItem == null ? "" : searchItem.searchKey;
                    // TextUtils.isEmpty is true for both null and "", so only a targetId with
                    // characters routes to the per-login lookup; any other targetId queries the
                    // general list with the same page, size and search pair.
                    if (!TextUtils.isEmpty(targetId)) {
                        return BizTradeAssurance.getInstance().listTaOrderByTargetLoginId(page, PAGE_SIZE, targetId, searchKey, value);
                    } else {
                        return BizTradeAssurance.getInstance().listTaOrder(page, PAGE_SIZE, searchKey, value);
                    }
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception error) {
                    OrderManagerPresenterImpl.this.mViewer.onLoadError(error.getMessage());
                }
            }).success(new Success<TradeAssuranceListModel>() {
                @Override
                public void result(TradeAssuranceListModel model) {
                    OrderManagerPresenterImpl.this.mViewer.showOrders(model);
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    @Override
    public void onDestroy() {
        // 解绑执行器
        this.mViewer = null;
    }
}
