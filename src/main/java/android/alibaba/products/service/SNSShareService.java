/*
 * Holds one process-wide share implementation that other modules reach through getInstance, which
 * returns null until init is called. init keeps the first non-null implementation and ignores any
 * later ones. Subclasses must implement product sharing and the product-detail intercept check.
 * The label and theme-title getters return null unless a subclass overrides them.
 */
package android.alibaba.products.service;

import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.content.Context;

public abstract class  SNSShareService {
    private static SNSShareService instance;

    public static void init(SNSShareService it) {
        if (instance == null) {
            instance = it;
        }
    }

    public static SNSShareService getInstance() {
        return instance;
    }

    public abstract boolean actionSnsShareProduct(Context context, CompanySearchProduct product);

    public abstract boolean isInterceptProductDetail(Context context, CompanySearchProduct product);

    public String getSearchLabelName(Context context) {
        return null;
    }

    public String getProductSearchThemeTitle(Context context) {
        return null;
    }

    /**
     * Optional click-tracking callback that subclasses or callers can use. It stays null until
     * setSNSProductTrack is called.
     */
    public SNSProductTrack mSNSProductTrack;

    public void setSNSProductTrack(SNSProductTrack productTrack) {
        mSNSProductTrack = productTrack;
    }

    public interface SNSProductTrack {
        void onClickDetail(String url);

        void onClickCategory();

        void onClickSearch();

        void onClickQuickPopularize(String productId);
    }

}
