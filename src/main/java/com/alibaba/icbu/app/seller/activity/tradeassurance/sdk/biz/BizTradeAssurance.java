/*
 * Wraps the trade assurance remote calls for the signed-in account. Each method reads the login
 * account from BizMember and passes its access token to ApiTradeAssurance, using an empty string
 * when nobody is logged in. Six of the seven methods unwrap the body into a typed object when the
 * response code is 200 and return null otherwise. The order detail call returns the raw
 * OceanServerResponse for the caller to inspect. InvokeException and ServerStatusException from
 * the calls are not caught and reach the caller.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.biz;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceList;
import com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceOpen;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.api.ApiTradeAssurance;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.api.ApiTradeAssurance_ApiWorker;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderDetailItem;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderList;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupList;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductList;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class BizTradeAssurance {

    /**
     * Shared instance handed out by getInstance, built on the first call.
     */
    private static BizTradeAssurance sSingltone = null;

    /**
     * synchronized makes concurrent first calls end up with one instance; later calls still take
     * the lock.
     */
    public static synchronized BizTradeAssurance getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizTradeAssurance();
        }
        return sSingltone;
    }

    private ApiTradeAssurance mApiTradeAssurance;

    public BizTradeAssurance() {
        // Every call below goes through this ApiTradeAssurance_ApiWorker, chosen once here.
        mApiTradeAssurance = new ApiTradeAssurance_ApiWorker();
    }

    //查询开通保证金服务状态
    public TradeAssuranceOpen checkBaoService()
            throws InvokeException, ServerStatusException {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        // With no login account the token is the empty string and the request is still sent rather
        // than skipped.
        String accessToken = account == null ? "" : account.accessToken;
        OceanServerResponse serverResponse = mApiTradeAssurance.checkBaoService(accessToken);
        // A null response and any code other than 200 both give null, so callers cannot tell the
        // two apart.
        if (serverResponse != null && serverResponse.responseCode == 200) {
            return (TradeAssuranceOpen) serverResponse.getBody(TradeAssuranceOpen.class);
        } else {
            return null;
        }
    }

    public OceanServerResponse<OrderDetailItem> getBaoOrderDetail(String orderId)
            throws InvokeException, ServerStatusException {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = account == null ? "" : account.accessToken;
        // Unlike the other methods there is no status check or unwrapping: the caller gets the
        // response as returned, possibly null, and reads OrderDetailItem from it.
        return mApiTradeAssurance.getBaoOrderDetail(accessToken, orderId);
    }


    // 通过关键字查询保证金订单
    public OrderList checkBaoService(
            String keywords, int page, int pageNum)
            throws InvokeException, ServerStatusException {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = account == null ? "" : account.accessToken;

        // Searches orders by keywords through getBaoOrderList; page and pageNum pass through
        // unchanged, so their base and meaning are the server's.
        OceanServerResponse serverResponse = mApiTradeAssurance.getBaoOrderList(accessToken, keywords, page, pageNum);
        if (serverResponse != null && serverResponse.responseCode == 200) {
            return (OrderList) serverResponse.getBody(OrderList.class);
        } else {
            return null;
        }
    }

    public TradeAssuranceList getListTradeOrderWithBuyerSeller(String keywords, int page, int pageNum) throws InvokeException, ServerStatusException {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = account == null ? "" : account.accessToken;
        // Same token and 200 rule as above, with the body read as TradeAssuranceList.
        OceanServerResponse serverResponse = mApiTradeAssurance.getListTradeOrderWithBuyerSeller(accessToken, keywords, page, pageNum);
        if (serverResponse != null && serverResponse.responseCode == 200) {

            return (TradeAssuranceList) serverResponse.getBody(TradeAssuranceList.class);
        } else {
            return null;
        }
    }

    public ProductSelectGroupList getSupplierProductGroupsInfo(String buyerId)
            throws InvokeException, ServerStatusException {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = account == null ? "" : account.accessToken;
        // buyerId goes to the server as given; the groups come back as ProductSelectGroupList.
        OceanServerResponse serverResponse = mApiTradeAssurance.getSupplierProductGroupsInfo(accessToken, buyerId);
        if (serverResponse != null && serverResponse.responseCode == 200) {

            return (ProductSelectGroupList) serverResponse.getBody(ProductSelectGroupList.class);
        } else {
            return null;
        }
    }

    public ProductSelectProductList getSupplierProductsByGroup(
            String buyerId, long groupId, int pageNum, String pageSize)
            throws InvokeException, ServerStatusException {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = account == null ? "" : account.accessToken;
        // pageSize is a String while pageNum is an int; both are forwarded without checks, so a
        // null pageSize reaches the worker as is.
        OceanServerResponse serverResponse = mApiTradeAssurance.getSupplierProductsByGroup(accessToken, buyerId, groupId, pageNum, pageSize);
        if (serverResponse != null && serverResponse.responseCode == 200) {

            return (ProductSelectProductList) serverResponse.getBody(ProductSelectProductList.class);
        } else {
            return null;
        }
    }

    public ProductSelectProductList getSupplierProductsByKeyword(
            String buyerId, String keyword, int page) throws InvokeException, ServerStatusException {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = account == null ? "" : account.accessToken;
        // Keyword search takes a single page number and no page size.
        OceanServerResponse serverResponse = mApiTradeAssurance.getSupplierProductsByKeyword(accessToken, buyerId, keyword, page);
        if (serverResponse != null && serverResponse.responseCode == 200) {

            return (ProductSelectProductList) serverResponse.getBody(ProductSelectProductList.class);
        } else {
            return null;
        }
    }

}
