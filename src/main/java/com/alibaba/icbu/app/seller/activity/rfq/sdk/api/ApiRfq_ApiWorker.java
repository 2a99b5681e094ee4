/*
 * Builds signed requests for the RFQ and quotation calls of a mobile gateway, one method per
 * remote call, and returns each decoded OceanServerResponse. Sixteen deprecated methods share one
 * pattern. Caller arguments go through parseParams into a parameter map, an original-parameter map
 * and a file map, and a URL is derived from a copy of the parameters. Only after that are the
 * default params merged into the parameter map, the Request is passed to doOnRequestBuildSucceed,
 * and executeRequest sends it with a new OceanApiSignature. queryRecommendRfqs instead builds a
 * QuakeRequest, sends it through OceanSdk.syncRequestResponse and parses the Response itself.
 * Every method creates its own maps and request.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.icbu.app.seller.activity.rfq.RFQEntity;
import com.alibaba.icbu.app.seller.activity.rfq.component.RFQListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomziedRfqTabEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.ListManageQuotation;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.PostRFQSuccess;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQDetailEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RecommendRfqEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductGroupListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.UnitPiecePaymentMethod;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqCountryEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqFirstCategoryEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqQuotedAuditReason;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqRequestListResult;
import com.alibaba.icbu.app.seller.api.response.entity.QuotationDetailEntity;
import com.alibaba.icbu.app.seller.sdk.pojo.RfqRequestSearchEntity;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Implements ApiRfq on top of BaseApiWorker. The inherited parseParams, parseUrlByParams,
 * doOnRequestBuildSucceed, executeRequest and parseResponse do the encoding and transport. This
 * class only chooses each call's wire keys, gateway path, HTTP method and default-param flag. It
 * declares no fields, so separate calls on one instance do not share maps or requests.
 */
public class ApiRfq_ApiWorker extends BaseApiWorker implements ApiRfq {

    /**
     * Asks the gateway whether the customized RFQ tab is allowed, sending only the access token,
     * and types the body as CustomziedRfqTabEntity. The steps here are the template that the next
     * fifteen deprecated methods repeat, differing only in keys, path, result type and, in one
     * case, HTTP method.
     */
    @Override
    @Deprecated
    public OceanServerResponse<CustomziedRfqTabEntity> isAllowCustomizedRfqTab(String access_token) throws InvokeException, ServerStatusException {
        // Declared raw, so its entries are unchecked. It collects the caller's parsed values plus
        // the defaults merged near the end, and becomes the request parameters.
        HashMap parameters = new HashMap<String, Object>();
        // Filled by parseParams next to parameters and attached to the Request as is. The defaults
        // merged later are never put here, so this map holds only what came from the caller's
        // arguments.
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        // None of the deprecated methods passes a File, yet each request still gets this map.
        HashMap<String, File> files = new HashMap<String, File>();
        // The string literal is the key the gateway receives, not the Java parameter name.
        // Renaming the argument changes nothing on the wire, but editing the literal changes the
        // call.
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        // Stays null if URL building throws below.
        String url = null;
        try {
            // parseUrlByParams gets a shallow copy, so changes it makes to its map cannot add,
            // remove or replace entries in parameters.
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            // The URL is derived before the defaults are merged, so only caller-supplied entries
            // can take part in it. Moving the merge above this step would expose the defaults to
            // parseUrlByParams too.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/isAllowCustomizedRfqTab/20905", hashMap);
        } catch (Exception e) {
            // The exception is printed and swallowed. Execution goes on, and the Request below is
            // built with url still null in that case.
            e.printStackTrace();
        }
        // true is passed here and in every POST call. getRfqRequestSearch, the one GET call,
        // passes false. The result may be null, hence the check before merging.
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            // The merge runs after the caller's values, so on a key clash the default replaces the
            // caller's value in parameters. For example, if the defaults held an access_token
            // entry, it would override the token argument in the body while originalParameters
            // kept the caller's view.
            parameters.putAll(defaultParamsValue);
        }
        // Every map must be complete before executeRequest runs, because nothing is added after
        // the setters below.
        Request request = new Request(url);
        // Method names are written in mixed case, Post here and Get in getRfqRequestSearch.
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            // A base-class hook that runs once the request is assembled and before it is sent. Any
            // exception from it is printed and ignored, so the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // executeRequest receives the raw OceanServerResponse class, so under erasure the cast to
        // the parameterized type is unchecked. InvokeException and ServerStatusException are not
        // caught here and reach the caller unchanged.
        return (OceanServerResponse<CustomziedRfqTabEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches customized RFQs filtered by keyword and the search flag. startRow and pageSize are
     * forwarded untouched: nothing here computes or bounds them, so a zero or negative value
     * reaches the gateway as given.
     */
    @Override
    @Deprecated
    public OceanServerResponse<CustomizedRfqListEntity> getCustomizedRfqList(String access_token, String keyword, boolean search, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        // keyword is registered even when null; how a null value is encoded is left to
        // parseParams.
        parseParams("keyword", keyword, "none", parameters, originalParameters, files);
        // search is a primitive boolean, so it always carries true or false and can never be
        // absent from the request.
        parseParams("search", search, "none", parameters, originalParameters, files);
        parseParams("startRow", startRow, "none", parameters, originalParameters, files);
        parseParams("pageSize", pageSize, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            // The copied map contains five caller entries here: access_token, keyword, search,
            // startRow and pageSize.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCustomizedRfqList/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            // Same override rule as every other call: a default with one of the five keys above
            // would replace the caller's value.
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is typed as CustomizedRfqListEntity only through this unchecked cast.
        return (OceanServerResponse<CustomizedRfqListEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Loads first-level RFQ categories. The gateway path segment is getFirstCategory, not the Java
     * method name, so a search for the path by method name will not find it.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RfqFirstCategoryEntity> getRfqFirstCategory(String access_token) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            // Only access_token is sent, so the copy given to parseUrlByParams has a single entry.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFirstCategory/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is typed as RfqFirstCategoryEntity, unchecked like the rest.
        return (OceanServerResponse<RfqFirstCategoryEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches the audit reason for one quotation, identified by quoteId alone. Unlike
     * getQuotationByQuoteId, this call has no encrypted-id key.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RfqQuotedAuditReason> getRfqQuotedAuditReason(String access_token, String quoteId) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        // quoteId is a String, so an id such as 12345 must arrive already in text form.
        parseParams("quoteId", quoteId, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRfqQuotedAuditReason/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<RfqQuotedAuditReason>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Loads product groups using only the access token. The path segment and the Java name match
     * here.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RfqQuoteProductGroupListEntity> getProductGroup(String access_token) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getProductGroup/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Typed as RfqQuoteProductGroupListEntity. Its groups can supply the groupId used by
        // listProductsByQuery only if the entity exposes one; this method does not link the two.
        return (OceanServerResponse<RfqQuoteProductGroupListEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Lists products matching subject within groupId, paged by startRow and pageSize. As in
     * getCustomizedRfqList, the paging values pass through unchecked.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RfqQuoteProductListEntity> listProductsByQuery(String access_token, String subject, String groupId, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("subject", subject, "none", parameters, originalParameters, files);
        // groupId is a String, so no numeric parsing or validation happens on this side.
        parseParams("groupId", groupId, "none", parameters, originalParameters, files);
        parseParams("startRow", startRow, "none", parameters, originalParameters, files);
        parseParams("pageSize", pageSize, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listProductsByQuery/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<RfqQuoteProductListEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches RFQs page by page using a single currentPage number rather than a startRow and
     * pageSize pair. The gateway path segment is listRfq.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RFQEntity> getRfqList(String access_token, int currentPage, String site) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        // currentPage is a primitive int and is always sent. Whether numbering starts at 0 or 1 is
        // not decided here.
        parseParams("currentPage", currentPage, "none", parameters, originalParameters, files);
        parseParams("site", site, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listRfq/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<RFQEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches one RFQ's detail, sending both rfqId and rfqEncryId. Nothing checks that at least
     * one is non-null, so the gateway sees whatever pair the caller supplies.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RFQDetailEntity> getRfqDetail(String access_token, String rfqId, String rfqEncryId, String site) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("rfqId", rfqId, "none", parameters, originalParameters, files);
        // The encrypted id travels as its own key next to the plain id; both keys are registered
        // even when one value is null.
        parseParams("rfqEncryId", rfqEncryId, "none", parameters, originalParameters, files);
        parseParams("site", site, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRfqDetail/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<RFQDetailEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches a page of the seller's quotations filtered by status. The gateway path segment is
     * listManageQuotation.
     */
    @Override
    @Deprecated
    public OceanServerResponse<ListManageQuotation> getRfqQuoteList(String access_token, String status, int currentPage, String site) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        // status is free text here; no set of allowed values is enforced before sending.
        parseParams("status", status, "none", parameters, originalParameters, files);
        parseParams("currentPage", currentPage, "none", parameters, originalParameters, files);
        parseParams("site", site, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listManageQuotation/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<ListManageQuotation>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts a quotation against an RFQ with 21 String arguments, each sent under a matching key.
     * Because parameters is a HashMap, reordering the parseParams calls does not change the order
     * of the entries in the map.
     */
    @Override
    @Deprecated
    public OceanServerResponse<PostRFQSuccess> postRfqQuotation(String access_token, String site, String rfqId, String itemName, String remark, String imageUrl, String shippingTerms, String port, String fobPriceUnit, String fobPrice, String quantityUnit, String quantity, String expiryDate, String paymentTerms, String details, String annex, String rfqEncryId, String umidToken, String uaToken, String actionTimeStamp, String _aop_nonce) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("site", site, "none", parameters, originalParameters, files);
        parseParams("rfqId", rfqId, "none", parameters, originalParameters, files);
        parseParams("itemName", itemName, "none", parameters, originalParameters, files);
        parseParams("remark", remark, "none", parameters, originalParameters, files);
        parseParams("imageUrl", imageUrl, "none", parameters, originalParameters, files);
        parseParams("shippingTerms", shippingTerms, "none", parameters, originalParameters, files);
        parseParams("port", port, "none", parameters, originalParameters, files);
        parseParams("fobPriceUnit", fobPriceUnit, "none", parameters, originalParameters, files);
        // Prices and quantities are Strings. A value such as 12.50 is forwarded exactly as typed,
        // with no numeric parsing, rounding or unit check here.
        parseParams("fobPrice", fobPrice, "none", parameters, originalParameters, files);
        parseParams("quantityUnit", quantityUnit, "none", parameters, originalParameters, files);
        parseParams("quantity", quantity, "none", parameters, originalParameters, files);
        // expiryDate is a String, so its format is fixed by whoever builds it, not by this method.
        parseParams("expiryDate", expiryDate, "none", parameters, originalParameters, files);
        parseParams("paymentTerms", paymentTerms, "none", parameters, originalParameters, files);
        parseParams("details", details, "none", parameters, originalParameters, files);
        parseParams("annex", annex, "none", parameters, originalParameters, files);
        parseParams("rfqEncryId", rfqEncryId, "none", parameters, originalParameters, files);
        // umidToken, uaToken, actionTimeStamp and _aop_nonce are only forwarded. None of them is
        // generated or refreshed inside this class.
        parseParams("umidToken", umidToken, "none", parameters, originalParameters, files);
        parseParams("uaToken", uaToken, "none", parameters, originalParameters, files);
        parseParams("actionTimeStamp", actionTimeStamp, "none", parameters, originalParameters, files);
        // The leading underscore is part of the wire key and must stay as written.
        parseParams("_aop_nonce", _aop_nonce, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            // With 21 caller entries, this is the largest map handed to parseUrlByParams in this
            // class, all of it copied before the defaults are merged.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postRfqQuotation/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Typed as PostRFQSuccess. Server-side rejection arrives inside the response or as the
        // declared exceptions, not as a null return from this method.
        return (OceanServerResponse<PostRFQSuccess>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Searches RFQ requests with 19 filters: thirteen Strings, five booleans and the int
     * currentPage. Nothing checks that quantityMin is at most quantityMax, or openTime before
     * closeTime, before sending.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RfqRequestListResult> searchRfqRequest(String access_token, String site, String region, String searchResult, String keyword, String category, String country, String sortType, String openTime, String closeTime, String quantityMin, String quantityMax, boolean attachment, boolean photo, boolean availability, boolean aliPrimeBuyer, int currentPage, boolean last24Counts, String keywordId) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("site", site, "none", parameters, originalParameters, files);
        parseParams("region", region, "none", parameters, originalParameters, files);
        parseParams("searchResult", searchResult, "none", parameters, originalParameters, files);
        parseParams("keyword", keyword, "none", parameters, originalParameters, files);
        parseParams("category", category, "none", parameters, originalParameters, files);
        parseParams("country", country, "none", parameters, originalParameters, files);
        parseParams("sortType", sortType, "none", parameters, originalParameters, files);
        parseParams("openTime", openTime, "none", parameters, originalParameters, files);
        parseParams("closeTime", closeTime, "none", parameters, originalParameters, files);
        parseParams("quantityMin", quantityMin, "none", parameters, originalParameters, files);
        parseParams("quantityMax", quantityMax, "none", parameters, originalParameters, files);
        // attachment, photo, availability, aliPrimeBuyer and last24Counts are primitive booleans.
        // Each is always sent as true or false, so there is no way to leave one of them out.
        parseParams("attachment", attachment, "none", parameters, originalParameters, files);
        parseParams("photo", photo, "none", parameters, originalParameters, files);
        parseParams("availability", availability, "none", parameters, originalParameters, files);
        parseParams("aliPrimeBuyer", aliPrimeBuyer, "none", parameters, originalParameters, files);
        // currentPage is the only numeric argument. The other range filters are Strings, forwarded
        // as given.
        parseParams("currentPage", currentPage, "none", parameters, originalParameters, files);
        parseParams("last24Counts", last24Counts, "none", parameters, originalParameters, files);
        parseParams("keywordId", keywordId, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            // getRfqCountryByRegion also posts to this searchRfqRequest path, but with a four-key
            // subset of these parameters.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/searchRfqRequest/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Typed as RfqRequestListResult.
        return (OceanServerResponse<RfqRequestListResult>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches one quotation's detail by quoteId and quoteEncryId. The gateway path segment is
     * findQuotationByQuoteId.
     */
    @Override
    @Deprecated
    public OceanServerResponse<QuotationDetailEntity> getQuotationByQuoteId(String access_token, String quoteId, String quoteEncryId) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("quoteId", quoteId, "none", parameters, originalParameters, files);
        // Like rfqEncryId in getRfqDetail, the encrypted id is an extra key that is always
        // registered, even when null.
        parseParams("quoteEncryId", quoteEncryId, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/findQuotationByQuoteId/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<QuotationDetailEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Checks whether the caller may post a quotation for rfqId on site. The body is typed as
     * UnitPiecePaymentMethod rather than as an authorization-shaped entity.
     */
    @Override
    @Deprecated
    public OceanServerResponse<UnitPiecePaymentMethod> checkRfqPostAuth(String access_token, String rfqId, String site) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("rfqId", rfqId, "none", parameters, originalParameters, files);
        parseParams("site", site, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkRfqPostAuth/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The unchecked cast alone fixes this UnitPiecePaymentMethod typing.
        return (OceanServerResponse<UnitPiecePaymentMethod>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Queries request search data for a category and searchResult. It is the only method here sent
     * as Get, and the only one that asks for defaults with false. The path segment is
     * rfqRequestSearch, the Java name reversed.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RfqRequestSearchEntity> getRfqRequestSearch(String access_token, String category, String searchResult) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("category", category, "none", parameters, originalParameters, files);
        parseParams("searchResult", searchResult, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/rfqRequestSearch/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false is the counterpart of the true used by every POST call. The map returned for false
        // may differ from the POST defaults, and the same null check and override rule apply.
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        // Changing this to Post without also changing the default-params flag would mix the GET
        // defaults into a POST request.
        request.setMethod("Get");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<RfqRequestSearchEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches keyword data for site. The body is typed as RFQListEntity from the component
     * package, not as one of the pojo entities.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RFQListEntity> getRfqKeyword(String access_token, String site) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("site", site, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRfqKeyword/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<RFQListEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts to the same searchRfqRequest path as searchRfqRequest, with only access_token,
     * searchResult, region and site. Keys that searchRfqRequest would send, such as currentPage or
     * the boolean filters, are simply absent from this request.
     */
    @Override
    @Deprecated
    public OceanServerResponse<RfqCountryEntity> getRfqCountryByRegion(String access_token, String searchResult, String region, String site) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<String, Object>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", parameters, originalParameters, files);
        parseParams("searchResult", searchResult, "none", parameters, originalParameters, files);
        parseParams("region", region, "none", parameters, originalParameters, files);
        parseParams("site", site, "none", parameters, originalParameters, files);
        String url = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>(parameters);
            // The path literal is the searchRfqRequest one, so a change to that endpoint affects
            // both methods.
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/searchRfqRequest/20905", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Although the path is shared, the body here is typed as RfqCountryEntity rather than
        // RfqRequestListResult; only the unchecked cast sets this.
        return (OceanServerResponse<RfqCountryEntity>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * The one call that is not deprecated and does not use the map-and-URL pattern. It builds a
     * QuakeRequest, sends it through OceanSdk, and parses the Response with the base class's
     * parseResponse.
     */
    @Override
    public OceanServerResponse<RecommendRfqEntity> queryRecommendRfqs(String accessToken, String rfqId, String type, int count, String mbrSeq) throws InvokeException, ServerStatusException {
        // The rfq and queryRecommendRfqs literals and the Post method identify the remote call. No
        // gateway path literal or parseUrlByParams step is involved.
        BaseRequest request = new QuakeRequest(true, 0, "rfq", "queryRecommendRfqs", "Post");
        // Defaults are requested through a flag on the request instead of being merged by hand, so
        // there is no separate parameters map to inspect.
        request.setAutoAddDefaultParams(true);
        // Keys here are snake_case (rfq_id, mbr_seq), unlike the camelCase keys above, and must
        // match what the remote call expects.
        request.addParameters("access_token", accessToken, "none");
        request.addParameters("rfq_id", rfqId, "none");
        request.addParameters("type", type, "none");
        // count is boxed explicitly, so a count of 5 is added as Integer 5. No range check is
        // made, so zero or negative counts are sent as given.
        request.addParameters("count", Integer.valueOf(count), "none");
        request.addParameters("mbr_seq", mbrSeq, "none");
        // The Response is returned directly, so this method waits for it. Anything thrown by this
        // call is outside the try below and reaches the caller unwrapped.
        Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        try {
            // parseResponse decodes into the raw OceanServerResponse class, so the
            // RecommendRfqEntity type argument is an unchecked cast here as well.
            OceanServerResponse<RecommendRfqEntity> oceanServerResponse = (OceanServerResponse<RecommendRfqEntity>) parseResponse(OceanServerResponse.class, response);
            return oceanServerResponse;
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception from parsing, checked or not, is printed and then rethrown as
            // InvokeException with code -1, the message parseResponse error and the original as
            // cause. Callers therefore see one exception type for any parse failure.
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }
}
