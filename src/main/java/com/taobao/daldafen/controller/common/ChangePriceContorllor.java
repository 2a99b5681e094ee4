/*
 * Checks a proposed trade price change against the server's rules, and also offers synchronous
 * queries for order items and price updates. All three public methods go through one
 * ChangePriceManager created in the constructor. submitCheckRules returns at once and runs the
 * check as a background job. That job turns the response into a CheckRulesEvent and posts it on
 * MsgBus. The event is posted whether the call succeeds, fails or throws, so subscribers must read
 * its fields rather than wait for a separate failure signal.
 */
package com.taobao.daldafen.controller.common;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.daldafen.biz.common.ChangePriceManager;
import com.taobao.daldafen.domain.TradeOrderItemList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 价格校验逻辑
 */
public class ChangePriceContorllor extends BaseController {

    ChangePriceManager manager;
    public final static String MAIN_ORDER_ID_KEY = "main_order_id";
    public final static String SUB_ORDER_IDS_KEY = "sub_order_ids";
    public final static String ADJUST_FEES_KEY = "adjust_fees";
    public final static String POSTAGE_FEE_KEY = "postage_fee";
    public final static String MAIN_UID_KEY = "main_uid";
    public final static String SUB_UID_KEY = "sub_uid";
    /**
     * Name under which the rule check is passed to submitJob.
     */
    private final String jobName = "ChangePriceContorllor check rules job";
    //格式：
    // "[\""+value+"\"]"
    private final String jsonArrayPrefix = "[\"";
    /**
     * The prefix and suffix strip the array wrapper from each rule message: a value like ["limit
     * text"] becomes limit text.
     */
    private  final String jsonArraySuffix = "\"]";

    /**
     * Result of one rule check. matched starts as true and keys/values start as null, so a null
     * result, an unsuccessful result or a parse exception leaves matched true with no messages.
     * keys and values are parallel lists: index i of each belongs to the same rule.
     */
    public static class CheckRulesEvent extends MsgRoot {
        public String mainOrderId;
        public String subOrderIds;
        public String adjustFees;
        public String postageFee;
        public boolean matched = true;
        //错误的描述
        public ArrayList<String> values = null;
        public ArrayList<String> keys = null;
    }

    public ChangePriceContorllor() {
        manager = new ChangePriceManager();
    }

    public APIResult<TradeOrderItemList> queryTradeOrderItems(String orderId) {
        return manager.getTradeFullInfo(orderId);
    }

    /**
     * @param mainOrderId 交易主订单id
     * @param subOrderIds 交易子订单id
     * @param adjustFees 修改后的各个子订单的调整金额
     * @param postageFee 修改后的运费邮资
     * @param userId 用户id
     * @return APIResult<Boolean>
     */
    public APIResult<Boolean> checkRules(String mainOrderId,String subOrderIds,String adjustFees,String postageFee,Long userId) {
        return manager.updateTradePrice(mainOrderId,subOrderIds,adjustFees,postageFee,userId);
    }
    /**
     * The request parameters are built on the caller's thread, and the user id is sent as a string
     * under "uid". mainUid, subUid and userId go only into the request, not into the event.
     */
    public void submitCheckRules(final String mainOrderId, final String subOrderIds, final String adjustFees,final String postageFee,String mainUid,String subUid,long userId) {

        final Map params = new HashMap();
        params.put(MAIN_ORDER_ID_KEY,mainOrderId);
        params.put(SUB_ORDER_IDS_KEY,subOrderIds);
        params.put(ADJUST_FEES_KEY,adjustFees);
        params.put(POSTAGE_FEE_KEY,postageFee);
        params.put(MAIN_UID_KEY,mainUid);
        params.put(SUB_UID_KEY,subUid);
        params.put("uid",String.valueOf(userId));
        submitJob(jobName, new Runnable() {
            @Override
            public void run() {
                // A new event is made per run, so the order ids it carries always match this
                // request.
                CheckRulesEvent event = new CheckRulesEvent();

                event.mainOrderId = mainOrderId;
                event.subOrderIds = subOrderIds;
                event.adjustFees = adjustFees;
                event.postageFee = postageFee;
                APIResult apiResult = manager.checkTradeRules(params);
                if (apiResult != null) {
                    try {
                        if (apiResult.isSuccess()) {
                            //如果检验无异常，就解析apiResult
                            JSONObject data = apiResult.getJsonResult().optJSONObject(TOP_API.POST_TRADE_PROCE_CHECK_RULES.responseJsonKey);

                            if (data != null) {
                                // getBoolean also accepts the strings "true"/"false", as in the
                                // sample below. If the key is missing, the exception is caught and
                                // matched stays true.
                                event.matched = data.getBoolean("is_matched");
                                //{"is_matched":"false","message":"{\"MAX_MODIFY_ORDER_PRICE\":\"[\"MAX_MODIFY_ORDER_PRICE:最大修改订单价格 为100\"]\"}"}
                                String messages=data.getString("message");
                                // The message field is itself a JSON string, so it is parsed a
                                // second time into a rule-name to text map.
                                JSONObject rulesJson = new JSONObject(messages);
                                Iterator<String> keys = rulesJson.keys();
                                event.values = new ArrayList<>();
                                event.keys = new ArrayList<>();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = rulesJson.getString(key);

                                    int noMessageIndex = value.indexOf(jsonArrayPrefix);
                                    int noMessageLastIndex = value.indexOf(jsonArraySuffix);
                                    // The wrapper is stripped only when both markers occur;
                                    // otherwise the raw value is kept.
                                    if (noMessageIndex != -1 && noMessageLastIndex != -1) {
                                        value = value.substring((value.indexOf(jsonArrayPrefix) + jsonArrayPrefix.length()), (value.indexOf(jsonArraySuffix)));

                                    }
                                    event.keys.add(key);
                                    event.values.add(value);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On any exception the event keeps whatever was filled before the failure,
                        // for example matched set but keys still null.
                        LogUtil.e("BaseController", e.getMessage(), e);
                    }

                }
                MsgBus.postMsg(event);
            }
        });
    }
}
