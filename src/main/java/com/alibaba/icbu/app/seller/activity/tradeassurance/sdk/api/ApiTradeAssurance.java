/*
 * Declares the seven trade-assurance and product-selection calls as an annotated interface. Each
 * method points to its endpoint through a constant in ApiTradeAssuranceConfig, is sent as a POST,
 * gets extra parameters from OceanApiDefaultParams and is signed with OceanApiSignature.
 * ApiTradeAssurance_ApiWorker implements it by building the same request by hand and repeats the
 * _HTTP_PARAM key strings literally, so a renamed key has to be changed in both places. Every call
 * returns an OceanServerResponse wrapping a typed payload, and each declares InvokeException and
 * ServerStatusException for failures.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

/**
 * All seven methods carry the same four annotations and differ only in URL constant, parameters
 * and payload type. ApiTradeAssurance_ApiWorker is a concrete class implementing this interface,
 * so any method added here will not compile until a matching method is added there.
 */
public interface ApiTradeAssurance {
    /**
     * Sends access_token, loginId, startRow and pageSize under keys identical to the Java names.
     * Its paging pair is startRow with pageSize, unlike the currentPage or page_num keys of the
     * other paged calls, so callers must follow this endpoint's own convention.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiTradeAssuranceConfig._GET_ONE_USER_TRANSACTION_HISTORY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceList> getListTradeOrderWithBuyerSeller(@_HTTP_PARAM("access_token")
                                                                                                                                            String access_token, @_HTTP_PARAM("loginId")
                                                                                                                                            String loginId, @_HTTP_PARAM("startRow")
                                                                                                                                            int startRow, @_HTTP_PARAM("pageSize")
                                                                                                                                            int pageSize) throws InvokeException, ServerStatusException;


    /**
     * Sends only the access token and companyId, and reads the reply as a ProductSelectGroupList.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiTradeAssuranceConfig._GET_PRODUCT_SELECT_GROUPS)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupList> getSupplierProductGroupsInfo(@_HTTP_PARAM("access_token")
                                                                                                                                      String access_token, @_HTTP_PARAM("companyId")
                                                                                                                                      String companyId) throws InvokeException, ServerStatusException;


    /**
     * Shares its endpoint with getSupplierProductsByKeyword and differs only in parameters: this
     * one sends group_id and level where the other sends search_keyword. The Java names groupId
     * and pageNum go out as group_id and page_num, so the annotation value, not the parameter
     * name, is the key in the request.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiTradeAssuranceConfig._GET_PRODUCT_SELECT_PRODUCTS)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductList> getSupplierProductsByGroup(@_HTTP_PARAM("access_token")
                                                                                                                                    String access_token, @_HTTP_PARAM("companyId")
                                                                                                                                    String companyId, @_HTTP_PARAM("group_id")
                                                                                                                                    long groupId, @_HTTP_PARAM("page_num")
                                                                                                                                    int pageNum, @_HTTP_PARAM("level")
                                                                                                                                    String level) throws InvokeException, ServerStatusException;


    /**
     * Uses _GET_PRODUCT_SELECT_PRODUCTS like getSupplierProductsByGroup but leaves out group_id
     * and level and sends search_keyword instead. Both return ProductSelectProductList, so callers
     * can handle either result the same way.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiTradeAssuranceConfig._GET_PRODUCT_SELECT_PRODUCTS)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductList> getSupplierProductsByKeyword(@_HTTP_PARAM("access_token")
                                                                                                                                       String access_token, @_HTTP_PARAM("companyId")
                                                                                                                                       String companyId, @_HTTP_PARAM("search_keyword")
                                                                                                                                       String search_keyword, @_HTTP_PARAM("page_num")
                                                                                                                                       int pageNum) throws InvokeException, ServerStatusException;


    /**
     * Pages with currentPage and pageSize. type is passed through as a plain string, so its
     * allowed values are not checked on this side.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiTradeAssuranceConfig._GET_BAO_ORDER_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderList> getBaoOrderList(@_HTTP_PARAM("access_token")
                                                                                                                               String access_token, @_HTTP_PARAM("type")
                                                                                                                               String type, @_HTTP_PARAM("currentPage")
                                                                                                                               int currentPage, @_HTTP_PARAM("pageSize")
                                                                                                                               int pageSize) throws InvokeException, ServerStatusException;


    /**
     * Takes one orderId string and returns a single OrderDetailItem rather than a list.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiTradeAssuranceConfig._GET_BAO_ORDER_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderDetailItem> getBaoOrderDetail(@_HTTP_PARAM("access_token")
                                                                                                                                       String access_token, @_HTTP_PARAM("orderId")
                                                                                                                                       String orderId) throws InvokeException, ServerStatusException;


    /**
     * The only call whose own parameters are just access_token; everything else in its request
     * comes from the default parameters.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiTradeAssuranceConfig._GET_CHECK_BAO_SERVICE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceOpen> checkBaoService(@_HTTP_PARAM("access_token") String access_token) throws InvokeException, ServerStatusException;
}
