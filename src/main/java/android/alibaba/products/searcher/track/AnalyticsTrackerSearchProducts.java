/*
 * Records which search-result products scroll into view and reports them to the analytics
 * interface in batches. The tracker is attached as a child-attach listener on the product list:
 * each attached row at a valid adapter position whose item has type 0 is stamped with its position
 * and start time and queued in a cache. The cache moves into the tracked list and is sent as one
 * joined string when it passes ten entries, on forceCommit, on setEnabled(true) or on teardown.
 * Nothing is sent while disabled. A separate pair of methods reports similar-product clicks and
 * exposures.
 */
package android.alibaba.products.searcher.track;

import android.alibaba.products.searcher.sdk.pojo.ModelSearchProduct;
import android.alibaba.products.searcher.sdk.pojo.SearchProduct;
import android.alibaba.products.searcher.sdk.pojo.SimilarProduct;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * tracker for Product related -> SearchProduct
 */
public class AnalyticsTrackerSearchProducts implements RecyclerView.OnChildAttachStateChangeListener, View.OnAttachStateChangeListener {

    /**
     * Products already sent; used only to skip repeats, so a product is reported once per tracker
     * lifetime unless onDestroy clears this list.
     */
    private LinkedList<SearchProduct> mTrackedProducts = new LinkedList<>();
    /**
     * Products seen but not yet sent; entries keep accumulating while the tracker is disabled.
     */
    private LinkedList<SearchProduct> mCachedProducts = new LinkedList<>();
    private boolean mEnabled;
    /**
     * A value of 1 sends the batch as "Category_Product_Expose"; any other value sends
     * "Search_List_Product_Expose".
     */
    private int fromPage;
    /**
     * Together with the two ids below, marks one product whose exposure entry also carries the
     * creative and image material ids.
     */
    private String mProductId;
    private String mAliImageMaterialId;
    private String mAliCreativeId;

    protected RecyclerViewExtended mProductsRv;
    private RecyclerViewBaseAdapter mAdapter;
    protected PageTrackInfo mPageTrackInfo;

    public AnalyticsTrackerSearchProducts(RecyclerViewExtended productRv, RecyclerViewBaseAdapter adapter, PageTrackInfo pageInfo) {
        mProductsRv = productRv;
        mAdapter = adapter;
        mPageTrackInfo = pageInfo;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }


    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setAliImageMaterialId(String aliImageMaterialId) {
        mAliImageMaterialId = aliImageMaterialId;
    }

    public void setAliCreativeId(String aliCreativeId){
        mAliCreativeId = aliCreativeId;
    }

    public void forceCommit() {
        onCommitTrackExpose();
    }

    /**
     * Flushes first, then clears both lists. If the tracker is disabled the flush returns early,
     * so queued exposures are dropped unsent.
     */
    public void onDestroy() {
        onCommitTrackExpose();
        mTrackedProducts.clear();
        mCachedProducts.clear();
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mEnabled) {
            onCommitTrackExpose();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching the list from the window ends the session, and later reattachment starts with
        // empty history, so products can be reported again.
        onDestroy();
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Returns a negative value when the view has no adapter position; checkValidateList
        // rejects that case before the cast below.
        int pos = mProductsRv.getChildAdapterPosition(view);
        if (checkValidateList(pos)) {
            ModelSearchProduct insp = (ModelSearchProduct) mAdapter.getItem(pos);
            // Only items of type 0 carry a product to track; rows of other types are ignored.
            if (insp != null && insp.type == 0) {
                submitTrackExpose(insp.getSearchProduct(), pos);
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    public void onSimilarProductsShow(String productId, String companyId) {
        TrackMap params = new TrackMap();
        params.put("product_id", productId);
        params.put("company_id", companyId);
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SimilarProducts_Click", params);
    }

    /**
     * Sends the similar products under the same event name as search-list exposures. The parameter
     * is null when the list is null or empty.
     */
    public void onSimilarProductsShowSuccess(ArrayList<SimilarProduct> similarProducts) {
        TrackMap params = new TrackMap();
        params.put("pidexposure", buildSimilarProductTrackExposeParam(similarProducts));
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Search_List_Product_Expose", params);
    }


    private boolean checkValidateList(int pos) {
        return pos >= 0 && pos < mAdapter.getItemCount();
    }

    private void submitTrackExpose(SearchProduct product, int pos) {
        // The contains checks use equals on SearchProduct, so duplicates are judged by that
        // class's own equality.
        if (!mTrackedProducts.contains(product) && !mCachedProducts.contains(product)) {
            product.setPosition(pos);
            product.setExposeStartTime(System.currentTimeMillis());
            mCachedProducts.add(product);
            // The check runs after the add, so the eleventh queued product triggers the flush.
            // When disabled, the flush is a no-op and the cache keeps growing.
            if (mCachedProducts.size() > 10) {
                onCommitTrackExpose();
            }
        }
    }

    private void onCommitTrackExpose() {
        if (!mEnabled) {
            return;
        }
        if (!mCachedProducts.isEmpty()) {
            // The list is copied before the cache is cleared, so the parameter string is built
            // from a stable snapshot.
            ArrayList<SearchProduct> comList = new ArrayList<>(mCachedProducts);
            mTrackedProducts.addAll(comList);
            mCachedProducts.clear();
            TrackMap params = buildTrackExposeParamTrack(comList);
            if (params.size() != 0) {
                if(fromPage == 1) {
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Category_Product_Expose", params);
                }else {
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Search_List_Product_Expose", params);
                }
            }
        }
    }

    private TrackMap buildTrackExposeParamTrack(ArrayList<SearchProduct> commpanyList) {
        TrackMap trackMap = null;
        if (commpanyList != null && !commpanyList.isEmpty()) {
            trackMap = new TrackMap();
            final long currTime = System.currentTimeMillis();
            int length = commpanyList.size();
            SearchProduct item = null;
            StringBuilder pids = new StringBuilder(128);
            for (int i = 0; i < length; i++) {
                item = commpanyList.get(i);
                if(i!=0){
                    pids.append("&");
                }
                // Each entry reads pid<id>_<seconds
                // shown>_rank<pos>_<Y|N>_rerankType<type>_<creative>_<material>. For example,
                // product 123 shown 2500 ms at position 4, not P4P, with no rerank type and no
                // matching id, gives "pid123_2_rank4_N_rerankType__", because integer division
                // truncates 2500/1000 to 2.
                pids.append("pid").append(item.productId);
                pids.append("_").append((currTime - item.getExposeStartTime()) / 1000);
                pids.append("_").append("rank").append(item.getPosition());
                pids.append("_").append(item.isP4P ? "Y" : "N");
                pids.append("_").append("rerankType").append(TextUtils.isEmpty(item.rerankType) ? "" : item.rerankType);
                // The creative and image material ids are filled only for the product matching
                // mProductId. Other entries still get both separators, with empty fields.
                pids.append("_").append(TextUtils.equals(mProductId, item.productId) && !TextUtils.isEmpty(mAliCreativeId)
                        ? mAliCreativeId : "");
                pids.append("_").append(TextUtils.equals(mProductId, item.productId) && !TextUtils.isEmpty(mAliImageMaterialId)
                        ? mAliImageMaterialId : "");
            }
            trackMap.addMap("product_ids", pids.toString());
        }
        return trackMap;
    }

    private String buildSimilarProductTrackExposeParam(ArrayList<SimilarProduct> list) {
        String ret = null;
        if (list != null && !list.isEmpty()) {
            StringBuilder pids = new StringBuilder(128);
            int length = list.size();
            SimilarProduct item;
            for (int i = 0; i < length; i++) {
                item = list.get(i);
                if(i!=0) {
                    pids.append("&");
                }
                pids.append("pid").append(item.productId);
                // Here the rank is the index in the given list, not an adapter position, and no
                // exposure duration is included.
                pids.append("_").append("rank").append(i);
                pids.append("_").append("N");
                pids.append("_").append("rerankType").append("similar");
            }
            ret = pids.toString();
        }
        return ret;
    }
}
