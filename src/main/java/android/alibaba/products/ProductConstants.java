package android.alibaba.products;

import android.net.Uri;

/**
 * Constants of the product pages.
 */
public interface ProductConstants {

    /** Uris whose observers hear of changes to local product data. */
    interface AppUris {
        String _AUTHORITY = "android.alibaba.products";
        /** Notified when favourite products are deleted. */
        Uri _URI_FAVORITE_DELETE_PRODUCT = Uri.parse("content://" + _AUTHORITY + "/favorite/delete/product");
        /** Notified when favourite companies are deleted. */
        Uri _URI_FAVORITE_DELETE_COMPANY = Uri.parse("content://" + _AUTHORITY + "/favorite/delete/company");
    }
}
