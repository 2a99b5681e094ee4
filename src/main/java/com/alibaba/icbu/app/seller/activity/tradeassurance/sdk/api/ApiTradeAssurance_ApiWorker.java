/*
 * Implements ApiTradeAssurance by building each HTTP request by hand, with the same steps in all
 * seven methods. A call puts its arguments into three fresh maps through the inherited parseParams
 * and resolves the final URL from the endpoint constant and a copy of those parameters. It then
 * adds the defaults from OceanApiDefaultParams and wraps everything in a POST Request. The request
 * is handed to doOnRequestBuildSucceed and then to executeRequest with a new OceanApiSignature. No
 * fields are kept, and every map, signer and request is created inside the call that uses it.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceList;
import com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceOpen;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderDetailItem;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderList;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupList;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductList;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on BaseApiWorker for parseParams, parseUrlByParams, doOnRequestBuildSucceed and
 * executeRequest; each method here only fixes the keys, the endpoint and the payload type.
 */
public class ApiTradeAssurance_ApiWorker extends BaseApiWorker implements ApiTradeAssurance {
    /**
     * There is nothing to set up, because every object a call needs is created inside that call.
     */
    public ApiTradeAssurance_ApiWorker() {
    }
    @Override
    @Deprecated
    public OceanServerResponse<TradeAssuranceList> getListTradeOrderWithBuyerSeller(String access_token, String loginId, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        final String action = ApiTradeAssuranceConfig._GET_ONE_USER_TRANSACTION_HISTORY;
        // mapParams collects the values to send and is the map later used for URL resolution and
        // defaults.
        Map<String, String> mapParams = new HashMap<String, String>();
        // mapOriginParams and mapFiles go into every parseParams call and are attached to the
        // request unchanged by this method, so whatever parseParams puts in them travels with it.
        Map<String, String> mapOriginParams = new HashMap<String, String>();
        Map<String, File> mapFiles = new HashMap<String, File>();
        // The keys in this method are all distinct, so no parseParams call overwrites another's
        // entry. The same third argument "none" is used for every parameter.
        parseParams("access_token", access_token, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("loginId", loginId, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("startRow", startRow, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("pageSize", pageSize, "none", mapParams, mapOriginParams, mapFiles);
        String parsedAction = null;
        try {
            // parseUrlByParams receives a copy of mapParams, so changes it makes to its map cannot
            // reach the parameters sent. It sees only the call's own arguments, because the
            // defaults are merged afterwards.
            parsedAction = parseUrlByParams(action, new HashMap<String, String>(mapParams));
        }
        catch (Exception e) {
            // The exception is printed and not rethrown, so the method carries on with
            // parsedAction still null.
            e.printStackTrace();
        }
        OceanApiDefaultParams defParams = new OceanApiDefaultParams();
        // HashMap.putAll replaces existing entries, so a default whose key equals one of the
        // call's keys would take the place of the caller's value.
        Map<String, String> defaultParamsValue = defParams.getDefaultParamsValue(true);
        // If no default values come back, mapParams is left exactly as parseParams built it.
        if (defaultParamsValue != null) {
            mapParams.putAll(defaultParamsValue);
        }
        Request request = new Request(parsedAction);
        // Sets the POST method that the interface declares with _HTTP_POST.
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(mapOriginParams);
        request.setFiles(mapFiles);
        try {
            // Runs once the request is fully built and before it is executed. A failure in this
            // step is printed and ignored, so the request is still sent.
            doOnRequestBuildSucceed(request);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only the raw OceanServerResponse.class is passed, so the generic cast is unchecked and
        // the payload type is not verified at runtime. Each call gets a fresh OceanApiSignature,
        // and an empty string is passed as the third argument.
        return (OceanServerResponse<TradeAssuranceList>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
    @Override
    @Deprecated
    public OceanServerResponse<ProductSelectGroupList> getSupplierProductGroupsInfo(String access_token, String companyId) throws InvokeException, ServerStatusException {
        // Same steps as getListTradeOrderWithBuyerSeller, with only the endpoint, the two keys and
        // the payload type changed.
        final String action = ApiTradeAssuranceConfig._GET_PRODUCT_SELECT_GROUPS;
        Map<String, String> mapParams = new HashMap<String, String>();
        Map<String, String> mapOriginParams = new HashMap<String, String>();
        Map<String, File> mapFiles = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("companyId", companyId, "none", mapParams, mapOriginParams, mapFiles);
        String parsedAction = null;
        try {
            parsedAction = parseUrlByParams(action, new HashMap<String, String>(mapParams));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defParams = new OceanApiDefaultParams();
        Map<String, String> defaultParamsValue = defParams.getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            mapParams.putAll(defaultParamsValue);
        }
        Request request = new Request(parsedAction);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(mapOriginParams);
        request.setFiles(mapFiles);
        try {
            doOnRequestBuildSucceed(request);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (OceanServerResponse<ProductSelectGroupList>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
    @Override
    @Deprecated
    public OceanServerResponse<ProductSelectProductList> getSupplierProductsByGroup(String access_token, String companyId, long groupId, int pageNum, String level) throws InvokeException, ServerStatusException {
        final String action = ApiTradeAssuranceConfig._GET_PRODUCT_SELECT_PRODUCTS;
        Map<String, String> mapParams = new HashMap<String, String>();
        Map<String, String> mapOriginParams = new HashMap<String, String>();
        Map<String, File> mapFiles = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("companyId", companyId, "none", mapParams, mapOriginParams, mapFiles);
        // The key is group_id, not the Java name groupId, matching the interface annotation.
        parseParams("group_id", groupId, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("page_num", pageNum, "none", mapParams, mapOriginParams, mapFiles);
        // level is the one parameter this call sends that the keyword search does not.
        parseParams("level", level, "none", mapParams, mapOriginParams, mapFiles);
        String parsedAction = null;
        try {
            parsedAction = parseUrlByParams(action, new HashMap<String, String>(mapParams));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defParams = new OceanApiDefaultParams();
        Map<String, String> defaultParamsValue = defParams.getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            mapParams.putAll(defaultParamsValue);
        }
        Request request = new Request(parsedAction);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(mapOriginParams);
        request.setFiles(mapFiles);
        try {
            doOnRequestBuildSucceed(request);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The response type matches getSupplierProductsByKeyword because both requests go to the
        // same endpoint.
        return (OceanServerResponse<ProductSelectProductList>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
    @Override
    @Deprecated
    public OceanServerResponse<ProductSelectProductList> getSupplierProductsByKeyword(String access_token, String companyId, String search_keyword, int pageNum) throws InvokeException, ServerStatusException {
        // Same endpoint constant as getSupplierProductsByGroup. The two requests are told apart
        // only by which keys appear in mapParams.
        final String action = ApiTradeAssuranceConfig._GET_PRODUCT_SELECT_PRODUCTS;
        Map<String, String> mapParams = new HashMap<String, String>();
        Map<String, String> mapOriginParams = new HashMap<String, String>();
        Map<String, File> mapFiles = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("companyId", companyId, "none", mapParams, mapOriginParams, mapFiles);
        // search_keyword is sent as given, so an empty or null keyword reaches parseParams
        // unchanged.
        parseParams("search_keyword", search_keyword, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("page_num", pageNum, "none", mapParams, mapOriginParams, mapFiles);
        String parsedAction = null;
        try {
            parsedAction = parseUrlByParams(action, new HashMap<String, String>(mapParams));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defParams = new OceanApiDefaultParams();
        Map<String, String> defaultParamsValue = defParams.getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            mapParams.putAll(defaultParamsValue);
        }
        Request request = new Request(parsedAction);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(mapOriginParams);
        request.setFiles(mapFiles);
        try {
            doOnRequestBuildSucceed(request);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (OceanServerResponse<ProductSelectProductList>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
    @Override
    @Deprecated
    public OceanServerResponse<OrderList> getBaoOrderList(String access_token, String type, int currentPage, int pageSize) throws InvokeException, ServerStatusException {
        final String action = ApiTradeAssuranceConfig._GET_BAO_ORDER_LIST;
        Map<String, String> mapParams = new HashMap<String, String>();
        Map<String, String> mapOriginParams = new HashMap<String, String>();
        Map<String, File> mapFiles = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", mapParams, mapOriginParams, mapFiles);
        // type is forwarded as is, null included, with whatever handling parseParams gives such a
        // value.
        parseParams("type", type, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("currentPage", currentPage, "none", mapParams, mapOriginParams, mapFiles);
        parseParams("pageSize", pageSize, "none", mapParams, mapOriginParams, mapFiles);
        String parsedAction = null;
        try {
            parsedAction = parseUrlByParams(action, new HashMap<String, String>(mapParams));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defParams = new OceanApiDefaultParams();
        Map<String, String> defaultParamsValue = defParams.getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            mapParams.putAll(defaultParamsValue);
        }
        Request request = new Request(parsedAction);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(mapOriginParams);
        request.setFiles(mapFiles);
        try {
            doOnRequestBuildSucceed(request);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (OceanServerResponse<OrderList>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
    @Override
    @Deprecated
    public OceanServerResponse<OrderDetailItem> getBaoOrderDetail(String access_token, String orderId) throws InvokeException, ServerStatusException {
        final String action = ApiTradeAssuranceConfig._GET_BAO_ORDER_DETAIL;
        Map<String, String> mapParams = new HashMap<String, String>();
        Map<String, String> mapOriginParams = new HashMap<String, String>();
        Map<String, File> mapFiles = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", mapParams, mapOriginParams, mapFiles);
        // After this line mapParams holds exactly two entries, access_token and orderId, and the
        // URL is resolved from those.
        parseParams("orderId", orderId, "none", mapParams, mapOriginParams, mapFiles);
        String parsedAction = null;
        try {
            parsedAction = parseUrlByParams(action, new HashMap<String, String>(mapParams));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defParams = new OceanApiDefaultParams();
        Map<String, String> defaultParamsValue = defParams.getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            mapParams.putAll(defaultParamsValue);
        }
        Request request = new Request(parsedAction);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(mapOriginParams);
        request.setFiles(mapFiles);
        try {
            doOnRequestBuildSucceed(request);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (OceanServerResponse<OrderDetailItem>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
    @Override
    @Deprecated
    public OceanServerResponse<TradeAssuranceOpen> checkBaoService(String access_token) throws InvokeException, ServerStatusException {
        final String action = ApiTradeAssuranceConfig._GET_CHECK_BAO_SERVICE;
        Map<String, String> mapParams = new HashMap<String, String>();
        Map<String, String> mapOriginParams = new HashMap<String, String>();
        Map<String, File> mapFiles = new HashMap<String, File>();
        // Before the defaults are merged, mapParams holds only access_token, so the URL is
        // resolved from that single entry.
        parseParams("access_token", access_token, "none", mapParams, mapOriginParams, mapFiles);
        String parsedAction = null;
        try {
            parsedAction = parseUrlByParams(action, new HashMap<String, String>(mapParams));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams defParams = new OceanApiDefaultParams();
        Map<String, String> defaultParamsValue = defParams.getDefaultParamsValue(true);
        if (defaultParamsValue != null) {
            mapParams.putAll(defaultParamsValue);
        }
        Request request = new Request(parsedAction);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(mapOriginParams);
        request.setFiles(mapFiles);
        try {
            doOnRequestBuildSucceed(request);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Nothing around executeRequest catches exceptions, so unlike the two caught steps above,
        // its failures reach the caller.
        return (OceanServerResponse<TradeAssuranceOpen>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}
