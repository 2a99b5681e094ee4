/*
 * Recognizes business-card chat messages, maps their numeric card type to a bracketed preview
 * label, builds the request that asks the server to generate a card, caches card JSON per message
 * id in a local table, and converts FreeBlock card payloads into display objects. A message counts
 * as a card either by its PaaS message type or because its text is a card URL. The numeric type is
 * read from that URL's "type" query parameter. The cache methods share the "_tb_business_card"
 * table keyed by "_message_id", and getBizCardFromDB reads through getContentFromBizCardDB.
 */
package android.alibaba.im.common.utils;

import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.cache.DbCacheInterface;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.im.common.model.card.ExtraData;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardTemplate;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.support.func.AFunc1;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商务名片工具类
 */
public class BusinessCardUtil {

    public final static Pattern CARD_URL_PATTERN = Pattern
            .compile("https?://workspace\\..*\\.com/card.*type=.*&sign=.*");

    /** 模板 */
    private static final String CARD_TEXT_TEMPLATE = "[%s]";

    /**
     * Returns false for a null message, a missing element, a non-text element or empty text;
     * otherwise the whole text must match CARD_URL_PATTERN.
     */
    public static boolean isBusinessCard(ImMessage message) {
        if (message == null) {
            return false;
        }
        // The PaaS check runs first, so a PaaS card message is accepted whatever its element
        // holds.
        if (isPaasBusinessCardMessage(message)) {
            return true;
        }
        ImMessageElement element = message.getMessageElement();
        if (element != null) {
            if (element.getType() == ImMessageElement.MessageType._TYPE_TEXT) {
                String uri = element.content();
                boolean isBusinessCard = false;
                if (!TextUtils.isEmpty(uri)) {
                    Matcher matcher = CARD_URL_PATTERN.matcher(uri);
                    isBusinessCard = matcher.matches();
                }
                return isBusinessCard;
            }
        }
        return false;
    }

    public static boolean isPaasBusinessCardMessage(ImMessage message) {
        if (message instanceof PaasImMessage) {
            PaasImMessage paasMessage = (PaasImMessage) message;
            // A null inner message returns false rather than throwing.
            if (paasMessage.getMessage() != null && paasMessage.getMessage().getMsgType() == 10010) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any failure falls back to 0, which selects the default label in
     * getBusinessCardDisplayContent. "type=7" gives 7, while "type=abc" or a missing type
     * parameter makes parseInt throw, giving 0.
     */
    public static int getBusinessCardType(String uriStr) {
        try {
            String typeStr = getBizCardType(uriStr);
            return Integer.parseInt(typeStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns null when the URI has no "type" parameter; "0" is returned only when parsing itself
     * throws.
     */
    public static String getBizCardType(String uriStr) {
        try {
            Uri uri = Uri.parse(uriStr);
            return uri.getQueryParameter("type");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "0";
    }

    /**
     * For example type 3 yields the product label wrapped as "[label]". An unknown type, or 0 from
     * a failed parse, uses the default label.
     */
    public static String getBusinessCardDisplayContent(String uriStr) {
        int type = getBusinessCardType(uriStr);
        String content;
        Resources resources = SourcingBase.getInstance().getApplicationContext().getResources();
        switch (type) {
            case 1:
                content = resources.getString(R.string.messenger_chatlist_lastbusiness);
                break;
            case 2:
                content = resources.getString(R.string.messenger_chatlist_lastcomany);
                break;
            case 3:
                content = resources.getString(R.string.messenger_chatlist_lastwordproduct);
                break;
            case 4:
                content = resources.getString(R.string.messenger_chatlist_manageorder);
                break;
            case 5:
                content = resources.getString(R.string.str_trade_record);
                break;
            case 6:
                content = resources.getString(R.string.messenger_chatlist_lastwordinquiry);
                break;
            // Types 7 and 8 share one label.
            case 7:
            case 8:
                content = resources.getString(R.string.messenger_chatlist_lastwordrfq);
                break;
            case 9:
                content = resources.getString(R.string.messenger_chatlist_lastwordorder);
                break;
            case 10:
                content = resources.getString(R.string.crm_chat_effectcard);
                break;
            case 11:
                content = resources.getString(R.string.str_alert_order_wholesale);
                break;
            case 12:
                content = resources.getString(R.string.messenger_chatlist_file_share);
                break;
            case 13:
                content = resources.getString(R.string.messenger_chatlist_lastwordpic);
                break;
            case 14:
                content = resources.getString(R.string.messenger_chatlist_lastwordvideo);
                break;
            default:
                content = resources.getString(R.string.messenger_chatlist_lastdefault);
                break;
        }
        return getBusinessCardTemplate(content);
    }

    public static String getBusinessCardTemplate(String text) {
        // A null text still formats, yielding "[null]".
        return String.format(CARD_TEXT_TEMPLATE, text);
    }

    /**
     * Builds a query string that always starts with from and to, then adds fields for the chosen
     * card type. For example type 3, fm "a", to "b", product id 5 gives "from=a&to=b&id=5". Types
     * not listed get only from, to and the optional knock tag. A null param throws here, on the
     * caller's thread, before any async work starts.
     */
    public static void fetchSendContentByCard(CardParam param, String fm, String to, AFunc1<String> onSuccess, AFunc1<Exception> onError) {
        StringBuilder sb = new StringBuilder();
        sb.append("from=" + fm);
        sb.append("&");
        sb.append("to=" + to);
        if (param.mType == 3) {
            sb.append("&");
            sb.append("id=");
            sb.append(param.mProductId);
        }
        if (param.mType == 2) {
            sb.append("&");
            sb.append("id=");
            sb.append(param.mCompanyId);
            sb.append("&");
            sb.append("aliMemberId=");
            sb.append(param.mAliMemberId);
        }
        if (param.mType == 6) {
            sb.append("&");
            sb.append("encryTradeId=");
            sb.append(param.mEncryTradeId);
            sb.append("&");
            sb.append("encryFeedbackId=");
            sb.append(param.mEncryFeedbackId);
        }
        if (param.mType == 8) {
            sb.append("&");
            sb.append("id=");
            sb.append(param.mQuoteId);
        }
        if (param.mType == 9) {
            sb.append("&");
            sb.append("id=");
            sb.append(param.mOrderId);
            sb.append("&");
            sb.append("onCreation=");
            sb.append(param.onCreation);
            // An order encryption id that is empty or the literal text "null", in any letter case,
            // is left out.
            if(!TextUtils.isEmpty(param.mOrderEncryId) && !"null".equalsIgnoreCase(param.mOrderEncryId)) {
                sb.append("&orderEncryId=");
                sb.append(param.mOrderEncryId);
            }
        }
        if (param.mType == 11) {
            sb.append("&");
            sb.append("id=");
            sb.append(param.mOrderId);
            if(!TextUtils.isEmpty(param.mOrderEncryId) && !"null".equalsIgnoreCase(param.mOrderEncryId)) {
                sb.append("&orderEncryId=");
                sb.append(param.mOrderEncryId);
            }
        }
        if (param.mType == 12) {
            sb.append("&file=");
            sb.append(param.getFileName());
        }
        if (param.mType == 13 || param.mType == 14) {
            sb.append("&file=");
            sb.append(param.getFileName());
            // orgSize is added only when both dimensions are positive, written as width x height,
            // for example "640x480".
            if (param.getWidth() > 0 && param.getHeight() > 0) {
                sb.append("&orgSize=");
                sb.append(param.getWidth() + "x" + param.getHeight());
            }
        }
        // Applies to any card type; only the presence of mKnockMsgId matters, and the id itself is
        // not sent.
        if(!TextUtils.isEmpty(param.mKnockMsgId)) {
            sb.append("&");
            sb.append("tag=");
            sb.append("knock_messsageTag_flashquote");
            sb.append("&");
            sb.append("knock=1");
        }
        // The network call runs through Async's network executor. The generated content goes to
        // onSuccess and any exception goes to onError, so callers must not expect a synchronous
        // result.
        Async.on(() -> {
            return BizBusinessCard.generateCardMessage(param.mType, sb.toString());
        }).success(onSuccess::call).error(onError::call).fireNetworkAsync();
    }

    /**
     * Returns at most one row, and the selected column is read as index 0.
     */
    private static final String SQL_QUERY_BIZ_CARD = "SELECT _business_card_info FROM _tb_business_card where _message_id=? LIMIT 0,1";

    /**
     * Nothing is written when either the id or the content is empty. Errors from the save are
     * printed and swallowed, so callers cannot tell whether the row was stored.
     */
    public static void saveBizCardDB(String messageId, String content) {
        if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(content)) {
            ContentValues cv = new ContentValues();
            try {
                cv.put("_message_id", messageId);
                cv.put("_business_card_info", content);
                // The same message id fills both the row value and the selection argument, so the
                // save is scoped to that message's row.
                DbCacheInterface.getInstance().save("_tb_business_card", cv, "_message_id=?", new String[]{messageId});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null for an empty id, when no row exists, or on any query error; a null cursor
     * raises an exception that is caught and also yields null.
     */
    public static String getContentFromBizCardDB(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        String content = null;
        Cursor cursor = null;
        try {
            cursor = DbCacheInterface.getInstance().query(SQL_QUERY_BIZ_CARD, new String[]{messageId});
            if (cursor.moveToNext()) {
                content = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally whether or not reading succeeded, and a failing
            // close is only printed.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Returns null when nothing is cached or the JSON cannot be mapped to clazz.
     */
    public static <E> E getBizCardFromDB(String messageId, Class<E> clazz) {
        String json = getContentFromBizCardDB(messageId);
        if (!TextUtils.isEmpty(json)) {
            try {
                return JsonMapper.json2pojo(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike saveBizCardDB, exceptions from the delete are not caught here and reach the caller.
     */
    public static void deleteBizCardDB(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        DbCacheInterface.getInstance().delete("_tb_business_card", "_message_id=?", new String[]{messageId});
    }

    /**
     * A plain substring test: any text containing "_dx_" anywhere is treated as a DX card, and
     * null or empty text is not.
     */
    public static boolean isDxCard(String json) {
        if (!TextUtils.isEmpty(json)) {
            if (json.contains("_dx_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the card, its template or its data is missing, or when the data serializes
     * to empty or fails. Otherwise four template fields are copied into a FreeBlockTemplate and
     * bundled with the data JSON and the source card.
     */
    public static FbCardWrapper convertFbCardWrapper(FbBizCard fbBizCard) {
        if (fbBizCard == null || fbBizCard.template == null || fbBizCard.data == null) {
            return null;
        }
        String dataJson = null;
        FbCardTemplate template = fbBizCard.template;

        FreeBlockTemplate fbTemplate = new FreeBlockTemplate();
        fbTemplate.name = template.templateName;
        fbTemplate.version = template.templateVersion;
        fbTemplate.templateBin = template.templateBin;
        fbTemplate.templateUrl = template.templateUrl;
        try {
            dataJson = JsonMapper.getJsonString(fbBizCard.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        return new FbCardWrapper(fbTemplate, dataJson, fbBizCard);
    }

    /**
     * Types 4, 12, 13 and 14 return true; every other type returns false.
     */
    public static boolean useOldBizCard(int cardType) {
        if (cardType == 12 || cardType == 13
                || cardType == 14 || cardType == 4) {
            return true;
        }
        return false;
    }

    /**
     * The card and its data must be non-null. parentId and id must be numeric strings, otherwise
     * Long.parseLong throws NumberFormatException to the caller.
     */
    public static BusinessCardInfo convertBusinessCardInfo(FbBizCard fbBizCard) {
        BusinessCardInfo info = new BusinessCardInfo();
        JSONObject obj = fbBizCard.data;
        info.extraData = new ExtraData();
        info.extraData.fileName = obj.getString("fileName");
        info.extraData.bigImageUrl = obj.getString("bigImageUrl");
        info.extraData.parentId = Long.parseLong(obj.getString("parentId"));
        info.extraData.id = Long.parseLong(obj.getString("id"));
        info.extraData.fileSize = obj.getDouble("fileSize");
        info.expiryPeriodInMinutes = fbBizCard.expiryPeriodInMinutes;
        // An expiry of 0 means unset and becomes 24 * 60 = 1440 minutes, one day.
        if (info.expiryPeriodInMinutes == 0) {
            info.expiryPeriodInMinutes = 24 * 60;
        }
        // Replaces the template on the caller's card object with a new FbCardTemplate, so the
        // argument is modified as a side effect.
        fbBizCard.template = new FbCardTemplate();
        return info;
    }
}
