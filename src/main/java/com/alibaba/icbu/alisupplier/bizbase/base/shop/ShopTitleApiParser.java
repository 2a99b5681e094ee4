/*
 * Turns the get_shop_title_get_response object of a shop-title response into a Shop. The JSON
 * supplies the id, name, avatar, level, nick and three gap/score pairs. The constructor's account
 * supplies the long nick and user id, and TimeManager supplies the modification time.
 * ShopManager.requestShopInfo builds one parser per request.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shop;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取店铺封面
 */
public class ShopTitleApiParser implements NetProvider.ApiResponseParser<Shop> {
    /**
     * May be null; parse then leaves the shop's long nick and user id null.
     */
    IAccount account;

    static {
        ReportUtil.by(-706433981);
        ReportUtil.by(-1807443882);
    }

    public ShopTitleApiParser(IAccount account) {
        this.account = account;
    }

    @Override
    public Shop parse(JSONObject responseObj) throws JSONException {
        JSONObject titleObj = responseObj.getJSONObject("get_shop_title_get_response");
        if (titleObj != null) {
            Shop shop = new Shop();
            shop.setShopId(titleObj.optLong("shopId"));
            shop.setShopName(titleObj.optString("shopName"));
            shop.setAvatar(titleObj.optString("avatar"));
            shop.setLevel(titleObj.optInt("level", 0));
            shop.setIsTmallSeller((titleObj.optBoolean("tmallSeller")) ? 1 : 0);

            // Missing numeric keys fall back to 0, so an absent score reads the same as a real
            // zero.
            shop.setMerchDescribeGap(titleObj.optDouble("mg", 0));
            shop.setMerchDescribeScore(titleObj.optDouble("mas", 0));

            shop.setServiceGap(titleObj.optDouble("sg", 0));
            shop.setServiceScore(titleObj.optDouble("sas", 0));

            shop.setDeliveryGap(titleObj.optDouble("cg", 0));
            shop.setDeliveryScore(titleObj.optDouble("cas", 0));

            shop.setNick(titleObj.optString("nick"));

            shop.setLongNick((account == null) ? null : account.getLongNick());
            shop.setUserId((account == null) ? null : account.getUserId());
            // The shop type reuses the 1-or-0 tmallSeller flag set above, so shops parsed here
            // have type 0 or 1, unlike the 1688 type that ShopManager sets.
            shop.setShopType(shop.getIsTmallSeller());
            shop.setLastModifyTime(TimeManager.getCorrectServerTime());


            return shop;
        }
        return null;
    }

}
