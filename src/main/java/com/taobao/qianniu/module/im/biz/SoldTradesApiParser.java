/*
 * Turns the JSON body of a sold-trades API response into a list of Trade objects, each with its
 * Order items. The network layer calls parse with the response body. parse walks the trade array,
 * copies each trade's fields with defaults for absent keys, and hands each order object to
 * parseOrder. Nothing is kept between calls, so one instance can be created per request.
 */
package com.taobao.qianniu.module.im.biz;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.Order;
import com.taobao.daldafen.module.im.domain.Trade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoldTradesApiParser implements NetProvider.ApiResponseParser<List<Trade>> {

    static {
        ReportUtil.by(-1274722715);
        ReportUtil.by(-1807443882);
    }

    /**
     * Returns null, not an empty list, when the response has no "trades" object. Once that object
     * exists the result is a list, possibly empty.
     */
    @Override
    public List<Trade> parse(JSONObject responeBody) throws JSONException {
        // getJSONObject throws JSONException when the wrapper key is missing, and the exception
        // propagates out of parse. The same happens on the next lines if "trades" exists but has
        // no "trade" array.
        JSONObject soldTrades = responeBody.getJSONObject("trades_sold_get_response");
        JSONObject trades = soldTrades.optJSONObject("trades");

        if (trades != null) {
            JSONArray jsonArray = trades.getJSONArray("trade");
            List<Trade> tradesList = new ArrayList<Trade>();
            for (int index = 0; index < jsonArray.length(); index++) {
                // optJSONObject gives null for entries that are not objects, so those entries are
                // skipped. The list can therefore be shorter than the array.
                JSONObject jsonTrade = jsonArray.optJSONObject(index);
                if (jsonTrade != null) {
                    Trade trade = new Trade();
                    // -1 marks an absent or non-numeric id. For example, a status-only query that
                    // does not request "tid" yields tid -1. Each optString call returns an empty
                    // string for an absent key.
                    trade.setTid(jsonTrade.optLong("tid", -1));
                    trade.setPicPath(jsonTrade.optString("pic_path"));
                    trade.setPayment(jsonTrade.optString("payment"));
                    trade.setPostFee(jsonTrade.optString("post_fee"));
                    // Each date field is passed as its raw string, or "" when absent, to
                    // Utils.parseApiDateStrToDate.
                    trade.setConsignTime(Utils.parseApiDateStrToDate(jsonTrade.optString("consign_time")));
                    trade.setBuyerNick(jsonTrade.optString("buyer_nick"));
                    trade.setNum(jsonTrade.optInt("num", -1));
                    trade.setNumIid(jsonTrade.optLong("num_iid", -1));
                    trade.setStatus(jsonTrade.optString("status"));
                    trade.setTitle(jsonTrade.optString("title"));
                    trade.setPrice(jsonTrade.optString("price"));
                    trade.setTotalFee(jsonTrade.optString("total_fee"));
                    trade.setCreditCardFee(jsonTrade.optString("credit_card_fee"));
                    trade.setCreated(Utils.parseApiDateStrToDate(jsonTrade.optString("created")));
                    trade.setPayTime(Utils.parseApiDateStrToDate(jsonTrade.optString("pay_time")));
                    // A missing flag reads as false.
                    trade.setHasBuyerMessage(jsonTrade.optBoolean("has_buyer_message", false));
                    trade.setReceiverAddress(jsonTrade.optString("receiver_address"));
                    trade.setReceiverName(jsonTrade.optString("receiver_name"));
                    trade.setReceiverState(jsonTrade.optString("receiver_state"));
                    trade.setReceiverCity(jsonTrade.optString("receiver_city"));
                    trade.setReceiverDistrict(jsonTrade.optString("receiver_district"));
                    trade.setReceiverPhone(jsonTrade.optString("receiver_phone"));
                    trade.setReceiverMobile(jsonTrade.optString("receiver_mobile"));
                    trade.setReceiverZip(jsonTrade.optString("receiver_zip"));

                    // Every trade gets a non-null orders list, even when the response has no
                    // "orders" object or an empty "order" array. Callers can iterate it without a
                    // null check.
                    List<Order> orders = new ArrayList<Order>();
                    JSONObject jsonOrders = jsonTrade.optJSONObject("orders");
                    if (jsonOrders != null) {
                        JSONArray jsonOrderArray = jsonOrders.optJSONArray("order");
                        if (jsonOrderArray != null && jsonOrderArray.length() > 0) {
                            int orderCount = jsonOrderArray.length();
                            for (int count = 0; count < orderCount; count++) {
                                JSONObject jsonOrder = jsonOrderArray.optJSONObject(count);
                                if (jsonOrder != null) {
                                    orders.add(parseOrder(jsonOrder));
                                }
                            }
                        }
                    }
                    trade.setOrders(orders);
                    tradesList.add(trade);
                }
            }
            return tradesList;
        }
        return null;
    }

    /**
     * Copies one order object's values into an Order through its setters. Absent numeric keys
     * default to -1 for oid, refund_id and cid, to 0 for num, and to 0 for the other optLong
     * reads. Absent booleans read as false. A null argument returns null, although parse already
     * skips null entries before calling.
     */
    private Order parseOrder(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Order order = new Order();
        order.setTid(jsonObject.optLong("oid", -1));
        order.setStatus(jsonObject.optString("status"));
        order.setTitle(jsonObject.optString("title"));
        order.setPrice(jsonObject.optString("price"));
        order.setPayTime(jsonObject.optLong("num_iid"));
        order.setNumIid(jsonObject.optLong("item_meal_id"));
        order.setTradeNo(jsonObject.optString("sku_id"));
        order.setNum(jsonObject.optInt("num", 0));
        order.setReceiverAddress(jsonObject.optString("outer_sku_id"));
        order.setTotalFee(jsonObject.optString("total_fee"));
        order.setPayment(jsonObject.optString("payment"));
        order.setPostFee(jsonObject.optString("sku_properties_name"));
        order.setSubOrderId(jsonObject.optLong("refund_id", -1));
        order.setEndTime(Utils.parseApiDateStrToDate(jsonObject.optString("end_time")));
        order.setConsignTime(Utils.parseApiDateStrToDate(jsonObject.optString("consign_time")));
        order.setReceiverName(jsonObject.optString("shipping_type"));
        order.setReceiverCity(jsonObject.optString("bind_oid"));
        order.setReceiverDistrict(jsonObject.optString("logistics_company"));
        order.setReceiverMobile(jsonObject.optString("invoice_no"));
        order.setPicPath(jsonObject.optString("pic_path"));
        order.setBuyerNick(jsonObject.optString("buyer_nick"));
        order.setSkuInfo(jsonObject.optString("refund_status"));
        order.setConsigned(jsonObject.optBoolean("buyer_rate"));
        order.setSkuId(jsonObject.optLong("cid", -1));
        order.setCommented(jsonObject.optBoolean("seller_rate"));
        return order;
    }
}
