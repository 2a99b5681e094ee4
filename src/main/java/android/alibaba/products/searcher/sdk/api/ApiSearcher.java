/*
 * Declares the remote search calls as annotated method signatures, with no bodies, for a framework
 * to turn into signed HTTP POST requests. Each method names a gateway endpoint, reuses the same
 * default-parameter class and signature class, and maps every Java argument to a form field
 * through its _HTTP_PARAM value. Every call blocks until it returns an OceanServerResponse
 * wrapping a typed payload, or throws InvokeException or ServerStatusException, so callers must
 * handle both. The methods share no state and need no call order, though several share filter
 * field names so one set of filter values can drive more than one call.
 */
package android.alibaba.products.searcher.sdk.api;

import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProducts;
import android.alibaba.products.searcher.sdk.pojo.PopularSearch;
import android.alibaba.products.searcher.sdk.pojo.QuotationCountInfo;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.products.searcher.sdk.pojo.RelatedSearch;
import android.alibaba.products.searcher.sdk.pojo.SearchItem;
import android.alibaba.products.searcher.sdk.pojo.SearchProductList;
import android.alibaba.products.searcher.sdk.pojo.SearchSupplierList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * The wire field names come from the _HTTP_PARAM values, not from the Java parameter names.
 * Renaming a parameter such as user_id or pageNo changes nothing on the request, while editing an
 * annotation value changes what the server receives.
 */
public interface ApiSearcher {

    /**
     * Sends the typed text under the field searchText and can narrow the suggestions with cateId.
     * varname is passed through unchanged, and the response payload is parsed as a SearchItem.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/mobileLenoIframeJson/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<SearchItem> getAutoSuggestion(@_HTTP_PARAM(value = "searchText") String searchTxt,
                                                        @_HTTP_PARAM(value = "searchType") String searchType,
                                                        @_HTTP_PARAM(value = "cateId") String cateId,
                                                        @_HTTP_PARAM(value = "varname") String varname)
            throws InvokeException, ServerStatusException;

    /**
     * Differs from getAutoSuggestion in that the same text travels under the field keyword instead
     * of searchText, and there is no cateId argument. Both methods parse into SearchItem, so
     * callers can switch between them without changing how they read the result.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/mutilLenoIframeJson/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<SearchItem> getAutoSuggestionMultiLanguage(@_HTTP_PARAM(value = "keyword") String searchTxt,
                                                                   @_HTTP_PARAM(value = "searchType") String searchType,
                                                                   @_HTTP_PARAM(value = "varname") String varname)
            throws InvokeException, ServerStatusException;

    /**
     * Takes the same keywords, category, country, province, tradeAssurance, appkey and
     * refineProperty fields as searcherProductByFilter. Passing identical values to both keeps the
     * refine options consistent with the product list they refine. appkey is the only int here,
     * and all other filters are sent as strings.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/productRefineSearchNewAPI/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<RefineSearch> categoryRefine(
            @_HTTP_PARAM(value = "keywords") String keywords,
            @_HTTP_PARAM(value = "category") String category,
            @_HTTP_PARAM(value = "country") String country,
            @_HTTP_PARAM(value = "province") String province,
            @_HTTP_PARAM(value = "searchSupplier") String searchSupplier,
            @_HTTP_PARAM(value = "searchTA") String searchTA,
            @_HTTP_PARAM(value = "tradeAssurance") String tradeAssurance,
            @_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "refineProperty") String refineProperty)
            throws  InvokeException, ServerStatusException;


    /**
     * Pages by page number and perPage, unlike the supplier search, which uses a row offset.
     * Several Java names differ from their fields: isAudit is sent as is_audit, pageNo as page,
     * pageSize as perPage and user_id as userId. The trailing arguments (productId through
     * queryTagId) are extra context sent alongside the filters on every call.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/productSearchAPINew/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<SearchProductList> searcherProductByFilter(
            @_HTTP_PARAM(value = "keywords") String keywords,
            @_HTTP_PARAM(value = "category") String category,
            @_HTTP_PARAM(value = "country") String country,
            @_HTTP_PARAM(value = "province") String province,
            @_HTTP_PARAM(value = "is_audit") String isAudit,
            @_HTTP_PARAM(value = "tradeAssurance") String tradeAssurance,
            @_HTTP_PARAM(value = "goldSupplier") String goldSupplier,
            @_HTTP_PARAM(value = "miniOrder") String miniOrder,
            @_HTTP_PARAM(value = "page") int pageNo,
            @_HTTP_PARAM(value = "perPage") int pageSize,
            @_HTTP_PARAM(value = "userId") long user_id,
            @_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "currencyCode") String currencyCode,
            @_HTTP_PARAM(value = "sceneType") String sceneType,
            @_HTTP_PARAM(value = "productId") String productId,
            @_HTTP_PARAM(value = "imageMaterialId") String imageMaterialId,
            @_HTTP_PARAM(value = "creativeId") String creativeId,
            @_HTTP_PARAM(value = "refineProperty") String refineProperty,
            @_HTTP_PARAM(value = "launchUrl") String launchUrl,
            @_HTTP_PARAM(value = "queryTagId") String queryTagId)
        throws  ServerStatusException, InvokeException;

    /**
     * Uses different field names from the product search for similar filters: the category is sent
     * as categoryId, and the trade assurance value as searchTA. Paging is by startRow, a row
     * offset rather than a page number, so a caller reusing product-search paging must compute the
     * offset from its page and pageSize itself.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/searchSupplierInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<SearchSupplierList> searcherSupplierByFilter(@_HTTP_PARAM(value = "keyword") String searchTxt,
                                                             @_HTTP_PARAM(value = "categoryId") String searchCateId,
                                                             @_HTTP_PARAM(value = "country") String country,
                                                             @_HTTP_PARAM(value = "province") String province,
                                                             @_HTTP_PARAM(value = "searchTA") String tradeAssurance,
                                                             @_HTTP_PARAM(value = "startRow") int startRow,
                                                             @_HTTP_PARAM(value = "pageSize") int pageSize,
                                                             @_HTTP_PARAM(value = "appkey") int appkey)
            throws ServerStatusException, InvokeException;

    /**
     * Needs only the search text, sent as searchText, plus appkey, and returns the count payload
     * as QuotationCountInfo.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierQuantityBySearchKeyword/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<QuotationCountInfo> getQuotationCountByKeyword(
            @_HTTP_PARAM(value = "searchText") String searchText,
            @_HTTP_PARAM(value = "appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * Returns the same InterestedRecommendProducts type as getProductLessSearchRecommended, so one
     * parser and view can serve both results.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getInterestedProducts/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<InterestedRecommendProducts> searcherInterestedProductsSuggestion(
            @_HTTP_PARAM(value = "productId") String productId,
            @_HTTP_PARAM(value = "platform") String platform
    ) throws InvokeException, ServerStatusException;

    /**
     * Takes a single countryId string and returns the PopularSearch payload.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPopularSearch/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<PopularSearch> getPopularSearch(
            @_HTTP_PARAM(value = "countryId") String countryId
    ) throws InvokeException, ServerStatusException;

    /**
     * Sends the keyword under search_keyword, the only snake_case field in this file apart from
     * is_audit. quantity is a String here, so any numeric limit must be converted to text by the
     * caller.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRelatedSearchKeyword/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<RelatedSearch> getRelatedSearch(
            @_HTTP_PARAM(value = "search_keyword") String keyword,
            @_HTTP_PARAM(value = "cid") String cid,
            @_HTTP_PARAM(value = "quantity") String quantity
    ) throws InvokeException, ServerStatusException;

    /**
     * Takes no arguments, so the request carries only what the default-parameter and signature
     * classes add.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getLessSearchRecommendProductList/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<InterestedRecommendProducts> getProductLessSearchRecommended(
    ) throws InvokeException, ServerStatusException;
}
