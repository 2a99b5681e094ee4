package android.alibaba.products.overview.activity.presenter;

import android.alibaba.support.analytics.PageTrackInfo;

/**
 * What the presenters of a product page ask the page that hosts them: its tracking page info.
 */
public interface ProductContext {

    PageTrackInfo getPageInfo();
}
