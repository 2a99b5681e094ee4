/*
 * Static helpers for business-card chat messages. The jumpToInquiryDetail overloads chain from a
 * bare url, to a url with a string self aliId, to one with a numeric id. The last one rebuilds the
 * card url's query onto the inquiry-detail H5 page and routes to it from an Activity. The card
 * type and content checks delegate to the library class of the same simple name. getIcbuData
 * parses a message's extra into ExtraIcbuData, which the transfer-tip, middle-card and
 * history-visibility checks read.
 */
package com.taobao.daldafen.icbu.im.chat.card;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import android.alibaba.support.util.GoldIconUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Set;

/**
 * 兼容业务卡
 */
@Deprecated
public class BusinessCardUtils {

    private final static String TAG = "BusinessCardUtils";
    /**
     * Base of the H5 page; selfAliId and the card url's parameters are appended as its query.
     */
    private static final String H5_INQUIRY_DETAIL = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/inquiry-detail/index.html";

    public static void jumpToInquiryDetail(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Null when the url has no selfAliId parameter; the next overload then uses the current
        // account's id.
        String selfAliId = uri.getQueryParameter("selfAliId");
        jumpToInquiryDetail(context, url, selfAliId);
    }

    public static void jumpToInquiryDetail(Context context, String url, String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        long selfAliLongId = 0;
        // Long.parseLong throws on null or non-numeric text, so such ids stay 0. A 0 id sends a
        // monitor event, but the jump still proceeds with 0.
        try {
            selfAliLongId = Long.parseLong(selfAliId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selfAliLongId == 0) {
            ImUtils.monitorUT("SellerImArgsMonitor",new TrackMap("selfAliId", selfAliId).addMap("case","BizCardJumpToInquiryDetail").addMap("url",url));
        }
        jumpToInquiryDetail(context, url, selfAliLongId);
    }


    public static void jumpToInquiryDetail(Context context, String url, long selfAliId) {
        Uri uri = Uri.parse(url);
        if (context instanceof Activity) {
            StringBuilder h5Url = new StringBuilder(H5_INQUIRY_DETAIL);
            h5Url.append("?selfAliId=").append(selfAliId);
            Set<String> params = uri.getQueryParameterNames();
            for (String key : params) {
                // getQueryParameter gives the decoded first value of a repeated key, which
                // Uri.encode then re-encodes.
                String value = uri.getQueryParameter(key);
                h5Url.append("&").append(Uri.encode(key)).append("=").append(Uri.encode(value));
            }
            ContainerRouter.getsInstance().router((Activity) context, h5Url.toString());
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "jumpToInquiryDetail H5 Url=" + h5Url);
            }
        }
    }


    /**
     * Opens the inquiry detail of the url from the activity on top, for the given self aliId (the
     * current account's when it is null).
     */
    public static void jumpToInquiryDetail(String url, Long selfAliId) {
        Activity activity = ImUtils.getTopActivity();
        // Without a top activity or with an empty url, nothing happens.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (selfAliId == null) {
            jumpToInquiryDetail(activity, url);
        } else {
            jumpToInquiryDetail(activity, url, selfAliId.longValue());
        }
    }

    public static boolean isBusinessCardMessage(YWMessage message) {
        // The fully qualified name is needed because the delegate shares this class's simple name;
        // each wrapper below passes its arguments through unchanged.
        return com.alibaba.mobileim.kit.card.BusinessCardUtils.isBusinessCardMessage(message);
    }

    public static boolean isBusinessCardMessage(String content) {
        return com.alibaba.mobileim.kit.card.BusinessCardUtils.isBusinessCardMessage(content);
    }

    public static int getBusinessCardType(String cardUrl) {
        return com.alibaba.mobileim.kit.card.BusinessCardUtils.getBusinessCardType(cardUrl);
    }

    public static String getBusinessCardDisplayContent(Context context, YWMessage message) {
        return com.alibaba.mobileim.kit.card.BusinessCardUtils.getBusinessCardDisplayContent(context, message);
    }

    public static boolean isLocalFileMessage(YWMessage message) {
        return com.alibaba.mobileim.kit.card.BusinessCardUtils.isLocalFileMessage(message);
    }

    public static String getMcmsString(Context context, String stringName, List<String> params) {
        return com.alibaba.mobileim.kit.card.BusinessCardUtils.getMcmsString(context, stringName, params);
    }

    /**
     * Cloud drive file, image and video cards.
     */
    public static boolean isDocumentCardMessage(int type) {
        return type == BusinessCardInfo.YUNPAN_FILE_CARD_TYPE
                || type == BusinessCardInfo.YUNPAN_IMAGE_CARD_TYPE
                || type == BusinessCardInfo.YUNPAN_VIDEO_CARD_TYPE;
    }

    public static boolean isTradeAssuranceCard(int type) {
        return type == BusinessCardInfo.TRADE_ASSURANCE_CARD_TYPE;
    }

    public static boolean isFocusCardMessage(int type) {
        return type == BusinessCardInfo.FOCUS_CARD_TYPE;
    }

    public static int getGoldYearIcon(int joiningYears) {
        return GoldIconUtils.getGoldYearIcon(joiningYears);
    }

    /**
     * The "icbuData" extra of the message read as JSON; null when the message has none or it
     * can't be read.
     */
    public static ExtraIcbuData getIcbuData(YWMessage message) {
        if (message == null) {
            return null;
        }
        // A missing or empty extra returns null, and a parse failure is logged and also returns
        // null, so callers only need a null check.
        String icbuData = message.getMsgExInfo(com.alibaba.mobileim.kit.card.BusinessCardUtils.CARD_TRANS_INQUIRY_EXTRA_KEY);
        if (TextUtils.isEmpty(icbuData)) {
            return null;
        }
        try {
            return JSON.parseObject(icbuData, ExtraIcbuData.class);
        } catch (Exception e) {
            ImLog.eMsg(TAG, "getIcbuData parse failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * A reception transfer tip: its chat event is a transfer action or a transfer remark.
     */
    public static boolean isTransferReceptionSysTip(YWMessage message) {
        ExtraIcbuData icbuData = getIcbuData(message);
        return icbuData != null && icbuData.chatEvent != null && icbuData.chatEvent.isTransferReceipt();
    }

    /**
     * A card shown in the middle of the chat: its chat event has the card style and it names a
     * card url.
     */
    public static boolean isIcbuDataMiddleCard(YWMessage message) {
        ExtraIcbuData icbuData = getIcbuData(message);
        return icbuData != null && icbuData.chatEvent != null && icbuData.chatEvent.isCardStyle()
                && !TextUtils.isEmpty(getCardUrl(icbuData));
    }

    /**
     * The first card url of the data; null when there is none.
     */
    public static String getCardUrl(ExtraIcbuData icbuData) {
        if (icbuData == null || icbuData.cardUrls == null || icbuData.cardUrls.isEmpty()) {
            return null;
        }
        // Only the first url is used, even when the list holds several.
        return icbuData.cardUrls.get(0);
    }

    /**
     * The text of the card: the localized content with its parameters, or the message body when
     * the data gives no text.
     */
    public static String getIcbuDataMiddleCardContent(Context context, YWMessage message, ExtraIcbuData icbuData) {
        // The localized text wins when it is non-empty. Otherwise the message body is used, and
        // the result is "" rather than null.
        String content = null;
        if (icbuData != null && !TextUtils.isEmpty(icbuData.contentMcmsKey)) {
            content = getMcmsString(context, icbuData.contentMcmsKey, icbuData.contentMcmsParams);
        }
        if (TextUtils.isEmpty(content) && message != null) {
            content = message.getContent();
        }
        return content == null ? "" : content;
    }

    public static boolean isHistoryMsgVisible(ExtraIcbuData icbuData) {
        // Null data or a null chat event counts as not visible.
        return icbuData != null && icbuData.chatEvent != null && icbuData.chatEvent.isChatHistoryVisible();
    }

    /**
     * The inquiry id named by the card's action url (its "inquiryId" parameter); null when absent.
     */
    public static String getBusinessCardInquiryId(String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) {
            return null;
        }
        // Opaque uris such as "mailto:x" make getQueryParameter throw; the catch turns that into
        // null.
        try {
            return Uri.parse(actionUrl).getQueryParameter("inquiryId");
        } catch (Exception e) {
            return null;
        }
    }
}
