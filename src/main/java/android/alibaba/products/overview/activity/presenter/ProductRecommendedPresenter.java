/*
 * Loads recommended products for the current product in the background and shows them in a
 * two-column grid inside a ViewStub that is inflated on first use; tapping an item opens that
 * product's detail page. The caller must supply the stub through setViewStubContainer before
 * results arrive, or bindData drops them. setArguments may also be called to build tracking
 * parameters. initControlProductRecommended stores the ids and the wholesale flag and triggers
 * asyncData, which runs only while connected, picks the wholesale or regular source, and trims the
 * list to an even length. bindData builds the recycler, the adapters and the impression tracker on
 * its first call and only refreshes items afterwards. onItemClick relies on the adapter and
 * tracker from that first binding.
 */
package android.alibaba.products.overview.activity.presenter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.R;
import android.alibaba.products.overview.activity.ActivityProductOverview;
import android.alibaba.products.overview.adapter.AdapterJoinedRubikList;
import android.alibaba.products.overview.adapter.AdapterRecommendedProducts;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.IRecommendedProduct;
import android.alibaba.products.overview.util.AnalyticsTrackerOverviewRecommendProducts;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.util.NetworkUtil;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.intl.android.material.recyclerview.DividerGridViewItemDecoration;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Recommended products module<p/>
 * 1.Load the recommended products for the product.
 * 2.Binding them to a grid list.
 * 3.Implement item click listener
 */

public class ProductRecommendedPresenter implements OnItemClickListener {

    private String mProductId;
    private Long mCompanyId;
    /**
     * Chooses the data source in doJob and the event name in onItemClick.
     */
    private boolean ifWholeSale;

    /**
     * Null until the first successful bindData inflates the stub, so it also marks whether the
     * one-time view setup has run.
     */
    private View mViewContainter;
    private ViewStub mViewStubContainer;
    private RecyclerViewExtended mRecyclerViewExtended;
    private AdapterRecommendedProducts mAdapterRecommendedProducts;

    private String algorithmId;
    private String sceneryId;
    private String h5ActivityId;

    /**
     * Holds a key only for each argument that is non-empty.
     */
    private HashMap<String, String> mTrackParams;
    private Context mContext;
    private ProductContext mProductContext;
    /**
     * Created during the first binding; onItemClick calls it for click tracking.
     */
    AnalyticsTrackerOverviewRecommendProducts mTracker;

    public ProductRecommendedPresenter(Context context, ProductContext productContext) {
        mContext = context;
        mProductContext = productContext;
    }

    public void setViewStubContainer(ViewStub viewStub) {
        mViewStubContainer = viewStub;
    }

    /**
     * Each call rebuilds the tracking map from the new values.
     */
    public void setArguments(String algorithmId, String sceneryId, String h5ActivityId) {
        this.algorithmId = algorithmId;
        this.sceneryId = sceneryId;
        this.h5ActivityId = h5ActivityId;

        buildTrackParams();
    }

    /**
     * The map is cleared rather than reused as-is, so a key from an earlier call is dropped when
     * its new value is empty. For example, if the first call sets scenery "s1" and a second call
     * passes an empty scenery, scenery_id is removed.
     */
    private void buildTrackParams() {
        if (mTrackParams == null) {
            mTrackParams = new HashMap<>();
        }else {
            mTrackParams.clear();
        }
        if (!TextUtils.isEmpty(algorithmId)) {
            mTrackParams.put("algorithm_id", algorithmId);
        }
        if (!TextUtils.isEmpty(sceneryId)) {
            mTrackParams.put("scenery_id", sceneryId);
        }
        if (!TextUtils.isEmpty(h5ActivityId)) {
            mTrackParams.put("activity_id", h5ActivityId);
        }
    }

    /**
     * Builds the map on demand when setArguments was never called; it then holds only the fields
     * that are already set.
     */
    private HashMap<String, String> getTrackParams() {
        if (mTrackParams == null) {
            buildTrackParams();
        }
        return mTrackParams;
    }

    /**
     * The fields are set before asyncData because the background job reads them.
     */
    public void initControlProductRecommended(String productId, Long companyId, boolean ifWholeSale) {
        mProductId = productId;
        mCompanyId = companyId;
        this.ifWholeSale = ifWholeSale;
        asyncData();
    }

    /**
     * Without a connection nothing is requested and the grid stays uninflated. mContext must be a
     * FragmentActivity for the async call.
     */
    public void asyncData() {
        if (NetworkUtil.isNetworkConnected()) {
            AsyncContract<ArrayList<IRecommendedProduct>> asyncContract = new AsyncContract<ArrayList<IRecommendedProduct>>() {

                @Override
                public void result(ArrayList<IRecommendedProduct> iRecommendedProducts) {
                    bindData(iRecommendedProducts);
                }

                @Override
                public ArrayList<IRecommendedProduct> doJob() throws Exception {
                    ArrayList<IRecommendedProduct> products = null;
                    if (ifWholeSale) {
                        products = BizProduct.getInstance().getWholeSaleRecommendedProducts(mProductId, mCompanyId);
                    }else {
                        products = BizProduct.getInstance().getRecommendedProducts(mProductId);
                    }
                    // keep an even number of items for the two-column grid
                    if (products != null && products.size() > 2 && products.size() % 2 > 0) {
                        // Lists of one or two items are kept as they are. For example, 7 items
                        // become 6 and 3 become 2.
                        products.remove(products.size() - 1);
                    }
                    return products;
                }

                @Override
                public void error(Exception throwable) {}
            };
            Async.on((FragmentActivity)mContext, asyncContract).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Null or empty lists, or a missing stub, leave the section untouched.
     */
    void bindData(ArrayList<IRecommendedProduct> products) {
        if (products != null && !products.isEmpty() && mViewStubContainer != null) {
            if (mViewContainter == null) {
                mViewContainter = mViewStubContainer.inflate();
                mRecyclerViewExtended = (RecyclerViewExtended) mViewContainter.findViewById(R.id.item_recycler_view);
                // The grid does not handle nested scrolling itself, so it moves with the
                // surrounding page.
                mRecyclerViewExtended.setNestedScrollingEnabled(false);
                /*设置布局类型为grid*/
                GridLayoutManager gridManager = new GridLayoutManager(mContext, 2);
                mRecyclerViewExtended.setLayoutManager(gridManager);
                DividerGridViewItemDecoration itemDecoration = new DividerGridViewItemDecoration(mContext);
                mRecyclerViewExtended.addItemDecoration(itemDecoration);
                /*设置适配器*/
                mAdapterRecommendedProducts = new AdapterRecommendedProducts(mRecyclerViewExtended.getContext());
                mAdapterRecommendedProducts.setOnItemClickListener(this);
                /*history and rubik*/
                AdapterJoinedRubikList adapterJoinedRubikList = new AdapterJoinedRubikList(mAdapterRecommendedProducts, mContext, false, false);
                adapterJoinedRubikList.reproxyAfterAll(1, 30, 2, mContext, mRecyclerViewExtended, mProductContext.getPageInfo());
                mRecyclerViewExtended.setAdapter(adapterJoinedRubikList);
                adapterJoinedRubikList.onLoadBrowseHistoryRubik();
                /*track*/
                String phoneNum = "";
                if (MemberInterface.getInstance().hasAccountLogin()) {
                    phoneNum = MemberInterface.getInstance().getCurrentAccountLoginId();
                }
                mTracker = new AnalyticsTrackerOverviewRecommendProducts(mRecyclerViewExtended, mAdapterRecommendedProducts, mProductId, phoneNum, mProductContext.getPageInfo());
                // The tracker is registered for attach and detach events of both the list and its
                // children.
                mRecyclerViewExtended.addOnAttachStateChangeListener(mTracker);
                mRecyclerViewExtended.addOnChildAttachStateChangeListener(mTracker);
            }
            // On later calls only the item data is replaced; the views and tracker are reused.
            mAdapterRecommendedProducts.setArrayList(products);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the inner grid adapter; a null item makes the click a no-op.
        IRecommendedProduct recommendedProduct = mAdapterRecommendedProducts.getItem(position);
        if (recommendedProduct != null) {
            // mContext must be an ActivityParentBase here.
            ActivityParentBase activityBase = (ActivityParentBase) mContext;
            activityBase.onNextPageStart("MainDetail");
            /* tracker */
            if (ifWholeSale) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mProductContext.getPageInfo().getPageName(),
                    "recommended_product_detail", "product_id" +  recommendedProduct.getId(), 0);
            }else {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mProductContext.getPageInfo().getPageName(),
                    "recommended_product_item", "product_id" +  recommendedProduct.getId(), 0);
            }
            mTracker.analyticsTrackClick(view, position, recommendedProduct);
            /* route */
            Intent routeIntent = new Intent(mContext, ActivityProductOverview.class);
            routeIntent.putExtra("scenery_id", recommendedProduct.getSceneId());
            routeIntent.putExtra("_product_id", recommendedProduct.getId());
            mContext.startActivity(routeIntent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {return false;}
}
