/*
 * Holds the endpoint URLs, operation names and type strings that the favorites, product, supplier
 * and coupon request interfaces refer to. Every value is a static final String set from a literal,
 * so each is a compile-time constant. That is what lets ApiFavorite put these fields inside
 * annotation attributes such as @_HTTP_URL(url = ...), which accept only constant expressions. All
 * URLs point at the same gateway host. Changing a value here changes every annotated request that
 * names it, with no other code to update.
 */
package android.alibaba.products.overview.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Acts purely as a namespace of constants and has no instance state or methods, so nothing needs
 * to construct it.
 */
public class ApiConfig {
    /**
     * Generic endpoint: unlike the per-operation URLs below, a request sent here carries an
     * apiName parameter that names the operation. getProductFavorList and deleteFavorites in
     * ApiFavorite both post here that way.
     */
    public static final String QUAKE_API_URL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginInvoke/74147";
    /**
     * Operation names rather than URLs, in the form that is sent as the apiName parameter to
     * QUAKE_API_URL.
     */
    public static final String API_DELETE_FAVORITE = "favDeleteAppFavorites";
    public static final String API_GET_FAVORITE_PRODUCT_LIST = "favGetAppProductFavoriteInfoList";
    /*****     US     *****/

    public static final String _ADD_FAVORITE_US = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/addFavoriteSingletonUS/74147";
    /**
     * The add, delete, check, main-page info and company list operations each exist as a US and an
     * HZ endpoint. ApiFavorite has one method per endpoint, so the caller chooses the variant by
     * choosing the method.
     */
    public static final String _DEL_FAVORITE_US = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFavoriteSingletonUS/74147";
    public static final String _CHECK_FAVORITE_EXIST_US = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkFavoriteExsitUS/74147";
    public static final String _GET_MA_FAVORITE_INFO_US = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMaMainPageFavInfoUS/74147";
    public static final String _GET_COMPANY_FAVOR_LIST_US = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompanyFavoriteInfoListUS/74147";
    /*****     HZ     *****/

    public static final String _ADD_FAVORITE_HZ = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/addFavoriteSingletonHZ/74147";
    public static final String _DEL_FAVORITE_HZ = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFavoriteSingletonHZ/74147";
    public static final String _CHECK_FAVORITE_EXIST_HZ = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkFavoriteExsitHZ/74147";
    public static final String _GET_MA_FAVORITE_INFO_HZ = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMaMainPageFavInfoHZ/74147";
    public static final String _GET_COMPANY_FAVOR_LIST_HZ = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompanyFavoriteInfoListHZ/74147";
    /*****     公用     *****/
    public static final String _DEL_FAVORITE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteFavoriteSingleton/74147";
    /**
     * Strings for the targetType request field. They hold the same values as
     * DELETE_FAVORITES_PARAMS_TYPE_COMPANY and DELETE_FAVORITES_PARAMS_TYPE_PRODUCT below, so
     * either pair produces an identical request.
     */
    public static final String _FAVOR_TYPE_PRODUCT = "product";
    public static final String _FAVOR_TYPE_COMPANY = "company";

    public static final String _GET_PRODUCT_FAVOR_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getProductFavoriteInfoList/74147";
    /*****     PRODUCT/SUPPLIER     *****/

    public static final String _GET_SIMILAR_PRODUCT = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSimilarSearch/74147";
    public static final String _GET_WHOLESALE_FEEDBACK_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getWholesaleFeedbackList/74147";
    public static final String _PRODUCT_LIST_MINISITE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierProductsByGroup/74147";
    public static final String _PASS_AUTH_APP_2_WEB = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/74147";
    /**
     * This entry and the next two differ from the other endpoints in one path segment. Keep that
     * segment when editing them or when deriving them from a shared prefix.
     */
    public static final String _PRODUCT_CONTENT = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getProductNew/74147";
    public static final String _PRODUCT_DETAILS = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getProductDetailNew/74147";
    public static final String SEND_KNOCK = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/submitKnock/74147";
    public static final String _PRODUCT_MAP_MINISITE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getGaodeAddress/74147";
    public static final String _PRODUCT_MINISITE_DETAIL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierDetailInfo/74147";
    public static final String _PRODUCT_MINISITE_NEW = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierInfo/74147";
    public static final String _PRODUCT_SUPPLIER_QUANTITY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierQuantityByProductId/74147";
    public static final String _GET_RUBIK_DATA_BROWSING_HISTORY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listRubikData/74147";
    public static final String GET_PLACE_INVENTORY_INFO = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPlaceInventoryInfo/74147";
    public static final String GET_RECOMMENDED_PRODUCT = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRecommendInDetail/74147";
    public static final String GET_RECOMMENDED_WHOLESALE_PRODUCT = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRecommendInWholesaleDetail/74147";
    public static final String GET_LOGISTICS_COST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getLogisticsCost/74147";

    /*****     MINISITE       *****/
    public static final String _GET_MINISITE_SHOWCASE_PRODUCT_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierShowcaseProducts/74147";
    public static final String _GET_MINISITE_HOT_PRODUCT_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierHotProducts/74147";

    /*****     COUPON       *****/
    public static final String GET_SELLER_COUPON_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCouponList/74147";
    public static final String GET_COUPON_RESULT = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applyCoupon/74147";

    /**
     * SOURCE retention means the compiler discards this annotation. It can mark code for tools and
     * readers but can't be read through reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FavoriteType {
    }

    /**
     * Strings for the targetType field of deleteFavorites. They are character-for-character equal
     * to _FAVOR_TYPE_COMPANY and _FAVOR_TYPE_PRODUCT.
     */
    public static final String DELETE_FAVORITES_PARAMS_TYPE_COMPANY = "company";
    public static final String DELETE_FAVORITES_PARAMS_TYPE_PRODUCT = "product";
}
