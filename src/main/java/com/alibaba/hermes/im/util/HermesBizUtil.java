/*
 * Helpers for the chat screen, called statically, that read chat-opening URIs, build tracking
 * maps, create local and media messages, decide call, legal-icon and auto-reply hint rules, and
 * show dialogs and guide bubbles. Most methods are stateless and work only from their arguments,
 * the app flavour (buyer or seller) and remote or A/B config. A few static fields cache config
 * switches and guide counters for the life of the process, and the counters are also written to
 * app cache preferences. Network work runs on Async jobs, and callbacks check that the activity is
 * not finishing before touching UI. The guide bubbles share a display slot through GuidanceHelper
 * and each is capped by its own show counter.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.model.IMQuoteMessageInfo;
import android.alibaba.support.base.model.ImQuoteMessage;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.reflection.SuperClassReflectionUtils;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.GuidanceHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ThirdTrackUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.ppc.PPCInterface;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.TimeChattingItem;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ContactUserDeviceInfo;
import com.alibaba.hermes.im.sdk.pojo.FixInfoResult;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.pojo.MemberInfo;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.api.BizBusinessCard;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.model.AvailableAccount;
import android.alibaba.im.common.model.card.FbBizCard;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.im.MsgSceneInfo;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.xujiaji.happybubble.Util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class HermesBizUtil {
    private static final String TAG = "HermesBizUtil";
    private static final String ENTRANCE_SOURCE_OKKI_AI_REACH = "okkiAiReach";
    private static final String COMMON_RECEPTION_MSG = "commonReceptionMsg";

    /**
     * Cached "user closed the notes guide" flag; null means it has not yet been read from
     * preferences, and after the first read only this copy is consulted.
     */
    private static Boolean sHasCloseNotesInformationGuide;
    /**
     * Cached A/B bucket for the auto-reply hint; a missing bucket is stored as an empty string so
     * the lookup is made at most once per process.
     */
    private static String mAutoReplyHintBucket;
    /**
     * Cached count of notes guide displays. Zero is treated as "not loaded", so a zero value
     * causes a reread from preferences on each get.
     */
    private static Integer sCloseNotesInformationGuideNum = 0;
    /**
     * Cached count of meeting caption guide displays; null until the first read from preferences.
     */
    private static Integer sShowMeetingCaptionGuideNum = null;
    /**
     * Cached result of the loginFailedNoSend config switch; null until first computed and then
     * never refreshed.
     */
    private static Boolean sLoginFailedNoSendMsg = null;
    /**
     * Cached result of the resetChatBgColor switch; null until the first call to resetChatBgColor.
     */
    private static Boolean sResetChatBgColor = null;


    /**
     * Result of getAutoMsgTipsKey: the tip key to show (null when there is no tip) and whether the
     * legal icon should be hidden next to it.
     */
    public static class AutoMsgTipsResult {
        public String key;
        public boolean hideLegalIcon;

        public AutoMsgTipsResult(String key, boolean hideLegalIcon) {
            this.key = key;
            this.hideLegalIcon = hideLegalIcon;
        }
    }

    @NonNull
    public static TrackMap buildOpenChatFromArgs(Uri uri) {
        return buildOpenChatFromArgs(uri, null);
    }

    /**
     * Builds the tracking map for opening a chat. A non-empty fixFromPage overrides the page read
     * from the URI, and bizType falls back to fromBizType. Example: entrance "detail" with
     * fromBizType "order" gives uniqueFrom "detail__order". With a null URI only fromPage is set,
     * and only when fixFromPage is non-empty.
     */
    @NonNull
    public static TrackMap buildOpenChatFromArgs(Uri uri, @Nullable String fixFromPage) {
        if (uri == null) {
            return TextUtils.isEmpty(fixFromPage) ? new TrackMap() : new TrackMap("fromPage", fixFromPage);
        } else {
            String entrance = TextUtils.isEmpty(fixFromPage) ? OpenChatUtil.getFromPage(uri) : fixFromPage;
            String bizType = uri.getQueryParameter("bizType");
            if (TextUtils.isEmpty(bizType)) {
                bizType = uri.getQueryParameter("fromBizType");
            }

            String uniqueFrom = uniqueFrom(entrance, bizType);
            return new TrackMap("uniqueFrom", uniqueFrom)
                    .addMap("fromPage", entrance)
                    .addMap("fromBizType", bizType);
        }
    }

    /**
     * Joins page and biz type with a double underscore, mapping null to empty, so ("detail", null)
     * yields "detail__" and (null, null) yields "__". The result is never null.
     */
    @NonNull
    public static String uniqueFrom(@Nullable String fromPage, @Nullable String bizType) {
        return (fromPage == null ? "" : fromPage) + "__" + (bizType == null ? "" : bizType);
    }

    /**
     * Reads the needCheckEmailVerify config group; the answer is true only when the needVerify key
     * holds exactly "true", and a missing group or key gives false.
     */
    public static boolean isVideoVoiceNeedVerify() {
        Map<String, String> strings = OrangeConfig.getInstance().getConfigs("needCheckEmailVerify");
        if (strings != null && strings.containsKey("needVerify")) {
            return "true".equals(strings.get("needVerify"));
        }
        return false;
    }

    /**
     * The buyer app has one logged-in account, so it uses the current account. The seller app
     * resolves the login id from selfAliId and looks up that account. The result may be null.
     */
    @Nullable
    public static AccountInfo getCurrentAccountInfo(String selfAliId) {
        AccountInfo accountInfo = null;

        if (ImUtils.buyerApp()) {
            accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        } else {
            String selfLoginId = MemberInterface.getInstance().getLoginIdByAliId(selfAliId);
            accountInfo = MemberInterface.getInstance().getAccountInfoByLoginId(selfLoginId);
        }

        return accountInfo;
    }

    /**
     * Any failure, such as a null activity or intent, is logged and reported as card type 0.
     */
    public static int getCardTypeBySchema(Activity activity) {
        try {
            return getCardTypeBySchema(activity.getIntent().getData());
        } catch (Exception e) {
            ImLog.e(TAG, "getCardTypeBySchema error=" + e.getMessage());
        }
        return 0;
    }

    /**
     * A missing or empty cardType parameter gives 0. A non-numeric value throws
     * NumberFormatException inside parseInt, which is caught, logged and also gives 0.
     */
    public static int getCardTypeBySchema(Uri uri) {
        try {
            String cardTypeStr = uri != null ? uri.getQueryParameter("cardType") : null;
            return TextUtils.isEmpty(cardTypeStr) ? 0 : Integer.parseInt(cardTypeStr);
        } catch (Exception e) {
            ImLog.e(TAG, "getCardTypeBySchema error=" + e.getMessage());
        }
        return 0;
    }

    /**
     * Returns the cacheId query parameter of the launching intent's URI, or null when there is no
     * URI or reading it fails.
     */
    @Nullable
    public static String getLogisticsReplyCardIdBySchema(Activity activity) {
        try {
            Uri uri = activity.getIntent().getData();
            return uri != null ? uri.getQueryParameter("cacheId") : null;
        } catch (Exception e) {
            ImLog.e(TAG, "getLogisticsReplyCardIdBySchema error=" + e.getMessage());
        }
        return null;
    }

    @Nullable
    public static String getCardParamsStrBySchema(Activity activity) {
        try {
            Uri uri = activity.getIntent().getData();
            return uri != null ? uri.getQueryParameter("cardParams") : null;
        } catch (Exception e) {
            ImLog.e(TAG, "getCardParamsStrBySchema error=" + e.getMessage());
        }
        return null;
    }

    /**
     * Fills the given map in place and returns it, mapping URI page names to tracking page names.
     * Both the empty string and a null key map to "Chat", so the map must accept null keys.
     */
    public static Map<String, String> buildFromPageMap(Map<String, String> map) {
        map.put("product_detail", "detail");
        map.put("shortVideo", "shortVideo");
        map.put("store", "miniSite");
        map.put("exhibition", "exhibition");
        map.put("showroom", "showroom");
        map.put("", "Chat");
        map.put(null, "Chat");
        return map;
    }

    /**
     * Builds a query-style string, not a full URL. Example: selfAliId "1", targetAliId "2", busId
     * "7", cardType 9 and cardParams {"a":"x"} give
     * "fromUid=1&toUid=2&id=7&orderId=7&showType=refer_layer_2&a=x". Keys with null values are
     * skipped and values are appended without URL encoding.
     */
    public static String getReplyBizCardWithParams(int cardType, @Nullable String cardParamsStr, @Nullable String busId, String selfAliId, String targetAliId) {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append("fromUid=").append(selfAliId);
        urlBuilder.append("&toUid=").append(targetAliId);
        if (!TextUtils.isEmpty(busId)) {
            urlBuilder.append("&id=").append(busId);

            // Only card type 9 repeats busId under orderId as well.
            if (cardType == 9) {
                urlBuilder.append("&orderId=").append(busId);
            }
        }
        urlBuilder.append("&showType=refer_layer_2");

        // Each JSON entry becomes an extra parameter in the parser's key order. If parsing fails,
        // the error is logged and the string built so far is returned.
        if (!TextUtils.isEmpty(cardParamsStr)) {
            try {
                JSONObject cardParams = JSON.parseObject(cardParamsStr);
                Set<String> keys = cardParams.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = cardParams.get(key);
                    if (value != null) {
                        urlBuilder.append("&").append(key).append("=").append(value.toString());
                    }
                }
            } catch (Exception e) {
                ImLog.e(TAG, "getReplyBizCardWithParams parse cardParamsStr error=" + e.getMessage());
            }
        }

        return urlBuilder.toString();
    }

    /**
     * Matches the chat route either followed by a query ("...//atmTalking?x=1") or at the very end
     * of the string. Null or empty input is false.
     */
    public static boolean isChatRouter(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.contains("//atmTalking?") || uri.endsWith("//atmTalking");
    }

    /**
     * Reads the url field of click action params and returns its id query parameter. A missing
     * URL, a missing id or a parse failure yields null.
     */
    @Nullable
    public static String getIdByClickActionParams(JSONObject actionParams) {
        String urlStr = actionParams != null ? actionParams.getString("url") : null;
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(urlStr);
            return uri.getQueryParameter("id");
        } catch (Exception e) {
            ImLog.e(TAG, "getIdByClickActionParams error=" + e.getMessage());
        }
        return null;
    }

    public static boolean isCompanyDisk(String diskId) {
        // 公共磁盘id 为 0 或为空
        return TextUtils.isEmpty(diskId) || "0".equals(diskId);
    }

    /**
     * Videos and images are flagged for compression before upload and other files are sent as is.
     * Name, extension (used as the mime type), formatted size and icon are copied from the chooser
     * item.
     */
    public static MediaAsset buildFileAsset(FileChooserItem asset) {
        MediaAsset mediaAsset;
        if (asset.isVideo()) {
            mediaAsset = MediaAsset.createVideo(asset.getPath());
            mediaAsset.setNeedCompress(true);
        } else if (asset.isImage()) {
            mediaAsset = MediaAsset.createImage(asset.getPath());
            mediaAsset.setNeedCompress(true);
        } else {
            mediaAsset = MediaAsset.createFile(asset.getPath());
        }

        mediaAsset.setFileName(asset.getName());
        mediaAsset.setMimeType(asset.getFileExt());
        mediaAsset.setFormatSize(asset.getFileSize());
        mediaAsset.setIconRes(asset.getIconRes());
        return mediaAsset;
    }

    @NonNull
    public static MediaAsset buildImageOrVideoAsset(ImageVideoItem asset, String key) {
        MediaAsset mediaAsset;
        if (asset.isVideo) {
            mediaAsset = MediaAsset.createVideo(key);
        } else {
            mediaAsset = MediaAsset.createImage(key);
        }
        mediaAsset.setFileName(asset.getFileName());
        mediaAsset.setMimeType(asset.getFileExtension());
        mediaAsset.setFileSize(asset.getDataSize());
        return mediaAsset;
    }

    /**
     * The cast requires card.data's actionEvent to be a JSONObject. Without actionEvent or
     * actionParams nothing is tracked. hasAction is "1" when an actionName exists, and only then
     * is actionType added.
     */
    public static void trackFloatCardExposure(FbBizCard card, TrackPageInfo pageInfo) {
        JSONObject actionEvent = (JSONObject) card.data.get("actionEvent");
        if (actionEvent == null) {
            return;
        }
        JSONObject actionParams = actionEvent.getJSONObject("actionParams");
        if (actionParams == null) {
            return;
        }
        String actionName = actionEvent.getString("actionName");
        String bizId = actionParams.getString("bizId");
        String cardType = actionParams.getString("cardType");

        TrackMap trackMap = new TrackMap("bizId", bizId)
                .addMap("cardType", cardType)
                .addMap("spm", "a271p.8146839.chat.stickDealCard")
                .addMap("hasAction", TextUtils.isEmpty(actionName) ? "0" : "1")
                .addMap("actionText", card.data.getString("actionText"))
                .addMap("desc", card.data.getString("desc"));

        if (!TextUtils.isEmpty(actionName)) {
            trackMap.addMap("actionType", actionParams.getString("type"));
        }

        BusinessTrackInterface.getInstance().onExposureCustomEvent(pageInfo, "2020MC_ChatStickDealCard_Show", "600", trackMap);
    }

    /**
     * The passed map is modified in place, or a new one is created when null. Without action
     * params a click event with clickError NoActionParams is sent. Otherwise actionType "self" is
     * logged as a plain card click and any other value as an action click.
     */
    public static void trackFloatCardClick(@Nullable JSONObject actionParams, String actionType, TrackPageInfo pageInfo, @Nullable TrackMap extTrackMap) {
        if (extTrackMap == null) {
            extTrackMap = new TrackMap();
        }

        extTrackMap.addMap("actionType", actionType).addMap("spm", "a271p.8146839.chat.stickDealCard");

        if (actionParams == null) {
            BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "2020MC_ChatStickDealCard_Click", extTrackMap.addMap("clickError", "NoActionParams"));
            return;
        }

        extTrackMap.addMap("bizId", actionParams.getString("bizId")).addMap("actionUrl", actionParams.getString("url"));

        String cardType = actionParams.getString("cardType");
        if (!TextUtils.isEmpty(cardType)) {
            extTrackMap.addMap("cardType", cardType);
        }

        if ("self".equals(actionType)) {
            BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "2020MC_ChatStickDealCard_Click", extTrackMap);
        } else {
            BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "2020MC_ChatStickDealCard_ActionClick", extTrackMap);
        }
    }

    /**
     * Applies only when the entrance is one of the two RFQ pages, otherwise null. The quotation id
     * comes from customRfqInfo in the extMsg JSON and stays empty when extMsg is empty, lacks that
     * info or fails to parse, so an RFQ entrance still gets a scene with bizType "quotation".
     */
    @Nullable
    public static MsgSceneInfo buildMsgExtSceneIfFromRFQ(String entrance, String extMsg) {
        boolean isFromRFQ = "RFQDetail".equals(entrance) || "RFQ_Quotation_Detail".equals(entrance);
        if (!isFromRFQ) {
            return null;
        }

        String quotationId = "";

        if (!TextUtils.isEmpty(extMsg)) {
            try {
                ImQuoteMessage imQuoteMessage = JsonMapper.json2pojo(extMsg, ImQuoteMessage.class);
                if (imQuoteMessage != null) {
                    IMQuoteMessageInfo customRfqInfo = imQuoteMessage.customRfqInfo;
                    if (customRfqInfo != null) {
                        quotationId = customRfqInfo.quotationId;
                    }
                }
            } catch (Exception e) {
                ImLog.eMsg("buildMsgExtSceneIfFromRFQ", "parse extMsg error=" + e.getMessage());
            }
        }

        MsgSceneInfo sceneInfo = new MsgSceneInfo();
        sceneInfo.bizType = "quotation";
        sceneInfo.bizId = quotationId;
        sceneInfo.entrance = entrance;

        return sceneInfo;
    }

    /**
     * Returns the productId query parameter, or null for a null URI.
     */
    @Nullable
    public static String getChatProductId(Uri uri) {
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter("productId");
    }

    /**
     * The uri's fromPage wins. When it is empty, entrance is used instead, except that a fromPage
     * argument of "exhibition" forces "exhibition". A non-empty fromPage in the URI is never
     * overridden by the argument.
     */
    @Nullable
    public static String getChatArgsFromPage(@NonNull Uri uri, @Nullable String fromPage) {
        String pageMark = uri.getQueryParameter("fromPage");
        // fromPage 为空时取 entrance，展会来源固定为 exhibition
        if (TextUtils.isEmpty(pageMark)) {
            pageMark = uri.getQueryParameter("entrance");
            if ("exhibition".equals(fromPage)) {
                pageMark = "exhibition";
            }
        }

        return pageMark;
    }

    /**
     * Shows the meeting caption guide under the voice chat menu item only when every check passes,
     * in this order: live activity, seller app, not a group conversation, menu view present, no
     * other guide shown within the last hour (3600000 ms), fewer than 3 earlier displays, and not
     * opened from the draft-order entry.
     */
    public static void checkShowVideoTalkGuide(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (ImUtils.buyerApp()) {
            return;
        }

        if (isTribe(activity)) {
            return;
        }

        View view = activity.findViewById(R.id.menu_voice_chat);

        if (view == null) {
            return;
        }

        if (!GuidanceHelper.canShow(activity, 3600000L)) {
            return;
        }

        if (!shouldShowMeetingCaptionGuide()) {
            return;
        }

        // bizType takes precedence over fromBizType here, the same order buildOpenChatFromArgs
        // uses.
        Uri uri = activity.getIntent().getData();
        if (uri != null) {
            String entrance = uri.getQueryParameter("bizType");
            if (TextUtils.isEmpty(entrance)) {
                entrance = uri.getQueryParameter("fromBizType");
            }
            if ("DraftOrder".equals(entrance)) {
                // 从草拟订单入口不要弹出
                return;
            }
        }

        showSellerVideoTransGuide(activity, view);
    }

    /**
     * Only the chatting activity knows its conversation id; any other activity counts as not a
     * group conversation.
     */
    private static boolean isTribe(Activity activity) {
        if (activity instanceof ChattingActivityV2) {
            ChattingActivityV2 chattingActivityV2 = (ChattingActivityV2) activity;
            return ImUtils.isTribe(chattingActivityV2.getConversationId());
        }
        return false;
    }

    /**
     * Builds a text message to the target that is marked local and carries
     * LOCAL_SYSTEM_MSG_CONTENT in its extension map, so it is shown in the chat as a system-style
     * tip.
     */
    public static ImMessage createSendTranslateTipsMessage(String targetAliId, String content) {
        Map<String, String> msgExtInfo = new HashMap<>();
        msgExtInfo.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        ImMessage im = PaasMessageFactory.createTextMessage(null, ImTarget.create(null, null, targetAliId, null), content, null, msgExtInfo);
        im.setLocalMsg(true);

        return im;
    }

    /**
     * Creates a local system message and tags its local extras with isHistoryHintMessage so it can
     * be recognised later as the no-history hint.
     */
    public static ImMessage createLocalNoHistoryHintMessage(String cId, String content) {
        ImMessage msg = HermesAtmUtils.createLocalSystemMessage(null, cId, content);
        msg.getMessageElement().getLocalExtra().put("isHistoryHintMessage", "true");
        return msg;
    }

    /**
     * Buyer app only; sends a Firebase present-offer event tagged with the app language setting.
     */
    public static void firebaseTrack(Context activity, String pageInfo) {
        if (!ImUtils.buyerApp()) {
            return;
        }
        TrackMap param = new TrackMap("page_language", LanguageInterface.getInstance().getAppLanguageSettingKey());
        ThirdTrackUtil.firebaseOnGfbAnalyticsPresentOffer(activity, param, pageInfo);
    }

    /**
     * Buyer app only; sends a Firebase A/B event under the given name, tagged with the app
     * language setting.
     */
    public static void trackGoogleFirebase(Context activity, String eventName) {
        if (!ImUtils.buyerApp()) {
            return;
        }

        TrackMap param = new TrackMap("page_language", LanguageInterface.getInstance().getAppLanguageSettingKey());
        ThirdTrackUtil.firebaseOnGfbAnalyticsAB(activity, param, eventName);
    }

    /**
     * Seller app only. The tradeId parameter is returned only when the URI's cardType is exactly
     * "9"; otherwise, or with no intent or URI, the result is null.
     */
    @Nullable
    public static String getStartOrderTradeIdForSeller(Intent intent) {
        if (ImUtils.buyerApp()) {
            return null;
        }

        String tradeId = null;
        Uri uri = intent != null ? intent.getData() : null;
        String cardType = uri != null ? uri.getQueryParameter("cardType") : null;
        if (String.valueOf(9).equals(cardType)) {
            tradeId = uri.getQueryParameter("tradeId");
        }

        return tradeId;
    }

    public static String appendNewValueToSchema(String schema, String key, @Nullable String value) {
        if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(key)) {
            Uri uri = Uri.parse(schema);
            Uri.Builder builder = uri.buildUpon();
            builder.clearQuery();
            Set<String> names = uri.getQueryParameterNames();
            for (String name : names) {
                if (!key.equals(name)) {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }

            builder.appendQueryParameter(key, value);
            return builder.build().toString();
        } else {
            return schema;
        }
    }

    /**
     * Always returns null whatever the arguments.
     */
    @Deprecated
    @Nullable
    public static String supportTranslateCard(int cardType, String content) {
        return null;
    }

    /**
     * Shows a non-cancelable information dialog with only an OK button (the cancel label is
     * cleared) and logs a click event once it is shown. It does nothing for a null or finishing
     * activity.
     */
    public static void showRefuseTAConfirmDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            ConfirmDialog refuseTADialog = new ConfirmDialog(activity);
            refuseTADialog.setConfirmLabel(activity.getResources().getString(R.string.common_ok));
            refuseTADialog.setCancelLabel(null).setCancelable(false);
            refuseTADialog.setCustomTitle(activity.getResources().getString(R.string.messenger_chatlist_lastassurance));
            refuseTADialog.setTextContent(activity.getString(R.string.chat_guarantee_learnmore_content));
            refuseTADialog.show();

            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("Chat"), "OfflineOrderLearnClick");
        }
    }

    /**
     * Blocking network call. A successful response is parsed into the result. A null or failed
     * response is reported to monitoring and returns null. MtopException from the call propagates
     * to the caller.
     */
    @Nullable
    @WorkerThread
    public static AvailableAccount checkAccountAvailable(String targetAliId) throws MtopException {
        AvailableAccount bean = null;

        MtopResponseWrapper wrapper = BizBusinessCard.getInstance().getApiChat().checkAccountsAvailable(targetAliId);

        if (wrapper != null && wrapper.isApiSuccess()) {
            bean = wrapper.parseResponseDataAsObject(AvailableAccount.class);
        } else {
            trackCheckAccountAvailableFail(targetAliId, wrapper);
        }

        return bean;
    }

    /**
     * Records whether the response was missing or the API failed, and in the latter case adds the
     * server return code and message.
     */
    private static void trackCheckAccountAvailableFail(String targetAliId, @Nullable MtopResponseWrapper wrapper) {
        TrackMap trackMap = new TrackMap("targetAliId", targetAliId);
        if (wrapper == null) {
            trackMap.addMap("result", "response_null");
        } else {
            trackMap.addMap("result", "api_fail")
                    .addMap("retCode", wrapper.getRetCode())
                    .addMap("retMsg", wrapper.getRetMsg());
        }
        ImUtils.monitorUT("ImCheckAccountAvailableErrorMonitor", trackMap);
    }

    /**
     * Does nothing without a product id or PPC module. pageform defaults to "detail" and is
     * replaced by a non-empty pageForm. The access token is added only when an account is logged
     * in.
     */
    public static void setPPCTrackEvent(Context context, String productId, String pageForm) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        PPCInterface ppcInterface = PPCInterface.getInstance();
        if (ppcInterface == null) {
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("productType", "ATM");
        param.put("pageform", "detail");
        param.put("productId", productId);
        if (!TextUtils.isEmpty(pageForm)) {
            param.put("pageform", pageForm);
        }

        MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface.hasAccountLogin()) {
            param.put("accessToken", memberInterface.getCurrentAccountAccessToken());
        }
        ppcInterface.trackEvent(context, "ATM", param, true);
    }

    /**
     * The close-report click event is tracked in every case, including in the seller app. The
     * network report is then sent only from the buyer app, for a non-empty target and when the A/B
     * switch allows it. It is fired asynchronously and its result is ignored.
     */
    public static void reportCurrentChatForBuyerApp(String targetAliId, String cId) {
        BusinessTrackInterface.getInstance().onClickEvent("Chat", "ImChattingCloseReport", new TrackMap("targetAliId", targetAliId).addMap("cId", cId));

        if (ImUtils.sellerApp() || TextUtils.isEmpty(targetAliId)) {
            return;
        }

        if (!ImBizAbUtils.reportCurrentChatForBuyerApp()) {
            return;
        }

        Async.on(() -> BizChat.getInstance().reportCurrentChat(targetAliId, cId)).fireNetworkAsync();
    }

    /**
     * True once at least 120000 ms (2 minutes) have passed since sending. For example, a message
     * sent 119 s ago is still recallable and one sent exactly 120 s ago is not.
     */
    public static boolean isOutOfRecallTime(long messageSendTime) {
        return System.currentTimeMillis() - messageSendTime >= 2 * 60 * 1000L;
    }

    /**
     * Walks the view tree depth first and pauses each loadable image. A FreeBlockCardView subtree
     * is left untouched, including the images inside it.
     */
    public static void pauseChatImage(View view) {
        if (view instanceof FreeBlockCardView) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                pauseChatImage(viewGroup.getChildAt(i));
            }
        } else if (view instanceof LoadableImageView) {
            LoadableImageView imageView = (LoadableImageView) view;
            imageView.pause();
        }
    }

    /**
     * Mirror of pauseChatImage that resumes images; it descends into every ViewGroup, with no
     * subtree skipped.
     */
    public static void resumeChatImage(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                resumeChatImage(viewGroup.getChildAt(i));
            }
        } else if (view instanceof LoadableImageView) {
            LoadableImageView imageView = (LoadableImageView) view;
            imageView.resume();
        }
    }

    /**
     * Posts a refresh event for the conversation list to the Flutter side, with the conversation
     * id and a fixed type value.
     */
    public static void postFlutterEventConversationListRefresh(String cId) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "6");
        map.put("cId", cId);

        FlutterInterface.getInstance().postFlutterEvent("ConversationListRefreshControlShouldRefresh", map);
    }

    /**
     * When the target's video settings are known, the call is allowed only if the target is not
     * blocked, the black flag is not "true", and either the app is the seller app or open is
     * "true". Without settings only the block state decides. Both paths report what was known to
     * monitoring before returning.
     */
    public static boolean canCallVideoVoiceTarget(String selfAliId, String targetAliId, MemberInfo targetMemberInfo) {
        boolean isBlock = ImEngine.withAliId(selfAliId).getImContactService().isBlock(targetAliId);

        boolean isTargetBlack = false;
        boolean isTargetOpen = false;
        boolean hasSellerMemberInfo = targetMemberInfo != null;

        if (targetMemberInfo != null && (targetMemberInfo.videoSettingImInfo != null)) {
            MemberInfo.VideoSettingImInfo videoSettingImInfo = targetMemberInfo.videoSettingImInfo;
            isTargetBlack = "true".equals(videoSettingImInfo.black);
            isTargetOpen = "true".equals(videoSettingImInfo.open);
            ImUtils.monitorUT("VideoVoiceCallMemberInfoOkMonitor", new TrackMap("info_black", videoSettingImInfo.black)
                    .addMap("info_open", videoSettingImInfo.open)
                    .addMap("selfAliId", selfAliId)
                    .addMap("targetAliId", targetAliId)
                    .addMap("hasBlock", isBlock));

            if (isBlock) {
                return false;
            }

            if (isTargetBlack) {
                return false;
            }

            return ImUtils.sellerApp() || isTargetOpen;
        }

        ImUtils.monitorUT("VideoVoiceCallMemberInfoNullMonitor",
                new TrackMap("selfAliId", selfAliId)
                        .addMap("targetAliId", targetAliId)
                        .addMap("hasBlock", isBlock)
                        .addMap("hasSellerMemberInfo", hasSellerMemberInfo)
                        .addMap("hasVideoSettingImInfo", hasSellerMemberInfo && targetMemberInfo.videoSettingImInfo != null)
        );
        return !isBlock;
    }

    /**
     * Wraps the inner request so that any exception, including an empty account list or an empty
     * token, is reported to monitoring and turned into null.
     */
    @Nullable
    @WorkerThread
    public static String requestChatTokenByExtInfoFromTribe(ChatCoreParam chatCoreParam) {
        try {
            return requestChatTokenByExtInfoFromTribeInner(chatCoreParam);
        } catch (Exception e) {
            ImUtils.monitorUT("RequestChatTokenByExtInfoFromTribeError", ImUtils.buildTrackArgs(chatCoreParam).addMap("error", e.getMessage()));
        }
        return null;
    }

    /**
     * Uses the first entry of the returned account list. An empty token is thrown as an exception
     * so that the wrapper treats it the same as a failed request.
     */
    @WorkerThread
    private static String requestChatTokenByExtInfoFromTribeInner(ChatCoreParam chatCoreParam) throws Exception {
        ApiTokenParam apiTokenParam = new ApiTokenParam().conversationId(chatCoreParam.getConversationId());

        String chatToken = BizNewContact.getInstance().requestContactExtInfo(chatCoreParam.getSelfAliId(), chatCoreParam.getTargetAliId(), apiTokenParam)
                .accountInfoList.get(0).chatToken;

        if (!ImUtils.hasChatToken(chatToken)) {
            throw new Exception("chatTokenEmpty");
        }
        return chatToken;
    }

    /**
     * A token is needed only when the chat has none, it was opened from a group conversation, and
     * no one-to-one conversation with the target exists locally yet.
     */
    public static boolean shouldRequestChatTokenByExtInfoFromTribe(ChatCoreParam chatCoreParam) {
        if (ImUtils.hasChatToken(chatCoreParam.getChatToken())) {
            return false;
        }

        if (!ImUtils.isTribe(chatCoreParam.getConversationId())) {
            return false;
        }

        boolean existP2pConversation = ImEngine.withAliId(chatCoreParam.getSelfAliId()).getImConversationService().isP2pConversationExist(chatCoreParam.getTargetAliId());
        return !existP2pConversation;
    }

    /**
     * Answers true right away when the target is blacklisted, or, in the buyer app, when the
     * target has video settings and either open or supportVideo is "false". Otherwise the answer
     * is the contact service's asynchronous block check, so imResult may be called later.
     */
    public static void shouldHideVoiceTalkMenu(String selfAliId, String targetAliId, @Nullable MemberInfo targetMemberInfo, ImResult<Boolean> imResult) {
        boolean buyerPermissionIsOk = ImUtils.buyerApp() && (targetMemberInfo != null && targetMemberInfo.videoSettingImInfo != null
                && ("false".equals(targetMemberInfo.videoSettingImInfo.open) || "false".equals(targetMemberInfo.supportVideo)));

        if ((targetMemberInfo != null && targetMemberInfo.videoSettingImInfo != null && "true".equals(targetMemberInfo.videoSettingImInfo.black)) || buyerPermissionIsOk) {
            imResult.onResult(Boolean.TRUE, null);
            return;
        }

        ImEngine.withAliId(selfAliId).getImContactService().isBlock(targetAliId, imResult);
    }

    /**
     * Picks the timezone of the first app entry that has one. No usable entry gives null. An
     * unknown id makes TimeZone.getTimeZone return GMT.
     */
    @Nullable
    public static TimeZone getTargetLocale(ContactUserDeviceInfo contactUserDeviceInfo) {
        if (contactUserDeviceInfo != null && contactUserDeviceInfo.appInfoList != null && !contactUserDeviceInfo.appInfoList.isEmpty()) {
            String timeZoneId = null;
            for (ContactUserDeviceInfo.AppDevicesInfo appDevicesInfo : contactUserDeviceInfo.appInfoList) {
                if (!TextUtils.isEmpty(appDevicesInfo.timezone)) {
                    timeZoneId = appDevicesInfo.timezone;
                    break;
                }
            }

            if (TextUtils.isEmpty(timeZoneId)) {
                return null;
            }

            return TimeZone.getTimeZone(timeZoneId);
        }

        return null;
    }

    /**
     * The config is read once and cached. A missing config group gives true, and so does a present
     * group unless loginFailedNoSend is exactly "0", which means a missing key also gives true.
     */
    public static boolean loginFailedNoSendMsg() {
        if (sLoginFailedNoSendMsg != null) {
            return sLoginFailedNoSendMsg;
        }

        Map<String, String> config = OrangePlatform.getConfigs("sendImageConfigs");
        if (config != null) {
            sLoginFailedNoSendMsg = !"0".equals(config.get("loginFailedNoSend"));
            return sLoginFailedNoSendMsg;
        }

        sLoginFailedNoSendMsg = true;
        return true;
    }

    /**
     * True when the IM login service for this account reports it is not logged in.
     */
    public static boolean checkLoginFailedBeforeSendMsg(String selfAliId) {
        return !ImEngine.withAliId(selfAliId).getLoginService().isLogin();
    }

    /**
     * Read once from the chat Orange config with a default of true and cached for the process.
     */
    private static boolean resetChatBgColor() {
        if (sResetChatBgColor != null) {
            return sResetChatBgColor;
        }

        sResetChatBgColor = ImBizAbUtils.enableByOrangeChatConfig("resetChatBgColor", true);

        return sResetChatBgColor;
    }

    /**
     * Treats a touch at (x, y) inside the toolbar navigation button as a back press. The button is
     * read by reflection from the toolbar field mNavButtonView. Any reflection failure falls back
     * to a 56dp square at the top-left corner, for example 0..168 px at density 3. When the button
     * is found but the touch is outside it, the result is false without using the fallback.
     */
    public static boolean checkAndProcessClickBack(ParentSecondaryActivity activity, float x, float y) {
        try {
            Toolbar toolbar = activity.getToolbar();
            Field navButtonField = SuperClassReflectionUtils.getDeclaredField(toolbar, "mNavButtonView");
            if (navButtonField == null) {
                throw new RuntimeException("reflect no navButtonField");
            }

            navButtonField.setAccessible(true);
            Object navButtonObj = navButtonField.get(toolbar);
            if (navButtonObj instanceof ImageButton) {
                View navView = (ImageButton) navButtonObj;
                // The bounds are relative to the button's parent, so x and y must be in the same
                // coordinates for the test to match.
                if (x >= navView.getLeft() && x <= navView.getRight() && y >= navView.getTop() &&
                        y <= navView.getBottom()) {
                    activity.onBackPressed();
                    return true;
                }
            } else {
                throw new RuntimeException("reflect no navButton");
            }
        } catch (Exception e) {
            // 降级处理方案
            if (x >= 0 && x <= DensityUtil.dip2px(activity, 56) && y >= 0 && y <= DensityUtil.dip2px(activity, 56)) {
                activity.onBackPressed();
                return true;
            }
        }
        return false;
    }

    public static boolean debugEnv() {
        return ImDebug.debug();
    }

    /**
     * Compares the window background with the default screen background. When both are plain
     * colours and they differ, and the reset switch is on, the default is restored and the event
     * is reported. Non-colour backgrounds are left alone, and any error is only logged.
     */
    public static void checkChatActivityBackground(Activity activity) {
        try {
            Drawable background = activity.getWindow().getDecorView().getBackground();

            Resources resources = activity.getResources();
            Drawable defaultBgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.bg_windows_screen, activity.getTheme());

            if (!(background instanceof ColorDrawable) || !(defaultBgDrawable instanceof ColorDrawable)) {
                return;
            }

            int bgColorValue = ((ColorDrawable) background).getColor();
            int defaultBgColorValue = ((ColorDrawable) defaultBgDrawable).getColor();

            // 聊天窗口背景颜色跟默认的颜色不一致时，重置为默认背景
            if (bgColorValue != defaultBgColorValue) {
                if (resetChatBgColor()) {
                    activity.getWindow().setBackgroundDrawable(defaultBgDrawable);
                    ImUtils.monitorUT("CheckChatBackgroundMonitor", new TrackMap());
                }
            }
        } catch (Throwable e) {
            ImLog.e(TAG, "checkChatActivityBackground error=" + e.getMessage());
        }
    }

    /**
     * Seller app only. Queries asynchronously whether the conversation needs repair. If so, it
     * shows a warning chosen from the disabled and blacklisted flags and, on confirm, runs the
     * repair asynchronously. Query and repair outcomes are reported to monitoring, and cancelling
     * does nothing.
     */
    public static void checkDisableForSellerApp(Activity activity, final String selfAliId, final String targetAliId) {
        if (ImUtils.buyerApp() || activity == null || TextUtils.isEmpty(targetAliId)) {
            return;
        }

        Async.on(activity, new Job<FixInfoResult>() {
            @Override
            public FixInfoResult doJob() throws Exception {
                return BizChat.getInstance().fixInfoQuery(selfAliId, targetAliId);
            }
        }).success(new Success<FixInfoResult>() {
            @Override
            public void result(FixInfoResult fixInfoResult) {
                if (activity.isFinishing()) {
                    return;
                }

                // The final branch covers needFix with neither flag set and reuses the
                // contact-disabled text.
                if (fixInfoResult != null && fixInfoResult.needFix) {
                    String warning;
                    if (fixInfoResult.contactDisabled && !fixInfoResult.inContactBlockList) {
                        warning = activity.getString(R.string.im_chat_contact_disabled);
                    } else if (!fixInfoResult.contactDisabled && fixInfoResult.inContactBlockList) {
                        warning = activity.getString(R.string.im_chat_contact_in_blacklist);
                    } else if (fixInfoResult.contactDisabled && fixInfoResult.inContactBlockList) {
                        warning = activity.getString(R.string.im_chat_contact_disabled_and_in_blacklist);
                    } else {
                        warning = activity.getString(R.string.im_chat_contact_disabled);
                    }

                    ImUtils.monitorUT("fixInfoQueryResult", new TrackMap("selfAliId", selfAliId)
                            .addMap("targetAliId", targetAliId)
                            .addMap("warning", warning));

                    new AlertDialog.Builder(activity).setMessage(warning)
                            .setPositiveButton(activity.getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Async.on(activity, new Job<Boolean>() {
                                        @Override
                                        public Boolean doJob() throws Exception {
                                            return BizChat.getInstance().conversationFix(selfAliId, targetAliId);
                                        }
                                    }).success(new Success<Boolean>() {
                                        @Override
                                        public void result(Boolean aBoolean) {
                                            ImUtils.monitorUT(aBoolean != null && aBoolean ? "fixConversationSuccess" : "fixConversationFailed",
                                                    new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId));
                                        }
                                    }).error(new android.nirvana.core.async.contracts.Error() {
                                        @Override
                                        public void error(Exception e) {
                                            ImUtils.monitorUT("fixConversationMtopError",
                                                    new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId).addMap("errorMsg", e.getMessage()));
                                        }
                                    }).fireNetworkAsync();
                                }
                            })
                            .setNegativeButton(activity.getString(R.string.common_cancel), null)
                            .show();
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                ImUtils.monitorUT("fixInfoQueryMtopError", new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId).addMap("errorMsg", e.getMessage()));
            }
        }).fireNetworkAsync();
    }

    /**
     * System-style messages count directly. Otherwise the auto-reception flag is read from the
     * message's ext params, and any exception on that path, such as a missing part, gives false.
     */
    public static boolean isSysMsgOrAutoReception(ImMessage im) {
        if (HermesUtils.isSystemStyle(im)) {
            return true;
        }

        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(im);
        if (extraInfo != null) {
            boolean isAutoReception = false;
            try {
                isAutoReception = extraInfo.getBasicMessageInfo().getExtParams().isAutoReception();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return isAutoReception;
        }

        return false;
    }

    /**
     * True only for a list holding just a local secure-tips or welcome message, either alone or
     * preceded by a time separator. Example: [time item, local welcome] is true, while [text,
     * local welcome] or a list of three items is false.
     */
    public static boolean autoDeleteConversation(List<ChattingMultiItem<ImMessage>> list) {
        if (list == null) {
            return false;
        }

        int size = list.size();
        if (size < 1 || size > 2) {
            return false;
        }

        // 两条时第一条必须是时间分隔
        if (size > 1 && !(list.get(0) instanceof TimeChattingItem)) {
            return false;
        }

        ChattingMultiItem<ImMessage> lastItem = list.get(size - 1);
        if (lastItem == null) {
            return false;
        }

        ImMessage message = lastItem.getData();
        return message != null && message.isLocalMsg()
                && (HermesAtmUtils.isSecureTipsMessage(message) || HermesAtmUtils.isWelcomeMessage(message));
    }

    public static boolean checkChatLoadMsgsCIdValid(String cId, String targetAliId, String perAliId) {
        boolean isValid = false;
        if (cId == null || cId.length() < 5) {
            return isValid;
        }

        if (cId.contains("%")) {
            return false;
        }

        if (!cId.endsWith("@icbu")) {
            return false;
        }

        if (!ImUtils.isDigitsOnly(targetAliId)) {
            return false;
        }

        if (cId.contains("-") && cId.endsWith("11011" + "@icbu")) {
            return ImUtils.isDigitsOnly(perAliId) && cId.contains(targetAliId) && cId.contains(perAliId);
        }

        if (ImUtils.isTribe(cId)) {
            return TextUtils.isEmpty(perAliId);
        }

        return isValid;
    }

    /**
     * The icon is shown for AI auto-reception or AI RFQ messages that pass LegalInfoUtil's check,
     * for SA negotiation messages, and, in the buyer app, for received OKKI AI reach messages.
     */
    public static boolean needShowLegalIcon(ImMessage message, boolean isMyMessage) {
        boolean isMessageEnableShowLegal = (HermesUtils.isAIAutoReception(message) || HermesUtils.isAIRfqMsg(message)) && LegalInfoUtil.shouldShowLegalInfo(message);
        if (isMessageEnableShowLegal) {
            return true;
        }
        if (HermesUtils.isSANegotiationMsg(message)) {
            return true;
        }
        if (!isMyMessage && ImUtils.buyerApp() && isOkkiAiReachMsg(message)) {
            return true;
        }
        return false;
    }

    /**
     * Requires extra info whose entrance source is okkiAiReach and whose ext params give the
     * auto-reception type commonReceptionMsg. Null message, extra info or ext params give false.
     */
    public static boolean isOkkiAiReachMsg(ImMessage imMessage) {
        if (imMessage == null) {
            return false;
        }

        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(imMessage);

        if (extraInfo == null) {
            return false;
        }

        if (!ENTRANCE_SOURCE_OKKI_AI_REACH.equals(extraInfo.getBasicMessageInfo().getEntranceSource())) {
            return false;
        }

        if (extraInfo.getBasicMessageInfo().getExtParams() == null) {
            return false;
        }

        return COMMON_RECEPTION_MSG.equals(extraInfo.getBasicMessageInfo().getExtParams().getAutoReceptionType());
    }


    /**
     * 创建一条本地欢迎语消息
     */
    public static ImMessage createLocalWelcomeMessage(String targetId, String originContent, @Nullable HashMap<String, String> countryCodeMap, String originIconUrl, String defaultNick) {
        // The extension map marks the message as a welcome message with no timestamp and supplies
        // a default nickname. The content is stored as an MCMS key, and its parameters are set
        // only when a country code map is given. The message is built locally and never sent.
        Map<String, String> msgExt = new HashMap<>();
        msgExt.put("ICBU_WELCOME_MSG", "true");
        msgExt.put("needTime", "false");
        msgExt.put("defaultNick", defaultNick);
        IcbuMessageExtraInfo extraInfo = IcbuMessageExtraInfo.newInstance();

        extraInfo.getMessageDisplayInfo().editor().setIconUrl(originIconUrl);
        extraInfo.getMessageDisplayInfo().editor().setContentMcmsKey(originContent);
        if (countryCodeMap != null) {
            extraInfo.getMessageDisplayInfo().editor().setContentMcmsParams(countryCodeMap);
        }

        ImTarget target = ImTarget.create(null, null, targetId, null);
        ImMessage im = PaasMessageFactory.createTextMessage(null, target, originContent, extraInfo, msgExt);
        im.setLocalMsg(true);

        return im;
    }

    /**
     * Behind the fix switch, fromBizType is preferred over bizType and a scene is built even when
     * both are empty. Without the switch only bizType is read, and an empty one yields null. A
     * missing intent or URI also yields null.
     */
    @Nullable
    public static MsgSceneInfo getMsgExtraSceneByScheme(Intent intent) {
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }

        if (uri == null) {
            return null;
        }

        String entrance = null;

        if (ImBizAbUtils.fixMsgExtSceneByScheme()) {
            String bizType = uri.getQueryParameter("fromBizType");
            if (TextUtils.isEmpty(bizType)) {
                bizType = uri.getQueryParameter("bizType");
            }

            entrance = uri.getQueryParameter("entrance");
            String bizId = uri.getQueryParameter("bizId");

            return HermesAtmUtils.buildMsgExtScene(bizType, bizId, entrance);
        } else {
            String bizType = uri.getQueryParameter("bizType");
            if (!TextUtils.isEmpty(bizType)) {
                entrance = uri.getQueryParameter("entrance");
                String bizId = uri.getQueryParameter("bizId");
                return HermesAtmUtils.buildMsgExtScene(bizType, bizId, entrance);
            }
        }

        return null;
    }

    /**
     * Shows a non-cancelable dialog whose OK button dismisses it, removes the local conversation,
     * finishes the activity and reports the event.
     */
    public static void showTribeKickedOrDismissedDialog(Activity activity, String cId, String selfAliId) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCustomTitle(activity.getString(R.string.aliyw_tribe_not_in_tribe));
        dialog.setConfirmLabel(activity.getString(R.string.common_ok));
        dialog.setCancelable(false);
        dialog.setOnDialogClickListener((which) -> {
            dialog.dismiss();
            ImEngine.withAliId(selfAliId).getImConversationService().removeLocalConversation(cId, null);
            activity.finish();
            ImUtils.monitorUT("ImTribeKickedOrDismissedConfirmMonitor", new TrackMap("cId", cId).addMap("selfAliId", selfAliId));
        });
        dialog.show();
    }

    //region guide
    public static void checkShowNotesInformationGuide(Activity activity) {
        if (ImUtils.buyerApp()) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> checkShowNotesInformationGuideAfterDelay(activity));
    }

    /**
     * Runs its checks in order and shows the notes guide only when all pass: a live activity, not
     * a group conversation, the notes setting switch on, a profile menu item to anchor to, the
     * guide never closed by the user, and fewer than 3 earlier displays. Each display raises the
     * count, so it appears at most three times.
     */
    @VisibleForTesting
    public static void checkShowNotesInformationGuideAfterDelay(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (isTribe(activity)) {
            return;
        }

        if (!ImAbUtils.userProfileNotesSetting()) {
            return;
        }

        View viewForAnchor = activity.findViewById(R.id.menu_profile);
        if (viewForAnchor == null) {
            return;
        }

        if (hasCloseNotesInformationGuide()) {
            return;
        }

        if (getCloseNotesInformationGuideNum() >= 3) {
            return;
        }

        showNotesInformationGuide(activity, viewForAnchor, false);

        markCloseNotesInformationGuideNum();
    }

    /**
     * Shows the bubble under and to the right of the anchor, black or blue by isDarkStatus.
     * Tapping the content closes it and records that the user closed it, which stops later
     * displays. A bad window token, for example from an activity that has gone away, is ignored.
     */
    private static void showNotesInformationGuide(Activity activity, View view, boolean isDarkStatus) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_notes_information_guide, null, false);

        BubbleLayout bubbleLayout = new BubbleLayout(activity);
        if (isDarkStatus) {
            bubbleLayout.setBubbleColor(Color.BLACK);
        } else {
            bubbleLayout.setBubbleColor(Color.BLUE);
        }

        try {
            // The offset starts at -10 and, when the library cannot read the status bar height,
            // also subtracts the status bar height in dp. For example, 72 px at density 3 gives 24
            // dp and an offset of -34.
            int marginOffset = -10;
            int statusHeight = Util.getStatusHeight(activity);
            if (statusHeight == -1) {
                int statusBarHeight = DensityUtil.px2dip(activity, ScreenSizeUtil.getStatusBarHeight(activity));
                marginOffset = -10 - statusBarHeight;
            }

            BubbleDialog bubbleDialog = new BubbleDialog(activity).setBubbleContentView(contentView)
                    .setPosition(BubbleDialog.Position.BOTTOM, BubbleDialog.Position.RIGHT)
                    .setRelativeOffset(marginOffset)
                    .setBubbleLayout(bubbleLayout)
                    .setClickedView(view);

            contentView.setOnClickListener(v -> {
                bubbleDialog.dismiss();
                markHasCloseNotesInformationGuide();
            });

            bubbleDialog.show();

            GuidanceHelper.saveDisplayed(activity);
        } catch (WindowManager.BadTokenException e) {
            // ignore
        }
    }

    /**
     * Relies on the count having been loaded through getCloseNotesInformationGuideNum first. It
     * then increments the count and persists it.
     */
    private static void markCloseNotesInformationGuideNum() {
        sCloseNotesInformationGuideNum = sCloseNotesInformationGuideNum + 1;
        AppCacheSharedPreferences.putCacheInteger(SourcingBase.getInstance().getApplicationContext(), "numShowNotesInformationGuide", sCloseNotesInformationGuideNum);
    }

    /**
     * Loads from preferences when the cache is null or zero, and returns 0 when nothing was
     * stored.
     */
    public static int getCloseNotesInformationGuideNum() {
        if (sCloseNotesInformationGuideNum == null || sCloseNotesInformationGuideNum == 0) {
            sCloseNotesInformationGuideNum = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(), "numShowNotesInformationGuide", 0);
        }

        return sCloseNotesInformationGuideNum;
    }

    /**
     * Sets the cached flag and persists it, so the guide stays hidden in later sessions.
     */
    private static void markHasCloseNotesInformationGuide() {
        sHasCloseNotesInformationGuide = true;
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "hasCloseNotesInformationGuide", true);
    }

    /**
     * The flag is read once from preferences, defaults to false, and is then served from the
     * cache.
     */
    public static boolean hasCloseNotesInformationGuide() {
        if (sHasCloseNotesInformationGuide == null) {
            sHasCloseNotesInformationGuide = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "hasCloseNotesInformationGuide", false);
        }

        return sHasCloseNotesInformationGuide;
    }

    /**
     * Shows a white bubble below the voice chat item with the same status bar offset rule as the
     * notes guide. Tapping closes it. Only a successful show increments the caption guide counter
     * and marks the shared guide slot as used.
     */
    private static void showSellerVideoTransGuide(Activity activity, View view) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_meeting_caption_guide, null, false);
        try {
            int offset = -10;
            int statusHeight = Util.getStatusHeight(activity);
            if (statusHeight == -1) {
                int statusBarHeight = DensityUtil.px2dip(activity, ScreenSizeUtil.getStatusBarHeight(activity));
                offset = -10 - statusBarHeight;
            }

            BubbleLayout bubbleLayout = new BubbleLayout(activity);
            bubbleLayout.setBubbleColor(Color.WHITE);
            BubbleDialog dialog = new BubbleDialog(activity)
                    .setBubbleLayout(bubbleLayout)
                    .setBubbleContentView(contentView)
                    .setPosition(BubbleDialog.Position.BOTTOM)
                    .setRelativeOffset(offset)
                    .setTransParentBackground()
                    .setClickedView(view);

            contentView.setOnClickListener(v -> dialog.dismiss());

            dialog.show();

            markHasShowMeetingCaptionGuide();
            GuidanceHelper.saveDisplayed(activity);
        } catch (WindowManager.BadTokenException e) {
            //ignore
        }
    }

    /**
     * The counter is read from preferences once and cached, and the guide may show while it is
     * below 3.
     */
    public static boolean shouldShowMeetingCaptionGuide() {
        if (sShowMeetingCaptionGuideNum == null) {
            sShowMeetingCaptionGuideNum = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(), "showCaptionGuideCnt", 0);
        }

        return sShowMeetingCaptionGuideNum < 3;
    }

    /**
     * Increments the cached counter, starting from 0 if it was never loaded, and persists it under
     * the same key that shouldShowMeetingCaptionGuide reads.
     */
    private static void markHasShowMeetingCaptionGuide() {
        if (sShowMeetingCaptionGuideNum == null) {
            sShowMeetingCaptionGuideNum = 0;
        }

        sShowMeetingCaptionGuideNum = sShowMeetingCaptionGuideNum + 1;
        AppCacheSharedPreferences.putCacheInteger(SourcingBase.getInstance().getApplicationContext(), "showCaptionGuideCnt",
                sShowMeetingCaptionGuideNum);
    }
    //endregion

    @NonNull
    public static AutoMsgTipsResult getAutoMsgTipsKey(ImMessage message, boolean fromMine) {
        // Tries the tip sources in a fixed order and returns the first non-empty one: auto quote,
        // buyer auto-reply hint, seller auto reception, OKKI AI reach. Only the auto-reply hint
        // asks for the legal icon to be hidden. With no match, or a null message, the key is null.
        if (message == null) {
            return new AutoMsgTipsResult(null, false);
        }

        String autoQuoteTextKey = getAutoQuoteTextKey(message);
        if (!TextUtils.isEmpty(autoQuoteTextKey)) {
            return new AutoMsgTipsResult(autoQuoteTextKey, false);
        }

        String autoRcptBuyerDisplayText = getAutoReplyHintTextKey(message, fromMine);
        if (!TextUtils.isEmpty(autoRcptBuyerDisplayText)) {
            return new AutoMsgTipsResult(autoRcptBuyerDisplayText, true);
        }

        String autoReceptionTextKey = getAutoReceptionTextKey(message, fromMine);
        if (!TextUtils.isEmpty(autoReceptionTextKey)) {
            return new AutoMsgTipsResult(autoReceptionTextKey, false);
        }

        String okkiAiReachMsgKey = getOkkiAiReachMsgKey(message, fromMine);
        if (!TextUtils.isEmpty(okkiAiReachMsgKey)) {
            return new AutoMsgTipsResult(okkiAiReachMsgKey, false);
        }

        return new AutoMsgTipsResult(null, false);
    }

    /**
     * Returns the auto-quote tag key when the message's ext params mark it as an auto quote, and
     * null otherwise.
     */
    @Nullable
    public static String getAutoQuoteTextKey(ImMessage message) {
        if (message == null) {
            return null;
        }

        //自动询盘消息tips
        if (message.getMessageElement() != null
                && HermesAtmUtils.getExtraInfo(message) != null
                && HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getExtParams() != null
                && HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getExtParams().getAutoQuote()) {
            return "im_chat_msg_auto_quote_tag_text";
        }

        return null;
    }

    /**
     * Seller app only, and only for the seller's own messages that are OKKI AI reach messages.
     */
    @Nullable
    public static String getOkkiAiReachMsgKey(ImMessage imMessage, boolean fromMine) {
        if (imMessage == null) {
            return null;
        }

        if (!fromMine || ImUtils.buyerApp()) {
            return null;
        }

        if (isOkkiAiReachMsg(imMessage)) {
            return "chat_okkiAiReach_autoReplyTip";
        }

        return null;
    }

    /**
     * 自动回复消息判断，卖家自动接待的时候，给出接待提示
     */
    @Nullable
    public static String getAutoReceptionTextKey(ImMessage message, boolean fromMine) {
        if (message == null) {
            return null;
        }

        if (fromMine && ImUtils.sellerApp() && !ImUtils.isTribe(message.getConversationId()) && HermesUtils.isAIAutoReception(message)) {
            return "im_message_auto_reply";
        }

        return null;
    }


    /**
     * Buyer app only, and only for received messages. It returns the display text carried in the
     * message's ext params, and only when the user is in the exp_transfer bucket of the A/B test;
     * every other case gives null.
     */
    @Nullable
    public static String getAutoReplyHintTextKey(ImMessage message, boolean isFromMine) {
        if (message == null) {
            return null;
        }

        if (!ImUtils.buyerApp()) {
            return null;
        }

        // 买家创建的消息不需要提示 自动回复
        if (isFromMine) {
            return null;
        }

        String autoRcptBuyerDisplayText = null;
        if (message.getMessageElement() != null
                && HermesAtmUtils.getExtraInfo(message) != null
                && HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getExtParams() != null) {
            autoRcptBuyerDisplayText = HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getExtParams().getAutoRcptBuyerDisplayText();
        }

        if (TextUtils.isEmpty(autoRcptBuyerDisplayText)) {
            return null;
        }

        if (mAutoReplyHintBucket == null) {
            mAutoReplyHintBucket = ABTestInterface.getDp().getBucket("reception_transfer_manual_app_new");
            // 防止每次都去获取
            if (mAutoReplyHintBucket == null) {
                mAutoReplyHintBucket = "";
            }
        }

        // 中弹的实验才允许设置
        if ("exp_transfer".equals(mAutoReplyHintBucket)) {
            return autoRcptBuyerDisplayText;
        }

        return null;
    }

    /**
     * Reports an intent problem with page, biz type and uniqueFrom. When the intent has no data
     * string, the extras are rendered as a JSON-like text, for example {"a":"1","b":""} with null
     * values shown empty. The trailing comma is removed, and at least one exists because the
     * extras are non-empty.
     */
    public static void trackChatIntentArgsError(String utName, @NonNull Intent intent, String fromPage, String fromBizType, @Nullable TrackFrom trackFrom) {

        TrackMap trackMap = new TrackMap()
                .addMap(trackFrom);

        String schemeUrl = intent.getDataString();
        if (TextUtils.isEmpty(schemeUrl)) {
            Bundle extras = intent.getExtras();
            if (extras != null && !extras.isEmpty()) {
                StringBuilder schemeUrlBuilder = new StringBuilder("{");
                for (String key : extras.keySet()) {
                    Object valueObject = extras.get(key);
                    schemeUrlBuilder.append("\"").append(key).append("\":\"").append(valueObject != null ? valueObject : "").append("\",");
                }
                schemeUrlBuilder.deleteCharAt(schemeUrlBuilder.lastIndexOf(",")).append("}");
                schemeUrl = schemeUrlBuilder.toString();
            }
        }
        ImUtils.monitorUT(utName, trackMap
                .addMap("fromPage", fromPage)
                .addMap("fromBizType", fromBizType)
                .addMap("schemeUrl", schemeUrl)
                .addMap("uniqueFrom", HermesBizUtil.uniqueFrom(fromPage, fromBizType)));

    }

    /**
     * The callback is always called exactly once: with null for a wrong or finishing activity,
     * missing params, an empty product id or contact, an unresolved ali id or a "No" answer, and
     * with (productId, targetAliId) when the user confirms.
     */
    public static void showPostOrderAlertDialog(Activity activity, Bundle receiverBundle, @NonNull AFunc1<Pair<String, String>> callback) {
        if (!(activity instanceof ParentBaseActivity) || activity.isFinishing()) {
            callback.call(null);
            return;
        }

        ParentBaseActivity chatActivity = (ParentBaseActivity) activity;
        Object params = receiverBundle.get("params");

        if (!(params instanceof Map)) {
            callback.call(null);
            return;
        }

        Map paramsMap = (Map) params;
        final String productId = (String) paramsMap.get("productId");
        String email = (String) paramsMap.get("contactId");

        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(email)) {
            ApiTokenParam param = new ApiTokenParam().trackFrom(new TrackFrom("showPostOrder"));
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(email, param, new AFunc1<String>() {
                @Override
                public void call(final String targetAliId) {
                    if (TextUtils.isEmpty(targetAliId)) {
                        callback.call(null);
                        return;
                    }
                    // dialog should show on top activity
                    Activity topActivity = ActivityTraceHelper.getInstance().getTopActivity().get();
                    final Activity topOrCurrent = topActivity != null ? topActivity : chatActivity;
                    ConfirmDialog dialog = new ConfirmDialog(topOrCurrent);
                    dialog.setCustomTitle(chatActivity.getString(R.string.im_trade_process_order_draft));
                    dialog.setTextContent(chatActivity.getString(R.string.im_trade_process_order_alert_title));
                    dialog.setConfirmLabel(chatActivity.getString(R.string.common_yes));
                    dialog.setCancelLabel(chatActivity.getString(R.string.common_no));
                    dialog.setCancelable(false);

                    dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            // -1 is DialogInterface.BUTTON_POSITIVE. On confirm, a different top
                            // activity that is not the chat screen is finished before the callback
                            // is called.
                            if (which == -1) {
                                dialog.dismiss();
                                if (topActivity != null && !(topActivity instanceof ChattingActivityV2)) {
                                    topActivity.finish();
                                }
                                callback.call(new Pair<>(productId, targetAliId));

                                BusinessTrackInterface.getInstance().onClickEvent(chatActivity.getPageInfo(), "2020MC_InviteSellerStartOrder_Comfirm");
                            } else {
                                dialog.dismiss();
                                callback.call(null);
                                BusinessTrackInterface.getInstance().onClickEvent(chatActivity.getPageInfo(), "2020MC_InviteSellerStartOrder_Cancel");
                            }
                        }
                    });
                    dialog.show();
                    BusinessTrackInterface.getInstance().onExposureCustomEvent(chatActivity.getPageInfo(), "2020MC_InviteSellerStartOrder_Show", "600", null);
                }
            });

        } else {
            callback.call(null);
        }
    }

    /**
     * Opens the business card page for a result with request code 9934. Example: isVerify true and
     * isBusiLic false give showCompanyName=true and showCertifications=false. A non-activity
     * context throws in debug builds and is otherwise reported, returning false.
     */
    public static boolean jumpBusinessCardPageForResult(Context context, boolean isVerify, boolean isBusiLic) {
        if (context instanceof Activity) {
            Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, "enalibaba://business_card?showCompanyName=" + isVerify
                            + "&showEmailAddress=true&showCertifications=" + isBusiLic,
                    null, 9934);
        } else {
            if (debugEnv()) {
                throw new IllegalArgumentException("Context must be activity");
            }

            ImUtils.monitorUT("ImJumpBusinessCardPageMonitor", new TrackMap("error", "ContextMustBeActivity"));
            return false;
        }

        return true;
    }

    /**
     * Asks for confirmation before turning logistics recommendations off for the target. On
     * confirm a loading dialog is shown while the request runs. Success shows the unsubscribed
     * toast, and an error only closes the loading dialog, except code "5003", which shows the same
     * toast. The monitor event fires each time the dialog is shown.
     */
    public static void unsubscribeRecommendMsg(Activity activity, final String targetAliId, TrackPageInfo pageInfo) {
        if (activity == null) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setConfirmLabel(activity.getString(R.string.messenger_group_bigdataflowok));
        dialog.setCancelLabel(activity.getString(R.string.messenger_group_bigdataflowcancel));
        dialog.setCustomTitle(activity.getString(R.string.chat_tips_logistics_recommend_confirm_title));
        dialog.setTextContent(activity.getString(R.string.chat_tips_logistics_recommend_confirm));
        dialog.setOnDialogClickListener((which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "2020MC_Freightos_Unsubscribe_Comfirm_Click");
                if (activity instanceof ParentBaseActivity) {
                    ((ParentBaseActivity) activity).showDialogLoading();
                }
                new BizMtopMsgApi().setLogisticsRecommendSubscribeStatus(false, targetAliId, new BizMtopMsgApi.HttpResultListener<Void>() {
                    @Override
                    public void success(Void result) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        if (activity instanceof ParentBaseActivity) {
                            ((ParentBaseActivity) activity).dismissDialogLoading();
                        }
                        ToastUtil.showToastMessage(activity, R.string.chat_tips_logistics_recommend_unsubscribed);
                    }

                    @Override
                    public void error(String errorCode, String errorMsg) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        if (activity instanceof ParentBaseActivity) {
                            ((ParentBaseActivity) activity).dismissDialogLoading();
                        }
                        if ("5003".equals(errorCode)) {
                            ToastUtil.showToastMessage(activity, R.string.chat_tips_logistics_recommend_unsubscribed);
                        }
                    }
                });
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "2020MC_Freightos_Unsubscribe_Cancel_Click");
            }
        });
        dialog.show();
        ImUtils.monitorUT("UnsubscribeRecommendMsgMonitorV865", new TrackMap("targetAliId", targetAliId));
    }
}
