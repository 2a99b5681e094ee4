/*
 * Builds request parameters for the platform's trade, logistics and refund APIs and sends them
 * through the shared NetProviderProxy. Each method returns the APIResult from requestTopApi. Trade
 * queries use SoldTradesApiParser to read the body, while the logistics and refund queries supply
 * inline parsers. Two trade queries share the type list and differ in which fields they ask for
 * and how many rows they want.
 */
package com.taobao.qianniu.module.im.biz;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.LogisticsTrace;
import com.taobao.daldafen.module.im.domain.Refund;
import com.taobao.daldafen.module.im.domain.Trade;
import com.taobao.daldafen.module.im.domain.TransitStepInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeManager {

    /**
     * Page size for the full trade listing. The status query sends 1 instead.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * A comma-separated list of trade types, sent as the "type" parameter by both trade queries.
     */
    public static final String TRADE_TYPES = "guarantee_trade,auto_delivery,ec,cod,step,tmall_i18n";

    /**
     * Fields requested by getSoldTrades. Keys that SoldTradesApiParser reads but this list omits,
     * such as the order "status", are absent in the response and take the parser's defaults.
     */
    public static final String[] TRADE_FIELDS = {
            "tid",
            "pic_path",
            "payment",
            "post_fee",
            "consign_time",
            "buyer_nick",
            "num",
            "num_iid",
            "status",
            "title",
            "price",
            "total_fee",
            "created",
            "pay_time",
            "has_buyer_message",
            "receiver_name",
            "receiver_state",
            "receiver_city",
            "receiver_district",
            "receiver_address",
            "receiver_phone",
            "receiver_mobile",
            "receiver_zip",
            "orders.pic_path",
            "orders.title",
            "orders.num",
            "orders.refund_id",
            "orders.refund_status",
            "orders.price",
            "orders.sku_properties_name",
            "credit_card_fee"
    };

    /**
     * A single proxy instance, taken from NetProviderProxy.getInstance() in the constructor and
     * used by every request method.
     */
    NetProviderProxy mNetProvider;

    static {
        ReportUtil.by(983191226);
    }

    public TradeManager() {
        mNetProvider = NetProviderProxy.getInstance();
    }

    /**
     * 获取卖家已创建的交易列表
     */
    public APIResult<List<Trade>> getSoldTrades(long userId, String buyNick) {
        // "use_has_next" is always sent as "true" alongside the field list, types and page size.
        Map<String, String> params = new NetProviderProxy.ParamBuilder()
                .addFields(TRADE_FIELDS)
                .addParam("type", TRADE_TYPES)
                .addParam("page_size", String.valueOf(PAGE_SIZE))
                .addParam("use_has_next", "true")
                .getParams();

        // The buyer filter is added only for a non-blank nick. A null, empty or whitespace nick
        // sends the query with no "buyer_nick" parameter.
        if (StringUtils.isNotBlank(buyNick)) {
            params.put("buyer_nick", buyNick);
        }

        return mNetProvider.requestTopApi(userId, TOP_API.GET_TRADES_SOLD
                , params, new SoldTradesApiParser());
    }

    /**
     * 获取卖家已创建的交易列表的状态部分（如：买家是否退款）
     */
    public APIResult<List<Trade>> getSoldTradeStatus(long userId, @NonNull String buyNick) {
        // Only two fields are requested and page_size is 1. The parsed Trade therefore carries
        // status and order refund status, while fields such as tid fall back to the parser's
        // defaults, for example tid -1.
        Map<String, String> params = new NetProviderProxy.ParamBuilder()
                .addFields("status", "orders.refund_status")
                .addParam("type", TRADE_TYPES)
                .addParam("page_size", "1")
                .addParam("use_has_next", "true")
                .getParams();
        // Unlike getSoldTrades, the nick is put unconditionally. That is why it is annotated
        // @NonNull.
        params.put("buyer_nick", buyNick);

        return mNetProvider.requestTopApi(userId, TOP_API.GET_TRADES_SOLD
                , params, new SoldTradesApiParser());
    }

    /**
     * 查询物流信息
     */
    public APIResult<LogisticsTrace> getLogisticsTrace(long userId, long tid, String sellerNick) {
        // The trade id is sent as its decimal string, for example 12345 becomes "12345".
        Map<String, String> params = new NetProviderProxy.ParamBuilder()
                .addParam("tid", String.valueOf(tid))
                .addParam("seller_nick", sellerNick)
                .getParams();

        return mNetProvider.requestTopApi(userId, TOP_API.LOGISTICS_TRACE_SEARCH, params, new NetProvider.ApiResponseParser<LogisticsTrace>() {
            @Override
            public LogisticsTrace parse(JSONObject responeBody) throws JSONException {
                return parseLogisticsTrace(responeBody);
            }

            public LogisticsTrace parseLogisticsTrace(JSONObject responeBody) throws JSONException {
                // getJSONObject throws JSONException when the response key is missing. This
                // differs from getRefund, whose optJSONObject lookups return null instead.
                JSONObject jsonObject = responeBody.getJSONObject(TOP_API.LOGISTICS_TRACE_SEARCH.responseJsonKey);
                LogisticsTrace logisticsTrace = new LogisticsTrace();
                logisticsTrace.setOutSid(jsonObject.optString("out_sid"));
                logisticsTrace.setCompanyName(jsonObject.optString("company_name"));
                logisticsTrace.setTid(jsonObject.optString("tid"));
                logisticsTrace.setStatus(jsonObject.optString("status"));
                // traceList is set only when both "trace_list" and "transit_step_info" exist, so
                // otherwise it keeps the LogisticsTrace default. It is set before the loop, so an
                // empty array yields an empty list.
                JSONObject jsonBranchList = jsonObject.optJSONObject("trace_list");
                if (jsonBranchList != null) {
                    JSONArray jsonList = jsonBranchList.optJSONArray("transit_step_info");
                    if (jsonList != null) {
                        List<TransitStepInfo> stepInfoList = new ArrayList<TransitStepInfo>();
                        logisticsTrace.setTraceList(stepInfoList);
                        for (int index = 0; index < jsonList.length(); index++) {
                            JSONObject jsonStepInfo = jsonList.optJSONObject(index);
                            if (jsonStepInfo != null) {
                                TransitStepInfo stepInfo = new TransitStepInfo();
                                stepInfo.setStatusTime(jsonStepInfo.optString("status_time"));
                                stepInfo.setStatusDesc(jsonStepInfo.optString("status_desc"));
                                stepInfoList.add(stepInfo);
                            }
                        }
                    }
                }
                return logisticsTrace;
            }
        });
    }

    /**
     * 获取退款信息
     */
    public APIResult<Refund> getRefund(long userId, final long refundId) {
        // Only "status" and "reason" are requested for the refund.
        Map<String, String> params = new NetProviderProxy.ParamBuilder()
                .addFields("status", "reason")
                .addParam("refund_id", String.valueOf(refundId))
                .getParams();

        return mNetProvider.requestTopApi(userId, TOP_API.GET_REFUND, params
                , new NetProvider.ApiResponseParser<Refund>() {
                    @Override
                    public Refund parse(JSONObject responeBody) throws JSONException {
                        return parseRefund(responeBody);
                    }

                    public Refund parseRefund(JSONObject responeBody) throws JSONException {
                        // The parser yields null when either the response wrapper or its inner
                        // "refund" object is missing.
                        JSONObject jsonRefund = responeBody.optJSONObject(TOP_API.GET_REFUND.responseJsonKey);
                        if (jsonRefund != null) {
                            JSONObject jsonSubRefund = jsonRefund.optJSONObject("refund");
                            if (jsonSubRefund != null) {
                                Refund refund = new Refund();
                                // The id comes from the method argument captured by the anonymous
                                // parser, not from the response. Java requires the parameter to be
                                // final for that capture.
                                refund.setRefundId(refundId);
                                refund.setStatus(jsonSubRefund.optString("status"));
                                refund.setReason(jsonSubRefund.optString("reason"));
                                return refund;
                            }
                        }
                        return null;
                    }
                });
    }

}
