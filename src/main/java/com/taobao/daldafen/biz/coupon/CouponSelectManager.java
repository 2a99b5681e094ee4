/*
 * Fetches coupon lists for a seller account or for a buyer through synchronous TOP API calls on
 * the shared network proxy, and turns each JSON entry into a Coupon. Both fetch methods build a
 * parameter map, call requestTopApi, walk the response key, then "coupons", then "coupon_info_do",
 * and pass each element to parseCoupon. Failures are logged rather than thrown, so callers get an
 * empty or partial list. The proxy taken when the manager is built is the only state the methods
 * share.
 */
package com.taobao.daldafen.biz.coupon;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.domain.Coupon;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponSelectManager {

    public static final String TAG = "CouponSelectManager";
    /**
     * Taken once per manager from the singleton getInstance; both fetch methods send their
     * requests through it.
     */
    NetProviderProxy mNetProviderProxy = NetProviderProxy.getInstance();
    /**
     * Page size sent with every seller coupon request as page_size.
     */
    public final static int DEFAULT_COUNT = 50;

    static {
        ReportUtil.by(-500342517);
    }


    /**
     * 获取店铺优惠券列表.
     *
     * @param pageIndex 请求分页索引
     * @return 优惠券列表
     */
    public List<Coupon> fetchSellerCoupons(long accountId ,int pageIndex) {
        // pageIndex is sent unchanged as current_page, and accountId selects the account the
        // request runs under.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("current_page", "" + pageIndex);
        param.put("page_size", DEFAULT_COUNT + "");
        List<Coupon> couponList = new ArrayList<Coupon>();
        try {
            APIResult apiResult = mNetProviderProxy.requestTopApi(accountId, TOP_API.GET_COUPON_SELLER, param, null);
            if (apiResult != null && apiResult.isSuccess()) {
                // getJSONObject and getJSONArray throw when a key is missing, so a response
                // without these nodes ends in the outer catch and an empty list is returned.
                JSONObject responseJson = apiResult.getJsonResult().getJSONObject(TOP_API.GET_COUPON_SELLER.responseJsonKey);
                if (responseJson != null) {
                    JSONObject coupons = responseJson.getJSONObject("coupons");
                    if (coupons != null) {
                        JSONArray couponArray = coupons.getJSONArray("coupon_info_do");
                        if (couponArray != null) {
                            for (int i = 0; i < couponArray.length(); i++) {
                                // The per-entry catch logs a coupon that fails to parse and skips
                                // it, so one bad entry does not drop the rest of the page.
                                try {
                                    couponList.add(parseCoupon(couponArray.getJSONObject(i)));
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "getCoupons exception", e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getCoupons exception", e);
        }
        return couponList;
    }


    /**
     * 获取买家优惠券列表.
     *
     * @param nick     买家nick
     * @return 优惠券列表
     */
    public List<Coupon> fetchBuyerCoupons(long sellerId, String nick) {
        HashMap<String, String> param = new HashMap<String, String>();
        // No paging parameters are sent here; the nick is passed exactly as given.
        param.put("buyer_nick", nick);
        List<Coupon> couponList = new ArrayList<Coupon>();
        try {
            APIResult apiResult = mNetProviderProxy.requestTopApi(sellerId, TOP_API.GET_COUPON_BUYER, param, null);
            if (apiResult != null && apiResult.isSuccess()) {
                JSONObject responseJson = apiResult.getJsonResult().getJSONObject(TOP_API.GET_COUPON_BUYER.responseJsonKey);
                if (responseJson != null) {
                    // optJSONObject and optJSONArray return null for absent nodes, so a response
                    // without coupons yields an empty list without throwing.
                    JSONObject coupons = responseJson.optJSONObject("coupons");
                    if (coupons != null) {
                        JSONArray couponArray = coupons.optJSONArray("coupon_info_do");
                        if (couponArray != null) {
                            for (int i = 0; i < couponArray.length(); i++) {
                                try {
                                    JSONObject couponsObject = couponArray.getJSONObject(i);
                                    Coupon c = parseCoupon(couponsObject);
                                    // Only buyer coupons carry a status; an entry without an int
                                    // status throws and is skipped by the catch below.
                                    c.setStatus(couponsObject.getInt("status"));
                                    couponList.add(c);
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "getBuyerCoupons exception", e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getBuyerCoupons exception", e);
        }
        return couponList;
    }

    /**
     * Builds a Coupon from one coupon_info_do element: amount, type, start_fee, has_limit, title
     * and both times are required and throw when absent, while id, apply_count, total_count and
     * apply_url fall back to defaults.
     */
    private Coupon parseCoupon(JSONObject coupon) throws JSONException, ParseException, UnsupportedEncodingException {
        Coupon couponBean = new Coupon();
        String couponId = coupon.optString("id");
        // A missing or empty id is replaced by a random UUID string, so every parsed coupon has a
        // non-empty id.
        couponBean.setId(StringUtils.isEmpty(couponId)? UUID.randomUUID().toString():couponId);
        couponBean.setAmount(coupon.getInt("amount"));
        // A missing apply_count becomes -1, which keeps it apart from an explicit 0.
        couponBean.setApplyCount(coupon.optInt("apply_count", -1));
        couponBean.setCouponType(coupon.getInt("type"));
        // New formatters are made on each call, so no SimpleDateFormat instance is shared between
        // calls; the class is not thread-safe.
        DateFormat showDate = new SimpleDateFormat("yyyy.MM.dd");
        DateFormat parseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Times arrive as "yyyy-MM-dd HH:mm:ss" and are stored as "yyyy.MM.dd" text, so the time
        // of day is dropped; text in any other layout throws ParseException and the coupon is
        // skipped.
        couponBean.setStartTime(showDate.format(parseDate.parse(coupon.getString("start_time"))));
        couponBean.setEndTime(showDate.format(parseDate.parse(coupon.getString("end_time"))));
        couponBean.setStartFee(coupon.getInt("start_fee"));
        // total_count falls back to 0 when absent.
        couponBean.setTotalCount(coupon.optInt("total_count"));
        couponBean.setHasLimit(coupon.getBoolean("has_limit"));

        couponBean.setTitle(coupon.getString("title"));
        // apply_url is percent-decoded with Uri.decode; a missing value decodes to an empty
        // string.
        couponBean.setApplyUrl(Uri.decode(coupon.optString("apply_url")));
        return  couponBean;
    }

}
