/*
 * Sends exposure and click tracking events for a list of recommended products. When a child row
 * attaches, its attach time is stored as a view tag. When that row detaches, or when the whole
 * list view leaves the window, that time decides whether an exposure event is sent: only if more
 * than 500 ms have passed. Events are hash-delimited strings sent through the shared business
 * tracker, together with the page info, viewed product id and optional login id given at
 * construction.
 */
package android.alibaba.products.overview.util;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.IRecommendedProduct;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports exposure and click events of recommended products.
 */
public class AnalyticsTrackerOverviewRecommendProducts implements RecyclerView.OnChildAttachStateChangeListener,View.OnAttachStateChangeListener {
    private static final String TAG = AnalyticsTrackerOverviewRecommendProducts.class.getSimpleName();
    protected RecyclerViewExtended mProductsRv;
    private RecyclerViewBaseAdapter mAdapter;
    private String mProductId;
    private String mLoginId;
    protected PageTrackInfo mPageTrackInfo;
    private int fromPage;

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    /**
     * Only stores references and registers nothing, so the caller has to add this object as both a
     * child-attach and a view-attach listener before any events are sent.
     */
    public AnalyticsTrackerOverviewRecommendProducts(RecyclerViewExtended recyclerView, RecyclerViewBaseAdapter adapter, String productId, String loginId, PageTrackInfo pageTrackInfo) {
        mProductsRv = recyclerView;
        mAdapter = adapter;
        mPageTrackInfo = pageTrackInfo;
        mProductId = productId;
        mLoginId = loginId;
    }


    @Override
    public void onViewAttachedToWindow(View v) {


    }

    /**
     * When the list leaves the window, the product rows still on screen are sent together as one
     * exposure batch, timed by the first visible row.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        // Stays 0 if the layout manager is not linear; the map is then empty, so
        // analyticsTrackExpose sends nothing.
        int firstVisibleItemPosition = 0;
        RecyclerView.LayoutManager layoutManager = mProductsRv.getLayoutManager();
        Map<Integer, IRecommendedProduct> visibleItems = new HashMap<>();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                // Layout positions count header rows, and subtracting the header count gives the
                // adapter index. Example: first 0, last 4 and one header give -1 (skipped) through
                // 3.
                int pos = i- mProductsRv.getHeaderViewsCount();
                if(pos >=0){
                    Object item = mAdapter.getItem(pos);
                    if(item instanceof IRecommendedProduct){
                        IRecommendedProduct recommendedProduct = (IRecommendedProduct)item;
                        visibleItems.put(pos,recommendedProduct);
                    }
                }
            }
        }
        // The start time of the first visible row stands for the whole batch. If that row has no
        // view or no tag, nothing is sent.
        View firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition);
        analyticsTrackExpose(firstVisibleItem,visibleItems);

    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Negative when the view has no valid adapter position; checkValidateList rejects that.
        int position = mProductsRv.getChildAdapterPosition(view);
        if (checkValidateList(position)) {
            view.setTag(R.id.analytics_start_time, System.currentTimeMillis());
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        int position = mProductsRv.getChildAdapterPosition(view);
        if (checkValidateList(position)) {
            // Each detached row is sent as its own one-entry batch, keyed by its adapter position.
            Object item = mAdapter.getItem(position);
            if(item instanceof IRecommendedProduct){
                IRecommendedProduct recommendedProduct = (IRecommendedProduct)item;
                if(recommendedProduct!=null){
                    Map<Integer,IRecommendedProduct> visibleItems = new HashMap<>();
                    visibleItems.put(position,recommendedProduct);
                    analyticsTrackExpose(view,visibleItems);
                }
            }
        }
    }

    /**
     * True only for 0 <= position < item count; with 10 items, both -1 and 10 return false.
     */
    private boolean checkValidateList(int position) {
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return false;
        }
        return true;
    }



    /**
     * Returns without sending if the view carries no start-time tag, if 500 ms or less have
     * passed, or if the map is null or empty. The tag is cast to long, so it must be the Long
     * stored on child attach.
     */
    private void analyticsTrackExpose(View view, Map<Integer, IRecommendedProduct> visibleItems) {
        if(view == null || visibleItems == null || visibleItems.isEmpty()){
            return;
        }
        Object tag = view.getTag(R.id.analytics_start_time);
        if(tag!=null){
            long startTime = (long) tag;
            long endTime = System.currentTimeMillis();
            if ((endTime - startTime) > 500) {
                TrackMap map = new TrackMap();
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<Integer,IRecommendedProduct> entry:visibleItems.entrySet()) {
                    IRecommendedProduct product = entry.getValue();
                    // Each entry becomes one record ending in a semicolon. pos is 1-based, so map
                    // key 0 is written as pos-1, and records follow HashMap iteration order, not
                    // screen order.
                    builder.append("expose_cid-3803#").append("senseid-")
                            .append(product.getSceneId()).append("#object_type-product")
                            .append("#id-").append(product.getId())
                            .append("#type-product")
                            .append("#pos-").append(entry.getKey()+1)
                            .append( "#s-" ).append(startTime)
                            .append("#e-").append( endTime )
                            .append("#alg-").append(product.getAlgorithmId()) .append( ";" );
                }
                map.addMap("exposeArg", builder.toString());
                map.addMap("runtime","app");
                map.addMap("os_type","android");
                map.addMap("l_item",mProductId);
                if (!TextUtils.isEmpty(mLoginId)) {
                    map.addMap("userId", mLoginId);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"Recommended_Expose", map);
            }
        }

    }

    /**
     * Sends at once, with no duration check, and sends nothing if the view or product is null.
     * position is unboxed for the +1, so it must not be null. Example: id 7, algorithm id A and
     * position 2 give click_object_ids=7.A.3.
     */
    public void analyticsTrackClick(View itemView, Integer position,IRecommendedProduct product) {
        if(itemView!=null && product != null){
            long endTime = System.currentTimeMillis();
            TrackMap map = new TrackMap();
            StringBuilder builder = new StringBuilder();
            //click_senseid=5000#click_object_ids=281151723.AE13.5#click_object_type=product#click_area=pic#runtime=app#os_type=android&l_item=281142747&id=3852&time=1434651379010
            builder.append("click_senseid=").append(product.getSceneId())
                    .append("#click_object_ids=")
                    .append(product.getId())
                    .append(".")
                    .append(product.getAlgorithmId())
                    .append(".")
                    .append(position+1)
                    .append("#click_object_type=product")
                    .append("#click_area=pic")
                    .append("#runtime=app")
                    .append("#os_type=android")
                    .append("&l_item=")
                    .append(mProductId)
                    .append("&id=3852")
                    .append("&time=")
                    .append(endTime);
            map.addMap("exposeArg", builder.toString());
            if (!TextUtils.isEmpty(mLoginId)) {
                map.addMap("userId", mLoginId);
            }
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"Recommended_Click", map);
        }
    }
}
