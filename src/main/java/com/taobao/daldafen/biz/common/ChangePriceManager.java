/*
 * Backs a buyer price-change flow for one order through TOP API calls made on behalf of a user id.
 * checkTradeRules asks the server whether the order may be repriced. getTradeFullInfo loads the
 * order with the fields in orderFields and turns it into a TradeOrderItemList. updateTradePrice
 * submits the new per-line adjustments and the postage. In each call a uid of 0 falls back to the
 * foreground account. Building the item list compares each line's charged total with quantity
 * times unit price, and splits the difference into an adjust fee or a discount fee.
 */
package com.taobao.daldafen.biz.common;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.TradeOrderItemDetail;
import com.taobao.daldafen.domain.TradeOrderItemList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家改价功能
 */
public class ChangePriceManager {
    private static final String sTAG = "ChangePriceManager";
    public static final String IS_MATCHED="is_matched";
    public static final String INVALID="invalid";
    public static final String CANCEL="cancel";
    public static final String ERROR="error";
    public static final String SUCCESS="success";
    public static final String tradeId="tid";
    public static final String message="message";
    /**
     * Fields requested from the full-info API, sent joined with commas; entries prefixed with
     * "orders." select fields of each order line, which buildOrderItemList reads back.
     */
    private static String[] orderFields = {
            "receiver_state", "receiver_city", "receiver_district", "receiver_address", "post_fee",
            "created", "status", "buyer_nick", "buyer_message", "seller_memo",
            "price", "discount_fee", "total_fee", "payment", "title","price",
            "orders.title","orders.pic_path","orders.price","orders.num","orders.oid",
            "orders.status","orders.total_fee","orders.payment","orders.discount_fee","orders.adjust_fee",
            "orders.sku_properties_name"};
    /**
     * Shared singletons: the account manager supplies the foreground user id, and the proxy
     * carries every request.
     */
    private AccountManager accountManager = AccountManager.getInstance();
    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    static {
        ReportUtil.by(1862499215);
    }

    /**
     * 检查订单是否符合改价规则
     *
     * @return 验证结果
     */
    public APIResult checkTradeRules(Map<String, String> params) {
        // uid must be present and numeric in params, since Long.valueOf throws on a missing or
        // non-numeric value; a value of 0 means the foreground account.
        long uid = Long.valueOf(params.get("uid"));
        if (uid == 0) {
            uid = accountManager.getForeAccountUserId();
        }
        // params are forwarded unchanged as request arguments, uid included; no parser is given,
        // so the raw result is returned.
        return netProvider.requestTopApi(uid, TOP_API.POST_TRADE_PROCE_CHECK_RULES, params, null);
    }

    /**
     * 调用接口查询trade的完整信息
     *
     * @param tradeId 请求参数的json字符串
     */
    public APIResult<TradeOrderItemList> getTradeFullInfo(String tradeId) {
        // Starting with an empty result means a non-null APIResult is returned even when parsing
        // the argument string or the request throws.
        APIResult<TradeOrderItemList> apiResult = new APIResult<TradeOrderItemList>();
        try {
            final JSONObject  params = new JSONObject(tradeId);

            long uid = params.optLong("uid");
            if (uid == 0) {
                uid = accountManager.getForeAccountUserId();
            }
            // Every key of the argument JSON, uid included, becomes a request parameter; fields is
            // then set to the joined list.
            final Map<String, String> map = Utils.convertJsonToMap(params);
            map.put("fields", StringUtils.join(orderFields, ","));
            apiResult = netProvider.requestTopApi(uid, TOP_API.GET_TRADE_FULLINFO, map, new NetProvider.ApiResponseParser<TradeOrderItemList>() {
                @Override
                public TradeOrderItemList parse(JSONObject jsonObject) throws JSONException {
                    return parseTradeFullInfo(jsonObject);
                }

                // The order sits under the API's response key; when that key is missing the parser
                // returns null data instead of throwing.
                public TradeOrderItemList parseTradeFullInfo(JSONObject jsonObject) throws JSONException {
                    TradeOrderItemList tradeOrderItemList = null;
                    JSONObject tradeObj = jsonObject.optJSONObject(TOP_API.GET_TRADE_FULLINFO.responseJsonKey);

                    if (tradeObj != null) {
                        // params is captured from the enclosing method so that the tid the caller
                        // passed ends up in the list.
                        tradeOrderItemList = buildOrderItemList(tradeObj, params);
                    }
                    return tradeOrderItemList;
                }
            });
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e, new Object[0]);
        }
        return apiResult;
    }

    /**
     * 调用接口收修改后的金额信息
     */
    public APIResult<Boolean> updateTradePrice(String tradeId,
                                               String oids,
                                               String postageFee,
                                               String adjustFees,
                                               Long uid) {
        // uid is a boxed Long; comparing it with 0 unboxes it, so a null uid throws
        // NullPointerException.
        if (uid == 0) {
            uid = accountManager.getForeAccountUserId();
        }
        final Map<String, String> map = new HashMap<String, String>();

        map.put("tid", tradeId);
        map.put("oids", oids);

        map.put("adjust_fees", adjustFees);
        map.put("postage_fee", postageFee);

        return netProvider.requestTopApi(uid, TOP_API.POST_TRADE_PRICE_UPDATE, map, new NetProvider.ApiResponseParser<Boolean>() {
            @Override
            public Boolean parse(JSONObject jsonObject) throws JSONException {
                // Success means only that the response holds a trade object; no other field of the
                // reply is read.
                JSONObject tradeObj = jsonObject.optJSONObject("trade_price_update_response");
                boolean isSuccess = false;
                if (tradeObj != null) {
                    JSONObject jsonObj = tradeObj.optJSONObject("trade");
                    if (jsonObj != null) {
                        isSuccess  = true;
                    }
                }

                return isSuccess;
            }
        });
    }

    /**
     * 根据查询后的json构建 orderitemList
     *
     * @param params   包含的字段 tid
     * @throws JSONException
     */
    private TradeOrderItemList buildOrderItemList(JSONObject tradeObj, JSONObject params) throws JSONException {
        TradeOrderItemList tradeOrderItemList = new TradeOrderItemList();
        // Only tid comes from params; every other value is read from the trade object.
        tradeOrderItemList.setTid(params.optString("tid"));

        JSONObject tradeSubObj = tradeObj.optJSONObject("trade");

        if (tradeSubObj != null) {
            JSONObject orderJSONObj = tradeSubObj.optJSONObject("orders");

            // The trade is expected to hold orders.order as an array; without it a
            // NullPointerException is thrown here or at the loop.
            JSONArray orderJSONArray = orderJSONObj.optJSONArray("order");
            // The address is the four receiver parts joined with no separator.
            tradeOrderItemList.setAddress(tradeSubObj.optString("receiver_state") + tradeSubObj.optString("receiver_city")
                                          + tradeSubObj.optString("receiver_district") + tradeSubObj.optString("receiver_address"));
            if (StringUtils.isNotBlank(tradeSubObj.optString("buyer_message"))) {
                tradeOrderItemList.setMessage(tradeSubObj.optString("buyer_message"));
            }
            if (StringUtils.isNotBlank(tradeSubObj.optString("seller_memo"))) {
                tradeOrderItemList.setMemo(tradeSubObj.optString("seller_memo"));
            }
            // Amounts missing from the response read as NaN through optDouble.
            tradeOrderItemList.setTotalFee(tradeSubObj.optDouble("total_fee"));
            tradeOrderItemList.setPostFee(tradeSubObj.optDouble("post_fee"));
            tradeOrderItemList.setPayment(tradeSubObj.optDouble("payment"));
            // The trade-level discount is also copied onto every line in the loop below.
            Double totalOrderDiscountFee = tradeSubObj.optDouble("discount_fee");
            tradeOrderItemList.setDiscountFee(totalOrderDiscountFee);

            for (int i = 0; i < orderJSONArray.length(); i++) {
                JSONObject mJSONObject = orderJSONArray.getJSONObject(i);
                TradeOrderItemDetail tradeOrderItemDetail = new TradeOrderItemDetail();
                tradeOrderItemDetail.setImgPic(mJSONObject.optString("pic_path"));
                tradeOrderItemDetail.setItemName(mJSONObject.optString("title"));
                tradeOrderItemDetail.setItemId(mJSONObject.optLong("oid"));
                tradeOrderItemDetail.setNumber(mJSONObject.optInt("num"));
                tradeOrderItemDetail.setPrice(mJSONObject.optDouble("price"));
                tradeOrderItemDetail.setTotalFee(mJSONObject.optDouble("total_fee"));
                tradeOrderItemDetail.setTotalOrderDiscount(totalOrderDiscountFee);

                // Example: 2 units at 10.5 with total_fee 23 give calTotal 21 and realTotal 23, so
                // an adjust fee of 2.00 is set and added to the list's running sum. With total_fee
                // 18 the line gets a discount of 3.00 instead, and the sum is reduced by it. Equal
                // totals take the else branch with a discount of 0. Differences are rounded
                // half-up to two decimals.
                BigDecimal calTotal = new BigDecimal(tradeOrderItemDetail.getNumber() * tradeOrderItemDetail.getPrice());
                BigDecimal realTotal = new BigDecimal(tradeOrderItemDetail.getTotalFee());

                if (realTotal.compareTo(calTotal) > 0) {
                    double currentAdjust = realTotal.subtract(calTotal).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    tradeOrderItemDetail.setAdjustFee(realTotal.subtract(calTotal).setScale(2, RoundingMode.HALF_UP).doubleValue());
                    tradeOrderItemList.addTotalSubOrderDiscountFee(currentAdjust);
                } else {
                    double currentDisount = calTotal.subtract(realTotal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tradeOrderItemDetail.setDiscountFee(calTotal.subtract(realTotal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    tradeOrderItemList.subTotalSubOrderDiscountFee(currentDisount);
                }

                // Each line's payment is the trade-level total_fee read above.
                tradeOrderItemDetail.setPayment(tradeOrderItemList.getTotalFee());
                tradeOrderItemList.addTradeOrderItem(tradeOrderItemDetail);
            }
        }
        return tradeOrderItemList;
    }

}
