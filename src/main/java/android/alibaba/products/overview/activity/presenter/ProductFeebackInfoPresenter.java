/*
 * Shows up to three buyer feedback entries for a product in a panel that is inflated only when
 * there is data, plus a view-all link that opens the full feedback list.
 * bindControlOverviewBasePresenter stores the product and supplier ids and starts a background
 * fetch of the first page of four items on the network queue. A non-empty result goes to
 * bindFeedbackData, which inflates the stub and fills the adapter. Fetching one more item than is
 * shown lets the panel tell whether more feedback exists. The stored ids are read both by the
 * fetch job and by the view-all route.
 */
package android.alibaba.products.overview.activity.presenter;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.Feedback;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.ui.feedback.adapter.FeedbackAdapter;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.vm.VM;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Product detail feedback info panel
 *
 * @see RxBasePresenter
 * @see View.OnClickListener
 */
public class ProductFeebackInfoPresenter extends RxBasePresenter implements View.OnClickListener {

    /**
     * Used to find the stub, to build the adapter, as the lifecycle owner for the async job, and
     * as the start point for routing.
     */
    private Activity mActivity;

    private ProductContext mProductContext;

    private String mProductId;

    /**
     * Stays null when the content has no supplier, and is then passed as null to both the fetch
     * and the feedback-list route.
     */
    private String mCompanyId;

    private View mDividerView;
    private View mViewAllView;

    private ProductContent mProductContent;
    private FeedbackAdapter mFeedbackAdapter;
    private RecyclerViewExtended mRecyclerViewExtended;

    public ProductFeebackInfoPresenter(Activity activity, ProductContext productContext) {
        mActivity = activity;
        mProductContext = productContext;
        mFeedbackAdapter = new FeedbackAdapter(mActivity);
    }

    /**
     * ViewStub.inflate replaces the stub in its parent, so inflation and view setup only run while
     * the stub is still attached.
     */
    private void initBodyControl() {
        ViewStub viewStubContainer = (ViewStub) mActivity.findViewById(R.id.id_feedback_view_stub);
        if (viewStubContainer != null) {
            View feedbackView = viewStubContainer.inflate();
            mRecyclerViewExtended = (RecyclerViewExtended) feedbackView.findViewById(R.id.id_feedback_recycler_view);

            mRecyclerViewExtended.setLayoutManager(new FullyLinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false));
            mRecyclerViewExtended.setAdapter(mFeedbackAdapter);

            mDividerView = feedbackView.findViewById(R.id.id_feedback_divider);
            mViewAllView = feedbackView.findViewById(R.id.id_feedback_view_all);

            mViewAllView.setOnClickListener(this);
        }
    }

    /**
     * Null content is ignored. The ids must be stored before the fetch because the background job
     * and the view-all route both read these fields.
     */
    public void bindControlOverviewBasePresenter(Activity activity, ProductContent productContent, String productId) {
        if (productContent != null) {
            mProductContent = productContent;
            mProductId = productId;
            if (productContent.getSupplier() != null) {
                // The numeric supplier id is turned into text, e.g. 123 becomes "123".
                mCompanyId = String.valueOf(productContent.getSupplier().getId());
            }
            fetchFeedbackData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_feedback_view_all) {
            onViewAllFeedback();
        }
    }

    /**
     * Records a tracking event under the current page name, then routes to the full list with the
     * stored product and company ids.
     */
    private void onViewAllFeedback() {
        /* tracker */
        String pageName = mProductContext.getPageInfo().getPageName();
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(pageName,
            "feedback_more", "", 0);
        /* route */
        AliSourcingProductsRouteImpl.getInstance().jumpToProductFeedbackList(mActivity, mProductId, mCompanyId);
    }

    /**
     * Runs from the fetch success callback. It skips an empty list or a finishing activity, so
     * nothing is inflated in those cases. With 2 items, all are shown and the link and divider are
     * hidden. With 4 items, the else branch shows items 0 to 2 and makes both visible.
     */
    void bindFeedbackData(ArrayList<VM<Feedback>> arrayList) {
        if (arrayList != null && !arrayList.isEmpty() && !mActivity.isFinishing()) {
            initBodyControl();
            if (arrayList.size() <= 3) {
                if (mViewAllView != null) {
                    mViewAllView.setVisibility(View.GONE);
                }
                if (mDividerView != null) {
                    mDividerView.setVisibility(View.GONE);
                }
                mFeedbackAdapter.setArrayList(arrayList);
            } else {
                if (mViewAllView != null) {
                    mViewAllView.setVisibility(View.VISIBLE);
                }
                if (mDividerView != null) {
                    mDividerView.setVisibility(View.VISIBLE);
                }
                // subList is only a view of the original list, so it is copied into a new
                // ArrayList before being handed to the adapter.
                mFeedbackAdapter.setArrayList(new ArrayList<>(arrayList.subList(0, 3)));
            }
        }
    }

    private void fetchFeedbackData() {
        Async.on(mActivity, new Job<List<VM<Feedback>>>() {
            @Override
            public List<VM<Feedback>> doJob() throws Exception {
                // Page 1 with size 4 is one more than the panel shows, so a result longer than
                // three signals that more feedback exists.
                return BizProduct.getInstance().getWholesaleFeedbackList(mCompanyId, mProductId, 1, 4);
            }
        }).success(new Success<List<VM<Feedback>>>() {
            @Override
            public void result(List<VM<Feedback>> result) {
                // An empty result leaves the panel uninflated.
                if (!result.isEmpty()) {
                    bindFeedbackData((ArrayList<VM<Feedback>>) result);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
