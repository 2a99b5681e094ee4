/*
 * Runs the recommendation search for one product as a Job on the network queue and passes the
 * result, or null on error, to the viewer. Each call starts a new job, and nothing in this class
 * cancels or merges earlier ones.
 */
package android.alibaba.products.overview.ui.interestedproducts;

import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProducts;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

/**
 * Loads the products recommended for a product on the network queue and hands them to the page.
 */
public class PresenterInterestedProducts {

    /**
     * The page that receives results; when it is an Activity, the job is bound to it through
     * Async.on(Activity, job).
     */
    private final ViewerInterestedProducts mViewer;

    public PresenterInterestedProducts(ViewerInterestedProducts viewer) {
        this.mViewer = viewer;
    }

    /** A failure reaches the page as null, like an empty result. */
    public void loadInterestedProduct(final String productId) {
        // productId is final so that the anonymous job can capture it.
        Job<InterestedRecommendProducts> job = new Job<InterestedRecommendProducts>() {
            @Override
            public InterestedRecommendProducts doJob() throws Exception {
                // Runs on the network queue; an exception thrown here reaches the error callback.
                return BizSearcher.getInstance().searcherInterestedProducts(productId);
            }
        };
        (mViewer instanceof Activity ? Async.on((Activity) mViewer, job) : Async.on(job))
                .success(new Success<InterestedRecommendProducts>() {
                    @Override
                    public void result(InterestedRecommendProducts result) {
                        mViewer.onLoadInterestProducts(result);
                    }
                })
                .error(new Error() {
                    @Override
                    public void error(Exception e) {
                        mViewer.onLoadInterestProducts(null);
                    }
                })
                .fire(Queues.obtainNetworkQueue());
    }
}
