/*
 * Handles two kinds of attach event: each child row attached to the RecyclerView, and the list
 * itself leaving the window. A row attach looks up the item by adapter position, skips products
 * already in mTrackedIds, and queues "productId_position". Ten queued entries are sent as one
 * exposure event, joined by '&'. Detaching the list flushes the queue and empties mTrackedIds, so
 * products seen again later are reported again. Taps are reported one at a time through onClick,
 * which the owner calls.
 */
package android.alibaba.products.overview.ui.interestedproducts;

import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProduct;
import android.alibaba.products.searcher.sdk.pojo.ModelSearchProduct;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Tracks the recommended products of a list: each one shown (once per session, sent in batches
 * of ten) and each one tapped, under the scene named at creation. The list's items are
 * recommended products themselves, or search rows that carry one.
 */
public class AnalyticsTrackerInterestedProducts implements RecyclerView.OnChildAttachStateChangeListener,
        View.OnAttachStateChangeListener {

    /**
     * Queued exposures are sent once this many build up, or earlier when the list detaches.
     */
    private static final int BATCH_SIZE = 10;

    private final RecyclerViewExtended mProductsRv;
    private final RecyclerViewBaseAdapter mAdapter;
    private final PageTrackInfo mPageTrackInfo;
    private final String mScene;

    /**
     * Optional; when null, the cid key is left out of the event, and the same holds for mClickCid.
     */
    private String mExposeCid;
    private String mClickCid;

    /**
     * Product ids already queued in the current session; a second attach of the same product is
     * ignored, even at another position.
     */
    private final LinkedHashSet<String> mTrackedIds = new LinkedHashSet<>();
    /**
     * Entries waiting to be sent, in attach order.
     */
    private final List<String> mPending = new ArrayList<>();

    public AnalyticsTrackerInterestedProducts(RecyclerViewExtended productsRv, RecyclerViewBaseAdapter adapter,
                                              PageTrackInfo pageTrackInfo, String scene) {
        mProductsRv = productsRv;
        mAdapter = adapter;
        mPageTrackInfo = pageTrackInfo;
        mScene = scene;
    }

    public void setExposeCid(String exposeCid) {
        mExposeCid = exposeCid;
    }

    public void setClickCid(String clickCid) {
        mClickCid = clickCid;
    }

    /**
     * A tap on a recommended product at the position.
     */
    public void onClick(InterestedRecommendProduct product, int position) {
        if (product == null) {
            return;
        }
        // The position is the value the caller gives, sent as text.
        TrackMap params = baseParams(mClickCid);
        params.put("product_id", product.getProductId());
        params.put("position", String.valueOf(position));
        params.put("alg_id", product.getAlgId());
        params.put("scene_id", product.getSceneId());
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Recommend_Product_Click", params);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        int position = mProductsRv.getChildAdapterPosition(view);
        // Rejects negative positions such as RecyclerView.NO_POSITION, and positions past the
        // adapter's items.
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        InterestedRecommendProduct product = productAt(position);
        // Set.add returns false for an id already seen, so each product is queued at most once per
        // session; products without an id are never tracked.
        if (product == null || product.getProductId() == null || !mTrackedIds.add(product.getProductId())) {
            return;
        }
        // Example: product 123 at position 4 is queued as "123_4".
        mPending.add(product.getProductId() + "_" + position);
        if (mPending.size() >= BATCH_SIZE) {
            commitExpose();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Leaving the screen sends what is left and starts a new session.
        commitExpose();
        // Cleared after the flush, so products shown after the list is attached again count as
        // new.
        mTrackedIds.clear();
    }

    /**
     * Search rows carry their recommendation inside them; other item types give null and are not
     * tracked.
     */
    private InterestedRecommendProduct productAt(int position) {
        Object item = mAdapter.getItem(position);
        if (item instanceof InterestedRecommendProduct) {
            return (InterestedRecommendProduct) item;
        }
        if (item instanceof ModelSearchProduct) {
            return ((ModelSearchProduct) item).getInterestedRecommendProduct();
        }
        return null;
    }

    private void commitExpose() {
        if (mPending.isEmpty()) {
            return;
        }
        // Example: the entries "1_0" and "2_1" are sent as "1_0&2_1".
        StringBuilder ids = new StringBuilder();
        for (String entry : mPending) {
            if (ids.length() > 0) {
                ids.append('&');
            }
            ids.append(entry);
        }
        // The queue is cleared before sending, so each entry is sent once.
        mPending.clear();
        TrackMap params = baseParams(mExposeCid);
        params.put("product_ids", ids.toString());
        // Exposures go through the same click-event call as taps and are told apart by the event
        // name.
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Recommend_Product_Expose", params);
    }

    private TrackMap baseParams(String cid) {
        TrackMap params = new TrackMap();
        params.put("scene", mScene);
        if (cid != null) {
            params.put("cid", cid);
        }
        return params;
    }
}
