/*
 * Runs one feedback page request at a time on the network queue and reports the outcome back to
 * the fragment. isLoading is set before firing and cleared in both the error and success
 * callbacks, so calls made while a request is pending are ignored. An error or an empty result
 * hides the load-more footer and shows the empty view. A non-empty result is handed to the
 * fragment to append.
 */
package android.alibaba.products.overview.ui.feedback;

import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.Feedback;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.vm.VM;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter extends RxBasePresenter{

    private FeedbackFragment mViewer;
    private boolean isLoading = false;

    public FeedbackPresenter(FeedbackFragment viewer){
        mViewer = viewer;
    }

    public void requestFeedback(final String companyId, final String productId, final int page, final int pageSize){
        // Null ids skip the request entirely, so the fragment shows neither a list nor the empty
        // view.
        if(isLoading || companyId == null || productId == null){
            return;
        }
        isLoading = true;
        Async.on(mViewer, new Job<List<VM<Feedback>>>() {
            @Override
            public List<VM<Feedback>> doJob() throws Exception {
                // This runs off the main thread on the network queue, with the 1-based page number
                // the fragment computed.
                return BizProduct.getInstance().getWholesaleFeedbackList(companyId, productId, page, pageSize);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                isLoading = false;
                mViewer.onRequestFeedbackSucceedOrError();
                mViewer.onRequestFeedbackFailed();
            }
        }).success(new Success<List<VM<Feedback>>>() {
            @Override
            public void result(List<VM<Feedback>> result) {
                isLoading = false;
                if(mViewer != null) {
                    mViewer.onRequestFeedbackSucceedOrError();
                    // An empty page is reported as a failure, so onRequestFeedback receives only
                    // non-empty lists from here.
                    if(result.isEmpty()) {
                        mViewer.onRequestFeedbackFailed();
                    }else {
                        mViewer.onRequestFeedback((ArrayList<VM<Feedback>>) result);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();
    }
}
