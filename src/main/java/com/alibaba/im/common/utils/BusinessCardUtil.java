/*
 * Recognises business-card links in IM messages, reads their numeric type, turns that type into a
 * bracketed chat-list label, and caches card JSON in the local table _tb_business_card keyed by
 * message id or content. A link counts as a card when it passes the cheap prefix and substring
 * check in isInvalidWorkspaceUrl and then fully matches CARD_URL_PATTERN; the type comes from the
 * link's type query parameter unless the message element already carries a positive card type.
 * Cached cards are written as JSON by saveBizCardDB, read back by getBizCardFromDB, and judged
 * still usable by isDynamicAvailable from timestamps and an expiry period. Some async wrappers
 * move database work off the caller thread.
 */
package com.alibaba.im.common.utils;

import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.cache.DbCacheInterface;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardTemplate;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 部分方法并不支持 PaasImMessage 类型的 Message，需要调用者处理具体分支逻辑
 */
public class BusinessCardUtil {
    private static final String TAG = "BusinessCardUtil";
    /**
     * Wraps a label in square brackets, so "Order" becomes "[Order]".
     */
    private static final String CARD_TEXT_TEMPLATE = "[%s]";
    /**
     * LIMIT 0,1 means offset 0 and count 1, so only the first matching row's JSON column is read.
     */
    private static final String SQL_QUERY_BIZ_CARD = "SELECT _business_card_info FROM _tb_business_card where _message_id=? LIMIT 0,1";
    public static final Pattern CARD_URL_PATTERN= Pattern.compile("https?://workspace\\..*\\.com/card.*type=.*");

    /**
     * 异步将包含卡片数据存入DB中
     *
     * @param cacheId 可以是MessageId，也可以是Content
     * @param bizCard 卡片数据
     */
    public static void asyncSaveCardDataDB(final String cacheId, final FbBizCard bizCard) {
        // Rejects a missing card or key, so no row is ever written with an empty key or empty
        // content.
        if (bizCard == null || TextUtils.isEmpty(cacheId)) {
            return;
        }

        // Serialisation and the write both run on the database queue; failures are only printed,
        // and the caller gets no signal.
        Async.on(() -> {
            try {
                saveBizCardDB(cacheId, JsonMapper.getJsonString(bizCard));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Copies the four template fields into a FreeBlockTemplate and serialises data to JSON;
     * returns null when the card, its template or its data is missing, or when serialisation fails
     * or yields an empty string.
     */
    public static FbCardWrapper convertFbCardWrapper(FbBizCard fbBizCard) {
        if (fbBizCard == null) {
            return null;
        }

        FbCardTemplate fbCardTemplate = fbBizCard.template;
        if (fbCardTemplate == null || fbBizCard.data == null) {
            return null;
        }

        FreeBlockTemplate freeBlockTemplate = new FreeBlockTemplate();
        freeBlockTemplate.name = fbCardTemplate.templateName;
        freeBlockTemplate.version = fbCardTemplate.templateVersion;
        freeBlockTemplate.templateBin = fbCardTemplate.templateBin;
        freeBlockTemplate.templateUrl = fbCardTemplate.templateUrl;

        String json = null;
        try {
            json = JsonMapper.getJsonString(fbBizCard.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return new FbCardWrapper(freeBlockTemplate, json, fbBizCard);
    }

    /**
     * Deletes synchronously every row whose _message_id equals cacheId.
     */
    public static void deleteBizCardDB(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            return;
        }

        try {
            DbCacheInterface.getInstance().delete("_tb_business_card",
                    "_message_id=?", new String[] { cacheId });
        } catch (Exception e) {
            // Errors are rethrown only in debug builds; otherwise they are swallowed.
            if (ImDebug.debug()) {
                throw e;
            }
        }
    }

    @Nullable
    public static FbBizCard getBizCardFromDB(String cacheId) {
        // A row whose JSON fails to parse is deleted, so later reads do not keep retrying it; the
        // method returns null both for a missing row and for a corrupt one.
        String cardInfo = getContentFromBizCardDB(cacheId);
        if (!TextUtils.isEmpty(cardInfo)) {
            try {
                return JsonMapper.json2pojo(cardInfo, FbBizCard.class);
            } catch (Exception e) {
                deleteBizCardDB(cacheId);
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "getBizCardFromDB error=" + e.getMessage() + ",content=" + cardInfo);
                }
            }
        }
        return null;
    }

    /**
     * 从卡片链接的 type 参数中解析卡片类型
     *
     * @param content 需要解析的卡片链接
     * @return 返回卡片的类型
     */
    public static String getBizCardType(String content) {
        // An empty input gives "0", but a link without a type parameter gives null from
        // getQueryParameter; getBusinessCardType(String) maps both to 0.
        if (TextUtils.isEmpty(content)) {
            return "0";
        }
        try {
            Uri contentUri = Uri.parse(content);
            return contentUri.getQueryParameter("type");
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "getBizCardType error=" + e.getMessage() + ",content=" + content);
            }
        }
        return "0";
    }

    /**
     * 用于查询业务卡片类型
     */
    public static String getBizCardType(ImMessage message) {
        // A null message gives 0, so this returns "0".
        return String.valueOf(getBusinessCardType(message));
    }

    /**
     * 获取卡片在聊天列表中的展示内容
     *
     * @return 展示内容
     */
    public static String getBusinessCardDisplayContent(String content) {
        // Type 3, for example, gives the bracketed product label; types 7 and 8 share one label,
        // and 0 or any unlisted number falls to the default label.
        int type = getBusinessCardType(content);

        String showContent;
        // Takes resources from the application context, so this needs no Activity.
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        switch (type) {
            case 1:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastbusiness));
                break;
            case 2:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastcomany));
                break;
            case 3:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordproduct));
                break;
            case 4:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_manageorder));
                break;
            case 5:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.str_trade_record));
                break;
            case 6:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordinquiry));
                break;
            case 7:
            case 8:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordrfq));
                break;
            case 9:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordorder));
                break;
            case 10:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.crm_chat_effectcard));
                break;
            case 11:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.str_alert_order_wholesale));
                break;
            case 12:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_file_share));
                break;
            case 13:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordpic));
                break;
            case 14:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastwordvideo));
                break;
            default:
                showContent = BusinessCardUtil
                        .getBusinessCardTemplate(resources.getString(R.string.messenger_chatlist_lastdefault));
                break;
        }
        return showContent;
    }

    public static String getBusinessCardTemplate(String text) {
        return String.format(CARD_TEXT_TEMPLATE, text);
    }

    /**
     * 获取卡片类型
     *
     * @param content 卡片内容
     *
     * @return 对应的已知的卡片类型，返回0则是未知卡片
     */
    public static int getBusinessCardType(String content) {
        // A type of "3" gives 3; a non-numeric type such as "abc" is logged and gives 0.
        String _type = getBizCardType(content);
        if (TextUtils.isEmpty(_type)) {
            return 0;
        }

        int type = 0;
        try {
            type = Integer.parseInt(_type);
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "getBusinessCardType error=" + e.getMessage() + ",content=" + content);
            }
        }
        return type;
    }

    /**
     * 获取卡片类型
     *
     * @param message 卡片消息
     *
     * @return 对应的已知的卡片类型，返回0则是未知卡片
     */
    public static int getBusinessCardType(ImMessage message) {
        if(message == null){
            return 0;
        }
        ImMessageElement imMessageElement = message.getMessageElement();
        int cardType = imMessageElement.getCardType();
        // A positive card type stored on the element takes precedence; otherwise the type is
        // parsed from the element's content link.
        if(cardType > 0){
            return cardType;
        }
        return getBusinessCardType(imMessageElement.content());
    }

    @Nullable
    public static String getContentFromBizCardDB(String cacheId) {
        // A key of "0" is treated the same as no key and returns null.
        if (TextUtils.isEmpty(cacheId) || "0".equals(cacheId)) {
            return null;
        }

        // try-with-resources closes the cursor on every path, including the early returns.
        try (Cursor cursor = DbCacheInterface.getInstance().query(SQL_QUERY_BIZ_CARD,
                new String[] { cacheId })) {
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
            return null;
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "getContentFromBizCardDB error=" + e.getMessage() + ",cacheId=" + cacheId);
            }
        }
        return null;
    }

    /**
     * 获取动态卡片类型，根据开关选择不同的读取方式
     */
    @Nullable
    public static String getUrlCardType(FbCardWrapper fbCardWrapper){
        // With the A/B switch on, the type is read from actionList[0].actionParams.cardType; with
        // it off, from the top-level pctype. A null wrapper or any missing step raises an
        // exception, which is caught and turned into null.
        String cardType;
        try {
            JSONObject bizCardDataCombine =  fbCardWrapper.getBizCard().data;
            if (ImAbUtils.getUrlCardTypeOpt()){
                cardType =  bizCardDataCombine.getJSONArray("actionList").getJSONObject(0).getJSONObject("actionParams").getString("cardType");
            }else {
                cardType =  bizCardDataCombine.getString("pctype");
            }
            return cardType;
        }catch (Exception e){
            return null;
        }
    }

    public static boolean isBusinessCard(ImMessage imMessage){
        if(imMessage == null){
            return false;
        }

        // 兼容Paas消息体中可能存在卡片消息的场景
        if (imMessage instanceof PaasImMessage && isPaasBusinessCardMessage(imMessage)) {
            return true;
        }

        // Only text elements can be link cards; any other element type returns false.
        ImMessageElement imMessageElement = imMessage.getMessageElement();
        if(imMessageElement != null && imMessageElement.getType() == ImMessageElement.MessageType._TYPE_TEXT){
            String content = imMessageElement.content();
            if (isInvalidWorkspaceUrl(content)) {
                return false;
            }

            // Line breaks are removed because "." in the pattern does not match line terminators,
            // so a link split across lines would otherwise never match.
            content = content.replace("\n", "");
            content = content.replace("\r", "");
            if (TextUtils.isEmpty(content)) {
                return false;
            }

            return CARD_URL_PATTERN.matcher(content).matches();
        }
        return false;
    }

    public static boolean isBusinessCardUrl(String content) {
        if (isInvalidWorkspaceUrl(content)) {
            return false;
        }

        if (CARD_URL_PATTERN.matcher(content).matches()) {
            return true;
        }
        final String doubleQuote = "\"";
        int index = content.indexOf(doubleQuote);
        // The prefilter has already required a leading "http", so a quote found here is never at
        // index 0.
        if (index > 0) {
            content = content.substring(0, index);
            return CARD_URL_PATTERN.matcher(content).matches();
        }
        return false;
    }

    public static boolean isDxCard(String content) {
        // Only checks that the text contains the marker "_dx_".
        return !TextUtils.isEmpty(content) && content.contains("_dx_");
    }

    public static boolean isDynamicAvailable(long minTimestamp, FbBizCard bizCard) {
        // An empty key and a null map skip the per-key check for custom-sent cards.
        return isDynamicAvailable(minTimestamp, "", null, bizCard);
    }

    public static boolean isDynamicAvailable(long minTimestamp, String cardTimestampKey, Map<String, String> customSentCard, FbBizCard bizCard) {
        // 动态卡片失效，兼容旧逻辑
        if (bizCard.timestamp < minTimestamp) {
            return false;
        }

        // 无效数据
        if (bizCard.template == null || bizCard.data == null || bizCard.layout == null) {
            return false;
        }

        // 在多卡场景中，判断定制发送卡片
        if (!TextUtils.isEmpty(cardTimestampKey) && customSentCard != null && !customSentCard.isEmpty()) {
            // With map {"k": "2000"}, key "k" and a card timestamp of 1500, the card is rejected.
            // A missing value or "0" disables this check, and a non-numeric value throws
            // NumberFormatException to the caller.
            String minTimeStr = customSentCard.get(cardTimestampKey);
            long minTime = 0;
            if (!TextUtils.isEmpty(minTimeStr)) {
                minTime = Long.parseLong(minTimeStr);
            }
            if (minTime > 0 && bizCard.timestamp < minTime) {
                return false;
            }
        }

        // 动态卡片失效，使用新增逻辑
        if (bizCard.expiryPeriodInMinutes > 0 && bizCard.expiryPeriodInMinutes < 10) {
            ImUtils.monitorUT("ImCardExpiryTimeTooShortMonitor",new TrackMap("cardTemplateName",bizCard.template.templateName)
                    .addMap("cardExpiryTime",bizCard.expiryPeriodInMinutes)
                    .addMap("cardRequestTime",bizCard.mRequestTime));
        }
        return checkExpiryTime(bizCard.expiryPeriodInMinutes, bizCard.mRequestTime);
    }

    /**
     * A period of 0 or less never expires. Otherwise the card is valid while now is before
     * requestTime plus minutes times 60000 ms; with 5 minutes and a request time of 1,000,000, it
     * expires at 1,300,000. The long literal makes the multiplication use long arithmetic, so
     * large minute counts do not overflow int.
     */
    public static boolean checkExpiryTime(int expiryPeriodInMinutes, long mRequestTime) {
        // 当没有过期时间时，则默认不过期
        if (expiryPeriodInMinutes <= 0) {
            return true;
        }
        return System.currentTimeMillis() < (mRequestTime + expiryPeriodInMinutes * 60 * 1000L);
    }

    @WorkerThread
    public static void saveBizCardDB(String cacheId, String cardInfo) {
        if (TextUtils.isEmpty(cacheId) || TextUtils.isEmpty(cardInfo)) {
            return;
        }
        ContentValues cv = new ContentValues();
        try {
            cv.put("_message_id", cacheId);
            cv.put("_business_card_info", cardInfo);
            DbCacheInterface.getInstance().save("_tb_business_card", cv,
                    "_message_id=?", new String[] { cacheId });
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "saveBizCardDB error=" + e.getMessage() + ",info=" + cardInfo);
            }
        }
    }

    /**
     * 异步删除DB中的卡片内容
     *
     * @param cacheId 可以是messageId也可以是cardUrl
     */
    public static void deleteBizCardDB(String cacheId, @Nullable final AFunc1<Boolean> afterActWork) {
        // The callback receives TRUE after the delete runs and FALSE on error, and errors are also
        // reported to monitoring. Because the synchronous delete swallows exceptions outside debug
        // builds, in release builds the error path is reached only if the async machinery itself
        // fails.
        Async.on(() -> {
            deleteBizCardDB(cacheId);
            return Boolean.TRUE;
        }).success(resultVal -> {
            if (afterActWork != null) {
                afterActWork.call(Boolean.TRUE);
            }
        }).error(throwable -> {
            if (afterActWork != null) {
                afterActWork.call(Boolean.FALSE);
            }
            ImUtils.monitorUT("AsyncDeleteBizCardDBErrorMonitor",new TrackMap("cacheId",cacheId)
                    .addMap("error",throwable.getMessage()));
        }).fireNetworkAsync();
    }

    @VisibleForTesting
    public static boolean isInvalidWorkspaceUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return true;
        }

        if (!content.startsWith("http://workspace.") && !content.startsWith("https://workspace.")) {
            return true;
        }

        // 后缀判断
        return !(content.contains(".com/card") && content.contains("type="));
    }

    public static boolean isPaasBusinessCardMessage(ImMessage message) {
        if (message instanceof PaasImMessage) {
            PaasImMessage paasImMessage = (PaasImMessage)message;
            // A Paas message is a card only when its custom content has type 10010; a null
            // anywhere along that chain gives false.
            return paasImMessage.getMessage() != null
                    && paasImMessage.getMessage().getContent() != null
                    && paasImMessage.getMessage().getContent().getCustomContent() != null
                    && paasImMessage.getMessage().getContent().getCustomContent().getType() == 10010;
        } else if (message != null) {
            // A non-null message that is not a PaasImMessage throws only in debug builds; release
            // builds, and a null message, return false.
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("Not PaasImMessage");
            }
        }
        return false;
    }

    public static void deleteAllBizCardDB() {
        // Runs synchronously with no exception handling and removes every cached card.
        DbCacheInterface.getInstance().execSQL("DELETE FROM _tb_business_card");
    }
}
