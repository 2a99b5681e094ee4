/*
 * Builds JSON requests for H5 cards in chats and sends them over the socket channel. sendH5Card
 * first turns a Bundle into the card's data object through genH5ParamData. That method uses the
 * item layout for the detail and trade codes and the general layout for everything else.
 * buildH5CardJson then wraps the data with the sender, the receiver or tribe id and a timestamp.
 * The request text is posted with a new WWSyncCallback, which is returned to the caller. Nothing
 * built here is kept between calls.
 */
package com.taobao.daldafen.module.im.biz;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.taobao.qianniu.module.im.biz.WWSyncCallback;

public class H5CardManager {

    //商品详情
    public final static String CARD_CODE_DETAIL = "item_detail";
    //全量商品订单
    public final static String CARD_CODE_TRADE = "order_detail";

    //shoutao 优惠券相关
    public final static String CARD_CODE_COUPON_ITEM = "item_coupon";
    public final static String CARD_CODE_COUPON_SHOP = "shop_coupon";

    private final String sTag = "H5CardManager";
    ConfigManager configManager = ConfigManager.getInstance();

    public WWSyncCallback sendH5Card(String toId,
                                     EgoAccount account,
                                     String targetAppKey,
                                     Bundle paramBundle,
                                     boolean isTribe) {
        // toId becomes the sender and targetAppKey the receiver or tribe id. Both must be
        // non-blank, because buildH5CardJson returns null otherwise and toString is called on the
        // result next.
        JSONObject cardReqData = buildH5CardJson(toId, targetAppKey, genH5ParamData(paramBundle), isTribe);
        WWSyncCallback callback = new WWSyncCallback();
        LogUtil.i("AbstractChatController", cardReqData.toString());
        // The callback passed here is the one returned, so the caller reads the outcome from it.
        SocketChannel.getInstance().reqCascSiteApp(account, callback, cardReqData.toString(),
                "daldafen_server", 120);
        return callback;
    }

    /**
     * 工厂方法构建h5卡片的内容
     *
     * @param sender     发送人
     * @param target     接受者或者tribeId
     * @param dataObject data字段内容
     * @param isTribe    是否是群
     * @return
     */
    public JSONObject buildH5CardJson(String sender,
                                      String target,
                                      JSONObject dataObject,
                                      boolean isTribe) {
        // A blank sender or target returns null without building anything.
        if (!StringUtils.isBlank(sender) && !StringUtils.isBlank(target)) {
            JSONObject object = new JSONObject();
            try {
                object.put("sender", sender);
                // The same target value goes under "tribeId" for group chats and under "receiver"
                // otherwise.
                object.put((isTribe ? "tribeId" : "receiver"), target);
                object.put("data", dataObject);
                // Timestamp in device local time as "yyyy-MM-dd HH:mm:ss", with the China locale
                // fixing the formatting rules.
                object.put("sentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                SimpleDateFormat.getDateInstance().format(new Date());
            } catch (JSONException e) {
                // A JSONException is only logged, and the partly filled object is still returned.
                LogUtil.e(sTag, e.getMessage());
            }
            return object;
        }
        return null;
    }

    /**
     * 一般型的h5卡片
     *
     * @param cardCode  卡片code
     * @param params    上游需要透传给app的参数
     * @param schemeUrl 卡片跳转的url
     * @return
     */
    private JSONObject genGeneralData(
            String cardCode,
            String params,
            String schemeUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardCode", cardCode);
            // The schemeUrl argument is stored under "appkey". genH5ParamData passes the bundle's
            // "appkey" value here.
            jsonObject.put("appkey", schemeUrl);
            jsonObject.put("cardParams", params);
        } catch (JSONException e) {
            LogUtil.e(sTag, e.getMessage());
        }
        return jsonObject;
    }

    /**
     * 构建商品详情h5卡片所需要的数据
     *
     * @param cardCode  卡片code
     * @param bizType   卡片业务类型
     * @param schemeUrl 跳转页面地址
     * @param bizIds    商品id的集合
     * @return
     */
    private JSONObject genItemDetailData(
            String cardCode,
            int bizType,
            String schemeUrl,
            String bizIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardCode", cardCode);
            jsonObject.put("bizType", bizType);
            jsonObject.put("appkey", schemeUrl);
            jsonObject.put("bizIds", bizIds);
        } catch (JSONException e) {
            LogUtil.e(sTag, e.getMessage());
        }
        return jsonObject;
    }

    /**
     * 构建h5卡片data字段内容
     *
     * @param dataBundle bundle
     * @return
     */
    private JSONObject genH5ParamData(Bundle dataBundle) {
        // dataBundle must not be null. A null or unknown cardCode falls through to the general
        // layout.
        String cardCode = dataBundle.getString("cardCode");
        if (StringUtils.equals(cardCode, CARD_CODE_DETAIL) || StringUtils.equals(cardCode, CARD_CODE_TRADE)) {
            // bizType may be stored as a string or as an int. Example: the string "3" gives 3. The
            // int 5 makes getString return "", so getInt's 5 is kept. An absent key gives 0. A
            // non-numeric string throws NumberFormatException.
            String bizType = dataBundle.getString("bizType", "");
            int bizTypeInt = dataBundle.getInt("bizType", 0);
            if (StringUtils.isNotEmpty(bizType)) {
                bizTypeInt = Integer.valueOf(bizType);
            }
            return genItemDetailData(
                    dataBundle.getString("cardCode"),
                    bizTypeInt,
                    dataBundle.getString("appkey"),
                    dataBundle.getString("bizIds")
            );
        }
        return genGeneralData(
                dataBundle.getString("cardCode"),
                dataBundle.getString("cardParams"),
                dataBundle.getString("appkey")
        );
    }
}
