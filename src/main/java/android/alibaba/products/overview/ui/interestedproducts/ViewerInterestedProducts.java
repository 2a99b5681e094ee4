package android.alibaba.products.overview.ui.interestedproducts;

import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProducts;

/**
 * The page that shows the products recommended after an inquiry.
 */
public interface ViewerInterestedProducts {

    /** The recommendation result, or null when it could not be loaded. Called on the main thread. */
    void onLoadInterestProducts(InterestedRecommendProducts data);
}
