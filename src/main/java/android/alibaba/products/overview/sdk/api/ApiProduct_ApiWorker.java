/*
 * Builds and sends requests to the gateway's ali.intl.mobile endpoints used around product pages:
 * product content and detail, supplier quantity, recommendations, coupon list and coupon
 * application, logistics cost, knock submission, Rubik data, place inventory, wholesale feedback
 * and similar products. Every method runs the same sequence. Each argument goes through
 * parseParams into a params, originalParams and files map, and the endpoint template is resolved
 * against a copy of params. Default params are then merged in and a Request is built from the
 * three maps. The Request passes through the doOnRequestBuildSucceed hook and is handed to
 * executeRequest with a new OceanApiSignature. This class declares no fields, so each call builds
 * its own maps and request from scratch.
 */
package android.alibaba.products.overview.sdk.api;

import android.alibaba.products.overview.sdk.pojo.CommonRecommendedProduct;
import android.alibaba.products.overview.sdk.pojo.CouponItemList;
import android.alibaba.products.overview.sdk.pojo.CouponResult;
import android.alibaba.products.overview.sdk.pojo.LogisticsCost;
import android.alibaba.products.overview.sdk.pojo.PlaceInventoryInfoEntity;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductDetail;
import android.alibaba.products.overview.sdk.pojo.ProductSupplierQuantity;
import android.alibaba.products.overview.sdk.pojo.RubikList;
import android.alibaba.products.overview.sdk.pojo.WholeSaleRecommendedProduct;
import android.alibaba.products.overview.sdk.pojo.WholesaleFeedbackEntity;
import android.alibaba.products.searcher.sdk.pojo.SimilarProductList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Implements ApiProduct with one request routine per interface method, each marked Deprecated;
 * parseParams, parseUrlByParams, doOnRequestBuildSucceed and executeRequest all come from
 * BaseApiWorker.
 */
public class ApiProduct_ApiWorker extends BaseApiWorker implements ApiProduct {

    public ApiProduct_ApiWorker() {
        super();
    }

    /**
     * gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getProductNew/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<ProductContent> productContent(String access_token,
    String product_id,
    int screenWidth,
    String currencyCode,
    int appkey) throws ServerStatusException, InvokeException {

        // All three maps are handed to the Request below; params also receives the defaults, while
        // originalParams and files hold only what parseParams puts there.
        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // Keys match the argument names and the third argument is "none" for every parameter in
        // this class; since these are HashMaps, the order of the calls does not fix the order of
        // entries in params.
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("product_id", product_id, "none", params, originalParams, files);
        // screenWidth and appkey are ints and go through the same call as the String arguments.
        parseParams("screenWidth", screenWidth, "none", params, originalParams, files);
        parseParams("currencyCode", currencyCode, "none", params, originalParams, files);
        parseParams("appkey", appkey, "none", params, originalParams, files);

        String url = null;
        try {
            // The template gets a fresh HashMap copy of params, so anything parseUrlByParams does
            // to its map leaves params unchanged; defaults are merged only after this, so they
            // play no part in resolving the URL.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getProductNew/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            // A failure here is only printed; url keeps its initial value and the request is still
            // built and sent.
            e1.printStackTrace();
        }

        // A new OceanApiDefaultParams is created per call; the flag is false here to go with Get,
        // and across both files it is true exactly for the methods that send Post.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            // putAll lets a default replace a caller value with the same key: if both maps held a
            // key k, params ends with the default's value for k, while originalParams is left as
            // parseParams filled it.
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        // The method string is given in mixed case, "Get" here and "Post" elsewhere.
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // The hook runs after every setter, so it sees the finished request; any exception
            // from it is printed and swallowed, and the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // executeRequest receives the raw OceanServerResponse class, a new signature object and an
        // empty string; ServerStatusException and InvokeException from it reach the caller as the
        // method declares.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierQuantityByProductId/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<ProductSupplierQuantity> productSupplierQuantity(String productId) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // productId is the only argument; unlike the methods around it, no access_token or appkey
        // is passed to parseParams.
        parseParams("productId", productId, "none", params, originalParams, files);

        String url = null;
        try {
            // The path carries version segment 10 where productContent uses 11; the template is
            // passed whole, so each endpoint's version is fixed by its string here.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierQuantityByProductId/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Same Get pairing as above: false flag, with defaults merged into params only, after the
        // URL is resolved.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // As in every method here, a hook failure cannot stop the request; it is only printed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response type is raw at this call, so the ProductSupplierQuantity type argument
        // comes only from the declared return type.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getProductDetailNew/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<ProductDetail> productDetail(String access_token,
    String product_id,
    int appkey) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // Sends the same access_token, product_id and appkey keys as productContent, without
        // screenWidth and currencyCode.
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("product_id", product_id, "none", params, originalParams, files);
        parseParams("appkey", appkey, "none", params, originalParams, files);

        String url = null;
        try {
            // The version 11 path, shared with productContent and submitKnock.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getProductDetailNew/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The false flag goes with the Get request built below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // The hook sees the request with params already holding the merged defaults.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Server and invoke failures propagate to the caller unchanged.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRecommendInDetail/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<CommonRecommendedProduct> getRecommendedProducts(String productId,
    int appkey) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // This endpoint takes the id as productId in camel case, where productContent and
        // productDetail send product_id.
        parseParams("productId", productId, "none", params, originalParams, files);
        // appkey is an int argument supplied by the caller; it is not read from the default
        // params.
        parseParams("appkey", appkey, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRecommendInDetail/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        // Defaults are merged only when getDefaultParamsValue returns a map; with null, params
        // keeps just the two caller keys.
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // Runs on the completed Get request before it is executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRecommendInWholesaleDetail/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<WholeSaleRecommendedProduct> getRecommendedWholeSaleProducts(String productId,
    Long companyId,
    int appkey) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("productId", productId, "none", params, originalParams, files);
        // companyId is a boxed Long, unlike the int appkey, so a null reference can reach
        // parseParams from here.
        parseParams("companyId", companyId, "none", params, originalParams, files);
        parseParams("appkey", appkey, "none", params, originalParams, files);

        String url = null;
        try {
            // Resolved from a copy of params that already holds productId, companyId and appkey,
            // but none of the defaults.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRecommendInWholesaleDetail/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        // The false flag matches the Get request below.
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The WholeSaleRecommendedProduct type argument comes only from the declared return type.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCouponList/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<CouponItemList> getSellerCouponList(String productId,
    String access_token) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // productId then access_token; the two keys enter the same maps, and the HashMap does not
        // keep that order.
        parseParams("productId", productId, "none", params, originalParams, files);
        parseParams("access_token", access_token, "none", params, originalParams, files);

        String url = null;
        try {
            // The coupon list endpoint is read with Get, while applyCoupon below is sent with
            // Post.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCouponList/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            // Any default key equal to productId or access_token would replace the caller's value
            // in params.
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // The hook runs on the finished request; its exceptions do not reach the caller.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applyCoupon/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<CouponResult> getCouponResult(String spreadId,
    String access_token) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // spreadId, not a product id, is the key this endpoint receives.
        parseParams("spreadId", spreadId, "none", params, originalParams, files);
        parseParams("access_token", access_token, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applyCoupon/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The true flag goes with the Post request built below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        // The only coupon call sent as Post; the parameters travel in the same params map as for
        // the Get calls.
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Failures from executeRequest are not caught here and reach the caller.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getLogisticsCost/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<LogisticsCost> getLogisticsCost(String productId,
    int productCount,
    String dispatchLocation,
    String access_token) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("productId", productId, "none", params, originalParams, files);
        // productCount is an int and goes to parseParams as given; this method applies no range
        // check, so zero or a negative count is sent unchanged.
        parseParams("productCount", productCount, "none", params, originalParams, files);
        // dispatchLocation is also sent by getPlaceInventoryInfo under the same key.
        parseParams("dispatchLocation", dispatchLocation, "none", params, originalParams, files);
        parseParams("access_token", access_token, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getLogisticsCost/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The false flag matches the Get request below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The LogisticsCost type argument comes only from the declared return type.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/submitKnock/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<Boolean> sendKnock(String access_token,
    String targetType,
    String targetId,
    String _aop_nonce,
    String umidToken,
    String uaToken,
    String actionTimeStamp) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // All seven arguments are Strings passed through as given; this method creates no nonce,
        // token or timestamp of its own, so the caller must supply fresh values.
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("targetType", targetType, "none", params, originalParams, files);
        parseParams("targetId", targetId, "none", params, originalParams, files);
        // _aop_nonce is sent under its leading-underscore name, the same as the argument.
        parseParams("_aop_nonce", _aop_nonce, "none", params, originalParams, files);
        parseParams("umidToken", umidToken, "none", params, originalParams, files);
        parseParams("uaToken", uaToken, "none", params, originalParams, files);
        parseParams("actionTimeStamp", actionTimeStamp, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/submitKnock/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The true flag goes with the Post request built below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        // Sent as Post, like applyCoupon and the wholesale feedback call.
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is typed OceanServerResponse of Boolean only through the declared return
        // type.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listRubikData/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<RubikList> getRubikDataBrowsingHistory(String access_token,
    String pitLevel) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("access_token", access_token, "none", params, originalParams, files);
        // pitLevel is a String and is passed through without parsing.
        parseParams("pitLevel", pitLevel, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listRubikData/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The false flag matches the Get request below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // The hook failing does not stop the request.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPlaceInventoryInfo/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<PlaceInventoryInfoEntity> getPlaceInventoryInfo(String productId,
    String dispatchLocation,
    String access_token) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("productId", productId, "none", params, originalParams, files);
        // dispatchLocation sits between productId and access_token, but map order does not follow
        // the call order.
        parseParams("dispatchLocation", dispatchLocation, "none", params, originalParams, files);
        parseParams("access_token", access_token, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPlaceInventoryInfo/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The false flag matches the Get request below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Server and invoke failures propagate to the caller.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getWholesaleFeedbackList/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<WholesaleFeedbackEntity> getWholesaleFeedbackList(String companyId,
    String productId,
    int page,
    int pageSize) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("companyId", companyId, "none", params, originalParams, files);
        parseParams("productId", productId, "none", params, originalParams, files);
        // page and pageSize are ints passed as given; this method does no paging arithmetic or
        // bounds check, so for example page 0 or pageSize 0 is sent unchanged.
        parseParams("page", page, "none", params, originalParams, files);
        parseParams("pageSize", pageSize, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getWholesaleFeedbackList/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The true flag goes with Post, even though this call fetches a list.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        // Sent as Post like the other true-flag calls; the parameters are the same four keys plus
        // defaults.
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The WholesaleFeedbackEntity type argument comes only from the declared return type.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSimilarSearch/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<SimilarProductList> getSimilarProductList(String productId) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // productId is the only caller parameter, as in productSupplierQuantity, but this request
        // is sent with the true flag and Post.
        parseParams("productId", productId, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSimilarSearch/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The true flag matches the Post request below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call declares no failure, so a failed request gives null.
        try {
            // Same arguments to executeRequest as every other method; only the failure handling
            // differs.
            return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            // Callers must check for null, and a null result does not tell a server status failure
            // apart from an invoke failure.
            return null;
        }
    }
}
