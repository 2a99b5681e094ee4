/*
 * Fetches shop data for accounts from several remote APIs and keeps a Shop record per long nick
 * through the DBProvider in mDaoProvider. Each request method builds a parameter map and calls one
 * of NetProviderProxy's requestJdyApi, requestJdy2Api, requestTopApi or requestWGApi. The result
 * is then either handed to a response parser or unpacked here from the returned JSON into a Shop
 * of type 1688. requestShopAssets is limited to one network call per hour for each account, using
 * a timestamp kept in PriviVel. As a LoginJdyCallback, the class calls requestShopAssets after an
 * open account logs in; both logout callbacks are empty.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shop;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理
 */
public class ShopManager implements LoginJdyCallback {

    private static final String           sTAG                   = "ShopManager";

    /**
     * Minimum gap in milliseconds between two asset requests for one account: 3600000 ms is one
     * hour.
     */
    public static final long              SHOP_EXPIRE_TIME       = 3600000L;

    private static final String           GET_SHOP_DETAIL_FIELDS = "wait_buyer_pay_num,wait_seller_send_goods_num,refund_num,onsale_item_num,used_r_item_num";

    /**
     * The three collaborators are taken from NetProviderProxy, DBManager and CoreApiImpl when the
     * object is built and are never reassigned afterwards.
     */
    private NetProviderProxy              mNetProvider           = NetProviderProxy.getInstance();

    private DBProvider                    mDaoProvider           = DBManager.getDBProvider();

    private IAccountBehalf mAccountManager        = CoreApiImpl.getInstance().getAccountBehalfImpl();

    static {
        ReportUtil.by(-1345813237);
        ReportUtil.by(-283843279);
    }

    public ShopManager() {

    }

    /**
     * Passes the Shop class, the where-clause LONG_NICK=? and longNick as its single argument to
     * mDaoProvider.a; getUserShopId treats a null result as no stored shop.
     */
    public Shop queryShop(String longNick) {
        return mDaoProvider.a(Shop.class, "LONG_NICK=?", new String[]{longNick});

    }

    /**
     * Wraps shop in a one-element list and passes it with LONG_NICK=? bound to the shop's own long
     * nick, so shop must be non-null here.
     */
    public void deleteInsertShop(Shop shop) {
        mDaoProvider.a(Shop.class, new ArrayList<Shop>(1) {
            {
                add(shop);
            }
        }, "LONG_NICK=?", new String[]{shop.getLongNick()});
    }

    /**
     * 请求店铺统计
     */
    public APIResult<List<EmployeeAsset>> requestShopAssets() {
        // Precondition: a fore account must exist, because its long nick is used right away to key
        // the timestamp.
        IAccount account = mAccountManager.getForeAccount();

        // A missing timestamp reads as 0, so the first call for an account always passes the
        // one-hour check below.
        long lastQueryTime = PriviVel.account(account.getLongNick()).getLong("key_last_query_shop_time", 0);

        // Example: with the last query at time t, a call at t+1800000 ms sees 1800000, which is
        // not over 3600000, and gets the unsuccessful result; a call at t+3600001 ms sends the
        // request.
        if (System.currentTimeMillis() - lastQueryTime > SHOP_EXPIRE_TIME) {
            // The timestamp is stored before the request is sent, so any call within the next hour
            // gets the unsuccessful result, whatever this request returns.
            PriviVel.account(account.getLongNick()).putLong("key_last_query_shop_time", System.currentTimeMillis());

            // The response goes through EShopApiParser, built with the same account and
            // mAccountManager; no parameters are sent.
            return mNetProvider.requestWGApi(account, JDY_API.GET_SHOP_ASSET, null,
                new EShopApiParser(account, mAccountManager));
        } else {
            // Inside the hour no request is made, and the caller gets a new result marked
            // unsuccessful.
            APIResult<List<EmployeeAsset>> apiResult = new APIResult<List<EmployeeAsset>>();
            apiResult.setSuccess(false);
            return apiResult;
        }

    }

    /**
     * 店铺信息
     */
    public APIResult<Shop> requestShopInfo(long sellerId) {
        // sellerId is sent as the user_id GET parameter, and the account resolved from the same id
        // lets ShopTitleApiParser stamp its long nick and user id on the parsed shop.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(sellerId));
        IAccount account = mAccountManager.getAccount(sellerId);
        return mNetProvider.requestJdyApi(account, JDY_API.GET_SHOP_TITLE, Request.HttpMethod.GET, params,
                new ShopTitleApiParser(account));
    }

    /**
     * Returns 0 both when no shop is stored for the nick and when the stored shop has no shop id,
     * so callers cannot tell these apart.
     */
    public long getUserShopId(String longNick) {
        Shop shop = queryShop(longNick);
        if (shop != null && shop.getShopId() != null) {
            return shop.getShopId().longValue();
        }
        return 0L;
    }

    /**
     * 1688店铺
     */
    public APIResult<Shop> request1688ShopInfo(Account account) {
        // The shop is looked up by the account's getLoginId1688 value, and the JSON is unpacked
        // here, so no parser is passed to requestTopApi.
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_id", account.getLoginId1688());
        // Stays null if requestTopApi throws or returns null, so callers must handle a null result
        // as well as an unsuccessful one.
        APIResult<Shop> shopApiResult = null;
        try {
            shopApiResult = mNetProvider.requestTopApi(account.getUserId(), TOP_API.GET_1688_SHOP_INFO, params, null);
            if (shopApiResult != null && shopApiResult.isSuccess()) {
                JSONObject jsonObj = shopApiResult.getJsonResult();
                if (jsonObj != null) {
                    // The company object sits under the API's responseJsonKey; only its
                    // company_name is read, and the long nick and user id come from the account.
                    JSONObject companyInfoObj = jsonObj.optJSONObject(TOP_API.GET_1688_SHOP_INFO.responseJsonKey);
                    if (companyInfoObj != null) {
                        String shopName = companyInfoObj.optString("company_name");
                        Shop shop = new Shop();
                        shop.setShopName(shopName);
                        shop.setShopType(1688);
                        shop.setLongNick(account.getLongNick());
                        shop.setUserId(account.getUserId());
                        // The payload is replaced only when every JSON level is present; otherwise
                        // the result is returned as requestTopApi gave it.
                        shopApiResult.setResult(shop);
                        shopApiResult.setSuccess(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown while parsing, is logged, and whatever result
            // was reached so far is returned.
            LogUtil.e(sTAG, e.getMessage());
        }
        return shopApiResult;
    }

    /*
     * 1688店铺等级
     */
    public APIResult<Shop> request1688ShopLevel(Account account) {
        // Asks for the MEMBER_TRADE_LEVEL medal of the member named by the account's nick.
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", account.getNick());
        params.put("medal_code", "MEMBER_TRADE_LEVEL");
        APIResult<Shop> shopApiResult = null;
        try {
            shopApiResult = mNetProvider.requestTopApi(account.getUserId(), TOP_API.GET_1688_SHOP_LEVEL, params, null);
            if (shopApiResult != null && shopApiResult.isSuccess()) {
                JSONObject jsonObj = shopApiResult.getJsonResult();
                if (jsonObj != null) {
                    JSONObject memberMedalModel = jsonObj.optJSONObject(TOP_API.GET_1688_SHOP_LEVEL.responseJsonKey);
                    if (memberMedalModel != null) {
                        // Expected nesting is responseJsonKey, then member_medal_model, then
                        // medal_grade; if medal_grade is missing, a shop is still built with an
                        // empty grade icon.
                        JSONObject modelObj = memberMedalModel.optJSONObject("member_medal_model");
                        if (modelObj != null) {
                            JSONObject medalGradeObj = modelObj.optJSONObject("medal_grade");
                            String bigIcon = medalGradeObj != null ? medalGradeObj.optString("big_icon") : "";
                            Shop shop = new Shop();
                            shop.setUserId(account.getUserId());
                            shop.setLongNick(account.getLongNick());
                            shop.setShopType(1688);
                            // Only the grade icon is set on the credit; shop name and level stay
                            // unset on this shop.
                            ShopCredit shopCredit = new ShopCredit();
                            shopCredit.setGradeIcon(bigIcon);
                            shop.setShopCredit(shopCredit);
                            shopApiResult.setResult(shop);
                            shopApiResult.setSuccess(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
        return shopApiResult;
    }

    /**
     * Follows the same flow as request1688ShopLevel but reads tp_info_model, derives a sub type
     * from its type and a level from tp_year; exceptions here are dropped without logging, and the
     * result may be null.
     */
    public APIResult<Shop> request1688ShopLevelNew(IAccount account) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("logo_style", "small");
        APIResult<Shop> shopApiResult = null;
        try {
            shopApiResult = mNetProvider.requestTopApi(account.getUserId(), TOP_API.GET_1688_SHOP_LEVEL_NEW, params, null);
            if (shopApiResult != null && shopApiResult.isSuccess()) {
                JSONObject jsonObj = shopApiResult.getJsonResult();
                if (jsonObj != null) {
                    JSONObject memberMedalModel = jsonObj.optJSONObject(TOP_API.GET_1688_SHOP_LEVEL_NEW.responseJsonKey);
                    if (memberMedalModel != null) {
                        JSONObject modelObj = memberMedalModel.optJSONObject("tp_info_model");
                        if (modelObj != null) {
                            String year = modelObj.optString("tp_year");
                            String type = modelObj.optString("type");
                            String bigIcon = modelObj.optString("url");
                            String score = modelObj.optString("score");

                            Shop shop = new Shop();
                            shop.setUserId(account.getUserId());
                            shop.setLongNick(account.getLongNick());
                            shop.setShopType(1688);
                            // Sub types: NONE_TP gives 16880 and no credit, PERSONAL_TP 16881,
                            // MARKET_TP 16882, ENTERPRISE_TP 16883; any other type leaves the sub
                            // type unset but still gets a credit whose icon is the url.
                            if ("NONE_TP".equals(type)) {
                                shop.setSubType(16880);
                                shop.setShopCredit(null);
                            } else {
                                if ("ENTERPRISE_TP".equals(type)) {
                                    shop.setSubType(16883);
                                }
                                if ("PERSONAL_TP".equals(type)) {
                                    shop.setSubType(16881);
                                }
                                if ("MARKET_TP".equals(type)) {
                                    shop.setSubType(16882);
                                }
                                ShopCredit shopCredit = new ShopCredit();
                                shopCredit.setGradeIcon(bigIcon);
                                shop.setShopCredit(shopCredit);
                                // If tp_year is missing or not a number, Integer.valueOf throws;
                                // the level then stays unset and the shop is still returned.
                                try {
                                    shop.setLevel(Integer.valueOf(year));
                                } catch (Exception e) {
                                }
                            }

                            shopApiResult.setResult(shop);
                            shopApiResult.setSuccess(true);

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return shopApiResult;
    }

    /**
     * 获取店铺二维码
     */
    public APIResult<String> requestShopQRCode(Account account) {
        // When account is null no request is made and null is returned, not a failed APIResult.
        if (account != null) {
            return mNetProvider.requestJdy2Api(account, JDY_API.GET_SHOP_QRCODE, null,
                    new NetProvider.ApiResponseParser<String>() {
                @Override
                public String parse(JSONObject responseObj) throws JSONException {
                    if (responseObj != null) {
                        // The url is read from the object keyed by the API's method name;
                        // getJSONObject and getString throw JSONException when a key is missing,
                        // and parse passes that on.
                        JSONObject resultObj = responseObj.getJSONObject(JDY_API.GET_SHOP_QRCODE.method);
                        String url = resultObj.getString("url");
                        return url;
                    }
                    return null;
                }
            });
        }
        return null;
    }

    @Override
    public void onPreLogout(IAccount account, boolean switchUser) {

    }

    @Override
    public void onPostLogoutAll() {

    }

    @Override
    public void onPostLogin(IAccount account, boolean switchAccount) {
        // Runs only for a non-null open account; requestShopAssets works on the fore account
        // rather than the one passed in, and its one-hour limit still applies.
        if (account != null && account.isOpenAccount()) {
            requestShopAssets();
        }
    }
}
