package com.daldafen.mc.api;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.api.mc.MCCount;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.McUnreadManager;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MessageBizList;
import com.alibaba.icbu.alisupplier.mc.domain.MsgListQuery;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.StandardApi;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.Utils;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call wraps the mtop response in an APIResult. A parsed result is set only when that
 * response carries a JSON result. Otherwise the result is null, or false for the boolean calls.
 */
@Deprecated
public class MCApi {
    public static boolean useNewMsgBox = false;


    /**
     * Every descriptor has an empty "param". The actual parameters travel in the map passed with
     * each request.
     */
    private static final String MTOP_QUERY_MESSAGE_COUNTV2 = "{\"api\":\"mtop.alibaba.intl.messages.qn.getUnReadCountv2\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String MTOP_QUERY_MESSAGE_LIST = "{\"api\":\"mtop.alibaba.intl.messages.qn.getMessageList\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String MTOP_QUERY_MESSAGE_COUNT = "{\"api\":\"mtop.alibaba.intl.messages.qn.getUnReadCount\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String MTOP_READ_ALL_MESSAGES = "{\"api\":\"mtop.alibaba.intl.messages.qn.readAllMessage\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String MTOP_updateMessageGroupSubscribed = "{\"api\":\"mtop.alibaba.intl.messages.qn.updateMessageGroupSubscribed\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String MTOP_GET_MESSAGEGROUPLIST = "{\"api\":\"mtop.alibaba.intl.messages.qn.getMessageGroupList\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String MTOP_readMessage = "{\"api\":\"mtop.alibaba.intl.messages.qn.readMessage\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String MTOP_getMessageGroupSubscribedDetail = "{\"api\":\"mtop.alibaba.intl.messages.qn.getMessageGroupSubscribedDetail\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String MTOP_GET_UNSUBSCRIBED_MESSAGEGROUPLIST = "{\"api\":\"mtop.alibaba.intl.messages.qn.getUnSubscribedMessageGroup\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";

    public static final StandardApi MC_CATEGORY_CHECK_SYS_LIST = StandardApi.createWGApi(Request.HttpMethod.GET, "/gw/api/tpn.message.category.inactive", "tpn_message_category_inactive_get_response");
    // Push registration of the device for an account (OptTpnPush), named after the members in the
    // form of the entry above.
    public static final StandardApi REGISTER_PUSH = StandardApi.createWGApi(Request.HttpMethod.POST, "/gw/api/tpn.push.register", "tpn_push_register_response");
    public static final StandardApi UNREGISTER_PUSH = StandardApi.createWGApi(Request.HttpMethod.POST, "/gw/api/tpn.push.unregister", "tpn_push_unregister_response");
    public static final StandardApi REGISTER_OPEN_ACCOUNT_PUSH = StandardApi.createWGApi(Request.HttpMethod.POST, "/gw/api/tpn.open.account.push.register", "tpn_open_account_push_register_response");
    // Report that an urgent message of the given topics was shown (FloatUrgentController), named in
    // the form of the entries above.
    public static final StandardApi REPORT_URGENT_TOPIC = StandardApi.createWGApi(Request.HttpMethod.POST, "/gw/api/tpn.urgent.topic.report", "tpn_urgent_topic_report_response");

    /**
     * Sends the parameters, as text, for the account of userId. Never null: a request that could
     * not be made gives an empty, unsuccessful result.
     */
    public static APIResult<Object> reportUrgentTopic(long userId, HashMap<String, Object> params) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        Map<String, String> paramMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramMap.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        APIResult<Object> result = com.alibaba.icbu.alisupplier.network.net.NetProviderProxy.getInstance()
                .requestApi(account, REPORT_URGENT_TOPIC, paramMap, null);
        return result != null ? result : new APIResult<Object>();
    }

    public static APIResult<MCCategory> getCategoryDetail(String folderId, IAccount account, String type, Map<String, String> param) {
        MtopResponse jsonObject = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_getMessageGroupSubscribedDetail, param, true, true);
        APIResult<MCCategory> apiResult = APIResult.buildApiResultByMtopResponse(jsonObject);
        JSONObject json = null;
        json = apiResult.getJsonResult();
        // account.getUserId() is unboxed here, so a response with a body needs an account whose
        // user id is set.
        MCCategory category = json == null ? null : parseMCCategory(json, account.getUserId().longValue(), folderId, type);
        apiResult.setResult(category);
        return apiResult;
    }

    private static final MCCategory parseMCCategory(JSONObject result, long forAccountId, String folderId, String type1) {
        if (null == result) {
            return null;
        }
        MCCategory category = MCApiParser.parseMCCategory(result, folderId);
        // Subscriptions are attached only when the response has a "msg_type" array.
        JSONArray subMcArray = result.optJSONArray("msg_type");
        if (null != subMcArray) {
            List<MsgSubScribe> msgSubScribes = MCApiParser.parseSubCategoryList(subMcArray, forAccountId, type1);
            category.setMsgSubScribes(msgSubScribes);
        }
        return category;
    }

    /**
     * A missing key makes arr null. The exception from arr.length() falls into the catch below,
     * which raises an alarm and returns null instead of an empty map. Any failure partway through
     * the loop also discards the entries already built.
     */
    private static Map<String, MCCount> parseMCCount(IAccount account, JSONObject json, String key, boolean isCheckNeedNotice) {
        Map<String, MCCount> map = null;
        if (null == json) {
            return null;
        }
        JSONArray arr = json.optJSONArray(key);
        map = new HashMap<>(20);
        try {
            int length = arr.length();
            JSONObject obj;
            MCCount mcCount;
            String topic;
            JSONArray lastMsgs;
            String lastMsg;

            //所有topic下消息的总计数
            int totalCount = 0;
            for (int i = 0; i < length; i++) {
                obj = arr.getJSONObject(i);
                topic = obj.optString("topic");

                // "wangwang" topics never count. need_notice is checked only when
                // isCheckNeedNotice is set, and a missing flag is treated as true, so such topics
                // are counted.
                if (StringUtils.equals(topic, "wangwang") ||
                        (isCheckNeedNotice && !obj.optBoolean("need_notice", true))) {
                    //消息推送开关关闭不在计数中显示
                    //旺旺消息不纳入消息计数范畴
                    continue;
                }
                mcCount = new MCCount();
                mcCount.topic = topic;
                // A missing "number" counts as 0 unread.
                mcCount.unread = obj.optInt("number", 0);

                // totalCount sums every kept entry, but the map is keyed by topic. A repeated
                // topic therefore keeps only its last entry while both numbers stay in the total.
                totalCount += mcCount.unread;
                lastMsg = obj.optString("last_msg", "");

                // last_msg is itself a JSON array string. A parse failure is only logged, and the
                // entry is still stored with count but without the last-message fields.
                if (StringUtils.isNotBlank(lastMsg)) {//subType|content|time
                    try {
                        lastMsgs = new JSONArray(lastMsg);
                        mcCount.subType = lastMsgs.optString(0);
                        mcCount.lastContent = lastMsgs.optString(1);
                        // The server sends seconds and this stores milliseconds, for example
                        // 1600000000 becomes 1600000000000. A missing element gives 0.
                        mcCount.lastTime = lastMsgs.optLong(2, 0) * 1000;
                    } catch (JSONException e) {
                        LogUtil.e("MCApiParser", "解析last messages时出现错误：" + lastMsg + e.getMessage());
                    }
                }

                map.put(mcCount.topic, mcCount);
            }

            // The total is stored only after the whole array parses and only when an account is
            // given. For example, kept topics with 3 and 5 unread store 8.
            if (account != null) {
                //通知消息计数
                McUnreadManager.getInstance().putMcUnreadCount(account.getLongNick(), totalCount);
            }
        } catch (Exception e) {
            QnTrackUtil.alermFail("Page_Msg", "count", String.valueOf(0), e.getClass().getSimpleName(), e.getMessage());
            return null;
        }

        return map;
    }

    /**
     * Unread counts per topic for the account of the given long nick, through the first version of
     * the count API; flag is passed on as the request's "flag" parameter.
     */
    public static APIResult<Map<String, MCCount>> requestMCCount(String accountId, int flag) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        Map<String, String> params = new HashMap<>();
        params.put("flag", String.valueOf(flag));
        MtopResponse jsonObj = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_QUERY_MESSAGE_COUNT, params, true, true);
        APIResult<Map<String, MCCount>> apiResult = APIResult.buildApiResultByMtopResponse(jsonObj);
        JSONObject json = apiResult.getJsonResult();
        Map<String, MCCount> map = json == null ? null : parseMCCount(account, json, "result", true);
        apiResult.setResult(map);
        return apiResult;
    }

    public static APIResult<Map<String, MCCount>> queryMessageCount(IAccount account, Map<String, String> params) {
        MtopResponse jsonObj = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_QUERY_MESSAGE_COUNTV2, params, true, true);
        APIResult<Map<String, MCCount>> apiResult = APIResult.buildApiResultByMtopResponse(jsonObj);
        JSONObject json = null;
        json = apiResult.getJsonResult();
        // Passing true leaves topics with notices switched off out of both the map and the stored
        // total.
        Map<String, MCCount> map = json == null ? null : parseMCCount(account, json, "result", true);
        apiResult.setResult(map);
        return apiResult;
    }

    public static APIResult<MessageBizList> queryMessageList(IAccount account,
                                                             MsgListQuery query, ConfigManager configManager) {
        Map<String, String> paramsMap = new HashMap<>();
        // Blank sub-topics are not sent, and the two time bounds are sent only when set. topTime
        // becomes end_time and bottomTime becomes start_time.
        paramsMap.put("topic", query.getTopic());
        if (StringUtils.isNotBlank(query.getSubTopic())) {
            paramsMap.put("status_name_list", query.getSubTopic());
        }
        paramsMap.put("number", String.valueOf(query.getPageSize()));
        if (query.getTopTime() != null) {
            paramsMap.put("end_time", query.getTopTime().toString());
        }
        if (query.getBottomTime() != null) {
            paramsMap.put("start_time", query.getBottomTime().toString());
        }
        MtopResponse jsonObj = MtopWrapper.syncRequestMtopWithRequestParamMap(account,
                MTOP_QUERY_MESSAGE_LIST, paramsMap, true, true);
        APIResult<MessageBizList> apiResult = APIResult.buildApiResultByMtopResponse(jsonObj);
        JSONObject json = null;
        json = apiResult.getJsonResult();
        MessageBizList bizList = json == null ? null : MCApiParser.parseMessageList(json, account, query.getTopic(),
                Utils.safeGet(query.getLastReadTime()), configManager);
        apiResult.setResult(bizList);
        return apiResult;
    }

    public static APIResult<List<MCCategory>> querySubscribedCategory(String type, IAccount account, Map<String, String> param_map) {
        MtopResponse jsonObject = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_GET_MESSAGEGROUPLIST, param_map, true, true);
        APIResult<List<MCCategory>> apiResult = APIResult.buildApiResultByMtopResponse(jsonObject);
        JSONObject json = null;

        json = apiResult.getJsonResult();
        List<MCCategory> mcCategoryList = json == null ? null : MCApiParser.parseCategoryList(json
                .optJSONArray("result"), type);
        apiResult.setResult(mcCategoryList);
        return apiResult;
    }

    public static APIResult<Boolean> readAllMessages(IAccount account, Map<String, String> param_map) {
        MtopResponse jsonObject = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_READ_ALL_MESSAGES, param_map, true, true);
        APIResult<Boolean> apiResult = APIResult.buildApiResultByMtopResponse(jsonObject);
        // The Boolean result mirrors the response's success flag, not a field of the body.
        if (apiResult != null) {
            apiResult.setResult(apiResult.isSuccess());
        }
        return apiResult;
    }

    public static APIResult<Boolean> readMessage(long foreAccountId, Map<String, String> param_map) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(foreAccountId);
        MtopResponse jsonObject = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_readMessage, param_map, true, true);

        APIResult<Boolean> apiResult = APIResult.buildApiResultByMtopResponse(jsonObject);
        JSONObject ret = apiResult.getJsonResult();
        // False whenever the body is missing or has no boolean "result".
        boolean updateRet = ret != null ? ret.optBoolean("result", false) : false;
        apiResult.setResult(updateRet);
        return apiResult;
    }

    public static final APIResult<Pair<String, List<MsgSubScribe>>> requestSubTypes(IAccount account, long forAccountId, String type, Map<String, String> param_map) {
        // This uses the same API as getCategoryDetail but hands the whole body to the parser,
        // which yields a pair rather than a category.
        MtopResponse jsonObject = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_getMessageGroupSubscribedDetail, param_map, true, true);
        APIResult<Pair<String, List<MsgSubScribe>>> apiResult = APIResult.buildApiResultByMtopResponse(jsonObject);
        JSONObject json = apiResult.getJsonResult();
        Pair<String, List<MsgSubScribe>> subScribeList = json == null ? null : MCApiParser.parseSubCategoryList(json, forAccountId, type);
        apiResult.setResult(subScribeList);
        return apiResult;
    }

    public static APIResult<Boolean> updateCategorySettings(IAccount account, Map<String, String> param_map) {
        MtopResponse jsonObject = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_updateMessageGroupSubscribed, param_map, true, true);
        APIResult<Boolean> apiResult = APIResult.buildApiResultByMtopResponse(jsonObject);
        JSONObject ret = apiResult.getJsonResult();
        boolean updateRet = ret != null ? ret.optBoolean("result", false) : false;
        apiResult.setResult(updateRet);
        return apiResult;
    }

    public static APIResult<List<MCCategory>> requestSearchCategories(String folderId, IAccount account, Map<String, String> param_map) {
        MtopResponse jsonObject = MtopWrapper.syncRequestMtopWithRequestParamMap(account, MTOP_GET_UNSUBSCRIBED_MESSAGEGROUPLIST, param_map, true, true);
        APIResult<List<MCCategory>> apiResult = APIResult.buildApiResultByMtopResponse(jsonObject);
        if (apiResult != null) {
            JSONObject json = apiResult.getJsonResult();
            // folderId is passed where querySubscribedCategory passes type.
            List<MCCategory> mcCategoryList = json == null ? null : MCApiParser.parseCategoryList(json
                    .optJSONArray("result"), folderId);
            apiResult.setResult(mcCategoryList);
        }
        return apiResult;
    }

}
