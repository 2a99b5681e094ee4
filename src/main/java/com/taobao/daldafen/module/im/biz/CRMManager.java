/*
 * Wraps the CRM calls of a remote TOP API. Each call runs through the shared network proxy for one
 * account, sends the buyer as "buyer_nick" and returns its parsed answer directly. Raw JSON is
 * read into the nested Benefit, Member and GradePromotion types, or into strings and a boolean.
 * Each method reports failure in its own way: benefits come back as the raw APIResult, members may
 * be null, comments and grade return null, and adding a comment returns false. Nothing is cached,
 * so every call is a full request.
 */
package com.taobao.daldafen.module.im.biz;

import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.parser.BooleanApiParser;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMManager {

    private static final String sTAG = "CRMManager";

    /**
     * Shared proxy instance; every request here except addComment passes a null parser, so the raw
     * response is read back through getJsonResult.
     */
    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    static {
        ReportUtil.by(-71977664);
    }

    /**
     * On success the same APIResult has its result replaced by a list of Benefit. If the request
     * fails or a required JSON object is missing, the APIResult is returned with its result
     * untouched.
     */
    public APIResult<List<Benefit>> getBenefits(long accountId, String buyerId) {
        Map<String, String> params = new HashMap<>();
        params.put("buyer_nick", buyerId);

        APIResult jsonResult = netProvider.requestTopApi(accountId, TOP_API.GET_CRM_BENEFIT, params, null);
        if (jsonResult.isSuccess() && jsonResult.getJsonResult() != null) {
            try {
                // getJSONObject and getJSONArray throw when the response key, "benefits" or
                // "buyer_benefit" is absent, which lands in the catch and leaves the result unset;
                // per-item opt calls turn missing fields into 0 or an empty string.
                JSONObject benefits = jsonResult.getJsonResult().getJSONObject(TOP_API.GET_CRM_BENEFIT.responseJsonKey).getJSONObject("benefits");
                JSONArray buyer_benefit = benefits.getJSONArray("buyer_benefit");
                List<Benefit> benefitList = new ArrayList<>(buyer_benefit.length());
                for (int i = 0; i < buyer_benefit.length(); ++i) {
                    JSONObject obj = buyer_benefit.optJSONObject(i);
                    // Array entries that are not objects are skipped, so the list can be shorter
                    // than the array.
                    if (obj != null) {
                        Benefit benefit = new Benefit();
                        benefit.setId(obj.optInt("id"));
                        benefit.setSeller_id(obj.optLong("seller_id"));
                        benefit.setStart_time(obj.optString("start_time"));
                        benefit.setEnd_time(obj.optString("end_time"));
                        benefit.setDiscount(obj.optLong("discount"));
                        benefit.setStartFee(obj.optLong("startFee"));
                        benefitList.add(benefit);
                    }
                }
                jsonResult.setResult(benefitList);
            } catch (JSONException e) {
                LogUtil.e(sTAG, e.getMessage());
            }
        }
        return jsonResult;
    }

    /**
     * Requests only page 1 of members, filtered to one buyer when buyerId is non-empty and
     * otherwise unfiltered.
     */
    public APIResult<List<Member>> getMembers(long accountId, String buyerId) {
        Map<String, String> params = new HashMap<>();
        params.put("current_page", "1");
        if (StringUtils.isNotEmpty(buyerId)) {
            params.put("buyer_nick", buyerId);
        }
        APIResult jsonResult = netProvider.requestTopApi(accountId, TOP_API.GET_CRM_MEMBERS, params, null);
        if (jsonResult.isSuccess() && jsonResult.getJsonResult() != null) {
            // optJSONObject sends a missing response key to the else branch, which logs and
            // returns null instead of an APIResult.
            JSONObject responseJson = jsonResult.getJsonResult().optJSONObject(TOP_API.GET_CRM_MEMBERS.responseJsonKey);
            if (responseJson != null) {
                try {
                    JSONObject membersResult = responseJson.getJSONObject("members");
                    JSONArray result = membersResult.getJSONArray("crm_member");
                    List<Member> memberList = new ArrayList<>(result.length());
                    for (int i = 0; i < result.length(); ++i) {
                        JSONObject memberObj = result.optJSONObject(i);
                        if (memberObj != null) {
                            Member member = new Member();
                            member.nick = memberObj.optString("buyer_nick");
                            member.grade = memberObj.optInt("grade");
                            // Absent numbers default to 0; a member object holding only buyer_nick
                            // and grade 2 yields tradeAmount 0.0, tradeCount 0 and avgPrice 0.0.
                            member.tradeAmount = memberObj.optDouble("trade_amount", 0);
                            member.tradeCount = memberObj.optInt("trade_count", 0);
                            member.avgPrice = memberObj.optDouble("avg_price", 0);

                            memberList.add(member);
                        }
                    }
                    jsonResult.setResult(memberList);
                } catch (JSONException e) {
                    LogUtil.e(sTAG, e.getMessage());
                }
            } else {
                LogUtil.e(sTAG, TOP_API.GET_CRM_MEMBERS.responseJsonKey + " requestShopMembers is empty.");
                return null;
            }
        }
        // On each path that returns an APIResult the raw JSON is cleared first, so callers see
        // only the parsed list, or no result when the request or the parse failed.
        jsonResult.setJsonResult(null);
        return jsonResult;
    }

    /**
     * Returns null when the request fails, when any level of the response is missing, or when the
     * comment array is empty. An array whose entries are all non-objects gives an empty list
     * instead.
     */
    public List<String> getComments(long accountId, String buyerId) {
        Map<String, String> params = new HashMap<>();
        params.put("buyer_nick", buyerId);

        APIResult jsonResult = netProvider.requestTopApi(accountId, TOP_API.GET_CRM_COMMENT, params, null);
        if (jsonResult.isSuccess() && jsonResult.getJsonResult() != null) {
            JSONObject responseJSON = jsonResult.getJsonResult().optJSONObject(TOP_API.GET_CRM_COMMENT.responseJsonKey);
            if (responseJSON != null) {
                JSONObject commentsJSON = responseJSON.optJSONObject("comments");
                if (commentsJSON != null) {
                    JSONArray comment_result = commentsJSON.optJSONArray("comment");
                    if (comment_result != null && comment_result.length() != 0) {
                        ArrayList<String> arrayList = new ArrayList<>(comment_result.length());
                        for (int i = 0; i < comment_result.length(); i++) {
                            JSONObject comment_object = comment_result.optJSONObject(i);
                            if (comment_object != null) {
                                // An entry without a "comment" field still adds an element, as an
                                // empty string.
                                arrayList.add(comment_object.optString("comment"));
                            }
                        }
                        return arrayList;
                    }
                } else {
                    LogUtil.e(sTAG, "requestCustomComments comments is empty.");
                }
            } else {
                LogUtil.e(sTAG, TOP_API.GET_CRM_COMMENT.responseJsonKey + " requestCustomComments is empty.");
            }
        }
        return null;
    }


    /**
     * BooleanApiParser reads "is_success" under the response key, and that flag is returned; a
     * failed request or an unparsed result gives false.
     */
    public boolean addComment(long accountId, String buyerId, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("buyer_nick", buyerId);
        params.put("comment", text);

        APIResult jsonResult = netProvider.requestTopApi(accountId, TOP_API.ADD_CRM_COMMENT, params,
                new BooleanApiParser(TOP_API.ADD_CRM_COMMENT.responseJsonKey, "is_success"));
        if (jsonResult.isSuccess() && jsonResult.getResult() != null) {
            return (Boolean) jsonResult.getResult();
        } else {
            LogUtil.e(sTAG, "requestAddCustomComment failed.");
            return false;
        }
    }

    /**
     * Reads only the first "grade_promotion" entry. A missing key or an empty array throws
     * JSONException and gives null, and so does a failed request.
     */
    public GradePromotion getGradePromotion(long accountId, String buyerId) {
        Map<String, String> params = new HashMap<>();
        params.put("buyer_nick", buyerId);

        APIResult jsonResult = netProvider.requestTopApi(accountId, TOP_API.GET_CRM_GRADE, params, null);
        if (jsonResult.isSuccess() && jsonResult.getJsonResult() != null) {
            try {
                JSONObject response = jsonResult.getJsonResult().getJSONObject(TOP_API.GET_CRM_GRADE.responseJsonKey);
                JSONObject grade_promotions = response.getJSONObject("grade_promotions");
                JSONArray grade_promotion = grade_promotions.getJSONArray("grade_promotion");
                JSONObject rst = grade_promotion.getJSONObject(0);

                GradePromotion gradePromotion = new GradePromotion();
                gradePromotion.curGradeName = rst.optString("cur_grade_name");
                gradePromotion.nextGradeName = rst.optString("next_grade_name");

                return gradePromotion;
            } catch (JSONException e) {
                LogUtil.e(sTAG, "requestMemberGrade : " + e.getMessage());
            }
        }
        return null;
    }


    /**
     * One benefit as read by getBenefits. Times stay as the response strings, and id is stored as
     * a long but filled with optInt.
     */
    public static class Benefit implements Serializable {
        private long id;
        private String start_time;
        private String end_time;
        private long seller_id;
        private long discount;
        private long startFee;

        static {
            ReportUtil.by(-605482733);
            ReportUtil.by(1028243835);
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public long getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(long seller_id) {
            this.seller_id = seller_id;
        }

        public long getStartFee() {
            return startFee;
        }

        public void setStartFee(long startFee) {
            this.startFee = startFee;
        }

        public long getDiscount() {
            return discount;
        }

        public void setDiscount(long discount) {
            this.discount = discount;
        }
    }


    /**
     * Either name may be an empty string when the response leaves it out.
     */
    public static class GradePromotion {
        public String curGradeName;
        public String nextGradeName;

        static {
            ReportUtil.by(1143348880);
        }
    }

    /**
     * Mutable record filled field by field in getMembers; numeric fields are 0 when the response
     * omits them.
     */
    public static class Member {
        public String nick;
        public int grade;
        public double tradeAmount;
        public int tradeCount;
        public double avgPrice;

        static {
            ReportUtil.by(-2059948386);
        }
    }

}
