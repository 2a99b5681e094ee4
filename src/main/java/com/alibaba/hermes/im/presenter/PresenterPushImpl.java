/*
 * Turns incoming IM message pushes for the signed-in account into local system notifications and
 * also posts and clears fixed-id "reply" notifications. onResume registers one push listener per
 * instance and onDestroy removes it; each pushed message then runs through
 * checkAndShowNotification, which applies page, settings, mute, duplicate, blacklist and
 * auto-quote filters before picking notification text. The text comes from an inquiry dispatch
 * card template, an async business-card lookup, an async translation, or the raw message content,
 * and every path ends in displayNotification. displayNotification builds a PushMessage, hands it
 * to PushCenter and, if shown, sends exposure and monitor tracking. The instance keeps the
 * registered listener and its account, the NotificationManager, and lazily cached tracking info
 * and an A/B bucket.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Build;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.ActivityImNotification;
import com.alibaba.hermes.im.businesssupport.AutoQuoteBusiness;
import com.alibaba.hermes.im.control.translate.BuyerTranslateAutoOpenHelper;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.conversation.LoadRecommendActionsFlow;
import com.alibaba.hermes.im.conversation.ParseMessageFlow;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.notification.ImNotificationController;
import android.alibaba.hermes.im.push.ImNotificationDisplayer;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.translate.InputTranslateInfo;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import com.alibaba.im.common.model.translate.TranslateSource;
import android.alibaba.im.common.model.translate.TranslatedItem;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;
import android.alibaba.hermes.im.presenter.BaseTranslatePresenter;

import java.util.Map;

/**
 * Holds per-instance state only; each instance registers its own push listener, so callers should
 * pair onResume with onDestroy on the same instance.
 */
public class PresenterPushImpl implements PresenterPush {

    private static final String TAG = "PresenterPush";
    //2020MC_Push_Show
    private static final String TRACK_SHOW = "2020MC_Push_Show";
    //2020MC_Push_Show_Monitor
    private static final String TRACK_SHOW_MONITOR = "2020MC_Push_Show_Monitor";

    /**
     * Non-null exactly while a listener is registered; onResume uses it as the "already
     * registered" guard and onDestroy clears it.
     */
    private ImPushListener<ImMessage> mImPushListener;

    // The account the listener was registered for, so that onDestroy unregisters it there.
    private String mRegisteredAliId;

    /**
     * Looked up once from the application context, so the instance is not tied to an activity;
     * notification calls still check it for null before use.
     */
    private final NotificationManager mNotificationManager;

    /**
     * Created on first use by getPageTrackInfo and reused for every exposure event.
     */
    private PageTrackInfo mPageTrackInfo;

    /**
     * One of two values from TranslateUtil.shouldTranslatePushMessage that send a push through
     * translation; the translated text is shown as is.
     */
    private static final String TRANSLATE_BUCKET_TEST1 = "exp";
    /**
     * Second translation value; the translated text is shown after the im_push_translate_header
     * string.
     */
    private static final String TRANSLATE_BUCKET_TEST2 = "exp_prefix";

    /**
     * Cached A/B bucket: null means not fetched yet, and an empty string is stored when the lookup
     * returns null, so the lookup runs at most once per instance.
     */
    private String mSystemMessageReduceNoticeBucket;

    private static final String AUTO_RECEIVE_TRANSLATION_SCENE = "autoReceiveTranslation";

    /**
     * Only the notification service is fetched here; no listener is registered until onResume.
     */
    public PresenterPushImpl() {
        mNotificationManager = (NotificationManager) SourcingBase.getInstance().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the account captured at registration, not the current one, so a later
        // account switch still removes the right listener; clearing the field lets the next
        // onResume register again.
        if (mImPushListener != null) {
            ImEngine.withAliId(mRegisteredAliId).getLoginService().unregisterMessagePushListener(mImPushListener);
            mImPushListener = null;
        }
    }

    @Override
    public void onResume() {
        // Makes onResume idempotent: repeated resumes without onDestroy keep the first listener
        // and its account.
        if (mImPushListener != null) {
            return;
        }
        // The account id is captured once and closed over by the listener, so all later pushes are
        // checked and tracked against this account.
        final String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        mRegisteredAliId = selfAliId;
        mImPushListener = new ImPushListener<ImMessage>() {
            @Override
            public void onPush(ImMessage message) {
                // Notification handling runs first with the tracking source "normal"; the
                // translate auto-open trigger runs for every pushed message regardless of whether
                // a notification is shown.
                checkAndShowNotification(message, selfAliId, "normal");
                BuyerTranslateAutoOpenHelper.triggerForOldBuyerOnMessageReceive(SourcingBase.getInstance().getApplicationContext(), selfAliId, message);
            }

            @Override
            public void logout() {
                // On logout only the reply notifications with the fixed id are removed; the
                // listener itself stays registered until onDestroy.
                cleanNotification();
            }
        };
        ImEngine.withAliId(selfAliId).getLoginService().registerMessagePushListener(mImPushListener);
    }

    /**
     * Entry point for a single pushed message; public so other callers can pass their own from
     * tag, which later appears in tracking as the receive channel.
     */
    public void checkAndShowNotification(ImMessage message, String selfAliId, String from) {
        if (null == message) {
            return;
        }
        // Only PaasImMessage instances are handled; anything else is reported to monitoring and
        // dropped before any notification or preload work.
        if (!(message instanceof PaasImMessage)) {
            ImUtils.monitorUT("PresenterPushMonitorV56", new TrackMap("case", "NotPaasImMessage"));
            return;
        }

        boolean selfSend = ImUtils.messageSentByMySelf(message, selfAliId);
        final String cid = message.getConversationId();
        // A null conversation id is never treated as the open chat, so such a message is not
        // suppressed by the current-chat check.
        boolean currentChatting = cid != null && cid.equals(ActivityAtmBase.getCurrentChattingCid());
        if (ImLog.debug()) {
            ImLog.dPush(TAG, "checkAndShowNotification. msgId=" + message.getId()
                            + ",selfSend=" + selfSend
                            + ",currentChatting=" + currentChatting);
        }

        // This bucket event is sent for every accepted message before any filter runs, so its
        // count includes messages that are later not shown.
        ImUtils.monitorUT("ASCInAppNotificationBucket", new TrackMap("background", ImUtils.foreground() ? "false" : "true")
                .addMap("inChattingPage", ImNotificationController.stayInNoNotificationPage())
                .addMap("from", from)
                .addMap("msgId", message.getId())
                .addMap("strategy2", ImNotificationController.getBucketV3()));

        final ImUser author = message.getAuthor();

        // All four checks must pass: not sent by this account, current page allows it, IM
        // notifications enabled in settings, and not a video control message; only then is the
        // conversation's mute state queried asynchronously.
        if (!selfSend && canNotifyInCurrentPage(currentChatting) && HermesManager.getImSettingsConfig().isImNotifyStatus() && !HermesUtils.isVideoControlMsg(message)) {
            ImEngine.withAliId(selfAliId).getImConversationService().isMute(cid, new ImCallback<Boolean>() {
                @Override
                public void onSuccess(@Nullable Boolean aBoolean) {
                    // Only an explicit false shows the notification and an explicit true
                    // suppresses it; a null result or an error both fall through to showing, so an
                    // unknown mute state never hides a message.
                    if (null != aBoolean) {
                        if (!aBoolean) {
                            showNotificationImMessage(message, selfAliId, from);
                        } else {
                            if (ImLog.debug()) {
                                ImLog.ePush(TAG, "checkAndShowNotification mute! cId=" + cid);
                            }
                        }
                    } else {
                        showNotificationImMessage(message, selfAliId, from);
                    }
                }

                @Override
                public void onError(Throwable e, String aString) {
                    showNotificationImMessage(message, selfAliId, from);
                }
            });
        }
        // Independent of the notification branch: conversation preloading still runs when
        // notifications are off or the chat is muted, provided the message is from someone else,
        // in another chat, and preloading is enabled.
        if (!selfSend && !currentChatting && null != author && ChatPerformanceManager.getInstance().isOpenChatPreLoad()) {
            String authorId = author.getLoginId();
            String aliId = author.getAliId();
            // Preload needs at least one sender id; ParseMessageFlow gets both ids, either of
            // which may be empty.
            if (!TextUtils.isEmpty(aliId) || !TextUtils.isEmpty(authorId)) {
                // The conversation lookup result is passed straight to ParseMessageFlow as the
                // callback receives it, with the sender ids captured above.
                ImEngine.withAliId(selfAliId).getImConversationService().getConversation(message.getConversationId(), (conversation, e) -> new ParseMessageFlow(message, aliId, authorId, true, conversation).handle(null), new TrackFrom("PresenterPushPreLoad"));
            }
            // Recommended actions are loaded only by ali id, so a sender known only by login id
            // gets the message preload but not this one.
            if (!TextUtils.isEmpty(aliId)) {
                new LoadRecommendActionsFlow(aliId).handle(null);
            }
        }
    }

    /**
     * Suppresses the notification only when the conversation is found locally and its auto-quote
     * status is exactly "IN_PROCESS"; a missing message, account, conversation id or local
     * conversation all return false, letting the notification through.
     */
    private boolean isFilterByAutoQuoteRule(ImMessage message, String selfAliId) {
        if (null == message || TextUtils.isEmpty(selfAliId)) {
            return false;
        }
        String conversationId = message.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // findConversation returns its result directly, so this check runs synchronously on the
        // caller's thread.
        ImConversation imConversation = ImEngine.withAliId(selfAliId).getImConversationService().findConversation(conversationId);
        if (null == imConversation) {
            return false;
        }
        String autoQuoteStatus = AutoQuoteBusiness.getConvExtensionAutoQuoteStatus(imConversation);
        return "IN_PROCESS".equals(autoQuoteStatus);
    }

    /**
     * Returns notification text rather than a boolean: for a card-style message with a content
     * resource key and non-empty params, the resource string's "{{name}}" placeholder is filled
     * with params entry "0"; every other case returns null.
     */
    private CharSequence isInquiryDispatchCard(Context context, ImMessage message) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        if (extraInfo != null && extraInfo.getBasicMessageInfo().isCardStyle()) {
            if (TextUtils.isEmpty(extraInfo.getMessageDisplayInfo().getContentMcmsKey()) || extraInfo.getMessageDisplayInfo().getContentMcmsParams() == null || extraInfo.getMessageDisplayInfo().getContentMcmsParams().isEmpty()) {
                return null;
            }

            final String mcmsContent = MessageUtils.getResString(context, extraInfo.getMessageDisplayInfo().getContentMcmsKey());
            // Example: a template "{{name}} sent a request" with params {"0": "Tom"} gives "Tom
            // sent a request"; a template without the placeholder returns null, so the caller
            // falls back to normal content.
            int index = mcmsContent.indexOf("{{name}}");
            if (index >= 0) {
                return mcmsContent.replace("{{name}}",
                        extraInfo.getMessageDisplayInfo().getContentMcmsParams().get("0"));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The filters run in a fixed order: already shown by checkMsgShowedByAgoo, system message on
     * the blacklist, then auto-quote in progress; any hit ends processing without a notification.
     */
    private void showNotificationImMessage(ImMessage message, String selfAliId, String from) {
        if (PushCenter.getInstance().checkMsgShowedByAgoo(message.getId())) {
            return;
        }
        if (isFilterWhenSysMsgInNotificationBlackList(message)) {
            return;
        }
        if (isFilterByAutoQuoteRule(message, selfAliId)) {
            return;
        }
        Context context = SourcingBase.getInstance().getApplicationContext();
        CharSequence inquiryDispatchCard = isInquiryDispatchCard(context, message);
        // Dispatch card text takes priority and skips both the business-card lookup and
        // translation, with no translate bucket in tracking.
        if (!TextUtils.isEmpty(inquiryDispatchCard)) {
            if (ImLog.debug()) {
                ImLog.dPush(TAG, "showNotificationImMessage. InquiryDispatchCard");
            }
            displayNotification(context, message, inquiryDispatchCard.toString(), selfAliId, from, null);
        } else {
            String content = message.getMessageElement().content();
            // Business cards fetch their text asynchronously, except card type 12, which continues
            // to translation and display like ordinary content.
            if (BusinessCardUtil.isBusinessCard(message) && BusinessCardUtil.getBusinessCardType(message) != 12) {
                // 名片卡片类型msg弹窗前需要异步拉取描述, Type=12 单独处理
                displayNotificationByAsyncGetCardContent(context, message, content, selfAliId, from);
                return;
            }

            // The returned string both selects the translation path and is passed to tracking as
            // the translate bucket, so even non-translating values are recorded.
            final String translateResult = TranslateUtil.shouldTranslatePushMessage(message, content, selfAliId);
            // Only the two experiment values translate; any other value, including null, shows the
            // original content immediately.
            if (TRANSLATE_BUCKET_TEST1.equals(translateResult) || TRANSLATE_BUCKET_TEST2.equals(translateResult)) {
                handleTranslation(message, selfAliId, from, content, translateResult);
            } else {
                displayNotification(context, message, content, selfAliId, from, translateResult);
            }
        }
    }

    /**
     * The source language is taken from the message's own input-translate info when present;
     * otherwise it is detected over the network before comparing with the target language.
     */
    private void handleTranslation(ImMessage message, String selfAliId, String from, String content, String translateResult) {
        final Context context = SourcingBase.getInstance().getApplicationContext();
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        InputTranslateInfo inputTranslateInfo = TranslateUtil.parseInputTranslateInfoToLang(extraInfo.getBasicMessageInfo().getExtParams().getInputTranslateInfo());
        if (inputTranslateInfo != null && !TextUtils.isEmpty(inputTranslateInfo.tLang)) {
            compareTranslation(message, selfAliId, from, context, content, inputTranslateInfo.tLang, translateResult);
        } else {
            // Detection runs off the calling thread; missing result fields and errors both fall
            // back to showing the untranslated content, so a failed detection still produces a
            // notification.
            Async.on(() -> BizTranslation.getInstance().translateDetect(content))
                    .success(translateDetectData -> {
                        if (translateDetectData != null && translateDetectData.result != null && translateDetectData.result.recognizedLanguage != null) {
                            compareTranslation(message, selfAliId, from, context, content, translateDetectData.result.recognizedLanguage, translateResult);
                        } else {
                            displayNotification(context, message, content, selfAliId, from, translateResult);
                        }
                    }).error(e -> {
                        displayNotification(context, message, content, selfAliId, from, translateResult);
                        ImUtils.monitorUT("ImPushTranslateDetectError", new TrackMap("selfAliId", selfAliId)
                                .addMap("msgContent", content)
                                .addMap("translateBucket", translateResult)
                                .addMap("msgId", message.getId())
                                .addMap("trackFrom", from)
                                .addMap("error", e.getMessage()));
                    }).fireNetworkAsync();
        }
    }

    /**
     * Translates only when the account's receive-translation target language is set and differs
     * from the source language; for example source "es" with target "en" translates, while "en" to
     * "en" or a null target shows the original content.
     */
    public void compareTranslation(ImMessage message, String selfAliId, String from, Context context,
                                   String content, String fromLanguageCode, String translateResult) {
        String manualTranslateLanguageCode = TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager()
                .getReceiveTranslateTargetLang().getLanguageCode();
        if (null != manualTranslateLanguageCode && !manualTranslateLanguageCode.equals(fromLanguageCode)) {
            translatePushTask(message, selfAliId, from, manualTranslateLanguageCode, translateResult);
        } else {
            displayNotification(context, message, content, selfAliId, from, translateResult);
        }
    }

    /**
     * Translates one message in the background and always ends in a notification: translated text
     * on success, original content on failure.
     */
    private void translatePushTask(ImMessage message, String selfAliId, String from, final String manualTranslateLanguageCode, String translateResult) {
        final String senderId = message.getSenderId();
        // The same map is shared by the success and error callbacks and gains more fields along
        // the way, so both outcomes are reported under "ImAppPushTranslated" with the common
        // fields.
        final TrackMap trackMap = new TrackMap("selfAliId", selfAliId)
                .addMap("senderId", senderId)
                .addMap("trackFrom", from)
                .addMap("translateBucket", translateResult)
                .addMap("msgId", message.getId())
                .addMap("targetLang", manualTranslateLanguageCode);
        // elapsedRealtime is monotonic, so the reported timeCost is not affected by wall-clock
        // changes during the request.
        final long translateRpcStartTime = SystemClock
                .elapsedRealtime();

        Async.on(() -> {
            String originContent = message.getMessageElement().content();

            // In group conversations the content may contain @ mentions, so the at-wrapped form is
            // translated when one is produced; an empty result keeps the plain content.
            if (ImUtils.isTribe(message.getConversationId())) {
                // message may include @protocol
                String atWrappedContent = BaseTranslatePresenter.wrapAtForTranslate(selfAliId, message.getMessageElement());
                if (!TextUtils.isEmpty(atWrappedContent)) {
                    originContent = atWrappedContent;
                }
            }

            // For Smile
            String wrappedTranslationContent = TranslateUtil.wrapSmileyForTranslate(originContent, 1).getContent();
            // The source carries a numeric message id, the smiley-wrapped text to translate and
            // the unwrapped original content, plus both account ids set below.
            TranslateSource translateSource = new TranslateSource(TranslateUtil.convertToDigitsMessageId(message), wrappedTranslationContent, message.getMessageElement().content());
            translateSource.selfAliId = selfAliId;
            translateSource.targetAliId = senderId;
            final TranslatedItem translatedItem = BizTranslation.getInstance().batchTranslate(translateSource, manualTranslateLanguageCode, "autoReceiveTranslation");
            // An empty translation is turned into an exception so that it goes through the error
            // callback and the original text is shown instead of an empty notification.
            if (TextUtils.isEmpty(translatedItem.translateText)) {
                throw new MtopException("translateResult empty " + translatedItem.traceId);
            }
            TranslateResultWrapper translateResultWrapper = new TranslateResultWrapper(translatedItem);
            translateResultWrapper.setToLangCode(manualTranslateLanguageCode);
            return translateResultWrapper;
        }).success(translateResultWrapper -> {
                    TranslatedItem translatedItem = translateResultWrapper.getTranslatedItem();
                    // Wrapped protocol markers may be stripped depending on an A/B setting; the
                    // cleaned text replaces the item's text and the removal is flagged in
                    // tracking.
                    String translateText = TranslateUtil.removeWrappedProtocolIfNeededByAb(translatedItem.translateText);
                    if (!TextUtils.equals(translateText, translatedItem.translateText)) {
                        translatedItem.translateText = translateText;
                        trackMap.addMap("removedWrappedProtocol", true);
                    }
                    Context context = SourcingBase.getInstance().getApplicationContext();
                    // The "exp_prefix" bucket prepends the header resource to the translated text;
                    // "exp" shows the translation alone.
                    String pushContent = TRANSLATE_BUCKET_TEST2.equals(translateResult)
                            ? context.getResources().getString(R.string.im_push_translate_header) + translateText
                            : translateText;
                    displayNotification(context, message, pushContent, selfAliId, from, translateResult);
                    // When the flag is on, the translation is written into both the in-memory and
                    // database message state, after the notification has been requested.
                    boolean enableCache = ImBizAbUtils.enableCacheBuyerPushTranslatedOrange();
                    if (enableCache) {
                        TranslateUtil.updateMemoryMessageTranslateState(selfAliId, message, translatedItem);
                        TranslateUtil.updateDatabaseMessageTranslateState(selfAliId, message, translatedItem);
                    }
                    ImUtils.monitorUT("ImAppPushTranslated", trackMap.addMap("traceId", translatedItem.traceId)
                            .addMap("enableCache", enableCache)
                            .addMap("timeCost", SystemClock.elapsedRealtime() - translateRpcStartTime)
                            .addMap("translationEngine", translatedItem.translationEngine)
                            .addMap("resultFromCode", translatedItem.sourceLanguage)
                            .addMap("resultToCode", translatedItem.targetLanguage)
                            .addMap("resultText", translatedItem.translateText));
                })
                .error(e -> {
                    // On failure the notification uses the message's raw content, not the at- or
                    // smiley-wrapped text, and tracking records success 0 with the error and
                    // elapsed time.
                    displayNotification(SourcingBase.getInstance().getApplicationContext(), message, message.getMessageElement().content(), selfAliId, from, translateResult);
                    final long rpcTimeCost = SystemClock
                            .elapsedRealtime() - translateRpcStartTime;
                    ImUtils.monitorUT("ImAppPushTranslated", trackMap.addMap("success", 0)
                            .addMap("error", e.getMessage())
                            .addMap("timeCost", rpcTimeCost));
                }).fireNetworkAsync();
    }

    /**
     * Shows a business-card message using text fetched from the server; in the conversation page
     * the fetch is skipped and the default text is used.
     */
    private void displayNotificationByAsyncGetCardContent(Context context, ImMessage message, String content, String selfAliId, String from) {
        // 如果在会话页，不尝试获取BCARD卡片内容了，直接走兜底文案展示
        if (ImNotificationController.stayInConversationPage()) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "showCardNotificationMessage. stayInConversationPage ,self=" + selfAliId);
            }
            displayNotificationDefault(context, message, selfAliId, from);
            return;
        }

        // The fetch runs on the network queue; an empty result and a failure both fall back to the
        // default text, so a card message still produces a notification.
        Async.on(() -> BizChat.getInstance().getBusinessCardMessage(selfAliId, content))
                .success(businessCardNotificationContent -> {
                    if (null != businessCardNotificationContent && !TextUtils.isEmpty(businessCardNotificationContent.content)) {
                        // A non-empty tag from the response replaces from as the tracking source
                        // for this notification.
                        if (!TextUtils.isEmpty(businessCardNotificationContent.tag)) {
                            displayNotification(context, message, businessCardNotificationContent.content, selfAliId, businessCardNotificationContent.tag, null);
                        } else {
                            displayNotification(context, message, businessCardNotificationContent.content, selfAliId, from, null);
                        }

                        if (ImLog.debug()) {
                            ImLog.ePush(TAG, "showCardNotificationMessage. pushContent=" + businessCardNotificationContent.content
                                    + ",self=" + selfAliId + ",trackTag=" + businessCardNotificationContent.tag);
                        }
                    } else {
                        // 如果接口返回内容为空执行本地方案展示推送数据
                        displayNotificationDefault(context, message, selfAliId, from);
                    }
                }).error(e -> {
                    if (ImLog.debug()) {
                        ImLog.ePush(TAG, "showCardNotificationMessage. result error. self=" + selfAliId + ",error=" + e.getMessage());
                    }
                    // 如果接口请求失败执行本地方案展示推送数据
                    displayNotificationDefault(context, message, selfAliId, from);
                    ImUtils.monitorUT("ImPushGetBusinessCardMessageError", new TrackMap("selfAliId", selfAliId)
                            .addMap("msgContent", content)
                            .addMap("trackFrom", from)
                            .addMap("error", e.getMessage()));
                }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Fallback text is the fixed im_notification_display_content_default resource, shown without
     * any translate bucket.
     */
    private void displayNotificationDefault(Context context, ImMessage message, String selfAliId, String from) {
        String defaultContent = context.getResources().getString(R.string.im_notification_display_content_default);
        displayNotification(context, message, defaultContent, selfAliId, from, null);
    }

    /**
     * Adds message id, send time in milliseconds and sender login id to the push extras; a missing
     * author gives an empty sender id, and a null message or push message is returned unchanged.
     */
    private PushMessage appendImArgs(PushMessage pushMessage, ImMessage message) {
        if (null == pushMessage || null == message) {
            return pushMessage;
        }
        pushMessage.addImPushExtra("messageId", message.getId());
        pushMessage.addImPushExtra("sendTime", String.valueOf(message.getSendTimeInMillisecond()));
        final String senderId = message.getAuthor() != null ? message.getAuthor().getLoginId() : "";
        pushMessage.addImPushExtra("senderId", senderId);
        return pushMessage;
    }

    /**
     * The duplicate check is repeated here because the translation and business-card paths reach
     * this method asynchronously, and the message may have been shown in between.
     */
    private void displayNotification(Context context, ImMessage message, String pushContent, String selfAliId, String from, String translateResult) {
        if (PushCenter.getInstance().checkMsgShowedByAgoo(message.getId())) {
            if (ImLog.debug()) {
                ImLog.ePush(TAG, "displayNotification ShowedByAgoo. pushContent=" + pushContent + ",self=" + selfAliId);
            }
            return;
        }
        if (ImLog.debug()) {
            ImLog.dPush(TAG, "displayNotification. pushContent=" + pushContent + ",self=" + selfAliId);
        }

        // For video messages and card type 12 the text is first replaced via
        // getVideoOrFilePushOptContent; the message-scene resource override is applied after that,
        // so a scene string wins over both.
        pushContent = shouldOptPushContent(message) ? getVideoOrFilePushOptContent(message, pushContent) : pushContent;
        ImNotificationDisplayer.buildPushMessage(message, selfAliId, compatPushContentByMessageScene(message, pushContent), null, new ImCallback<PushMessage>() {
            @Override
            public void onSuccess(@Nullable PushMessage pushMessage) {
                pushMessage = appendImArgs(pushMessage, message);
                // Exposure tracking is sent only when PushCenter reports that it actually
                // displayed the notification on the "ali_trade_manager" channel.
                if (PushCenter.getInstance().displayNotification(context, pushMessage, "ali_trade_manager")) {
                    trackMCPushMessageShow(message, selfAliId, from, translateResult, pushMessage);
                }
            }

            @Override
            public void onError(Throwable e, String msg) {

            }
        });
    }

    @NonNull
    public static String getVideoOrFilePushOptContent(ImMessage message, String pushContent) {
        boolean isVideoType = message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_VIDEO;
        if (!isVideoType) {
            pushContent = formatFileContent(SourcingBase.getInstance().getApplicationContext(), message, R.string.messenger_chatlist_file_new);
        }
        return pushContent;
    }

    /**
     * If the template contains "{{0}}", it is replaced with the "name" field of the message's
     * original "params" JSON object, or with an empty string when any part is missing; for example
     * "New file: {{0}}" with name "a.mp4" gives "New file: a.mp4".
     */
    public static String formatFileContent(Context context, ImMessage message, @StringRes int resId) {
        String pushContentTemplate = context.getString(resId);
        String name = null;
        if (pushContentTemplate.contains("{{0}}")) {
            Map<String, Object> originalData = message.getOriginalData();
            if (null != originalData) {
                Object params = originalData.get("params");
                if (params instanceof JSONObject) {
                    name = ((JSONObject) params).getString("name");
                }
            }
            pushContentTemplate = pushContentTemplate.replace("{{0}}", name == null ? "" : name);
        }
        return pushContentTemplate;
    }

    /**
     * The seller app never replaces the text; otherwise video messages and card type 12 do.
     */
    public static boolean shouldOptPushContent(ImMessage message) {
        if (ImUtils.sellerApp()) {
            return false;
        }
        boolean isVideoType = message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_VIDEO;
        boolean isSmallVideo = message.getMessageElement().getCardType() == 12;
        return isVideoType || isSmallVideo;
    }

    /**
     * Not in a no-notification page returns true; in the conversation page returns true; in
     * another such page it returns false when no chat is open or this message's chat is open, and
     * true when a different chat is open.
     */
    private boolean canNotifyInCurrentPage(boolean currentChatting) {
        if (ImNotificationController.stayInNoNotificationPage()) {
            if (ImNotificationController.stayInConversationPage()) {
                return true;
            } else if (TextUtils.isEmpty(ActivityAtmBase.getCurrentChattingCid())
                    || currentChatting) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the text by message scene: first a string resource named "im_msg_push_content_app_"
     * plus the scene, then, for bizType 9999 with scene "1000003" or "1000004", the chatting
     * item's resource content; otherwise the given text is kept.
     */
    private String compatPushContentByMessageScene(ImMessage message, String pushContent) {
        if (message != null
                && message.getMessageElement() != null) {
            IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
            if (extraInfo == null) {
                return pushContent;
            }

            String bizSubType = extraInfo.getBasicMessageInfo()
                    .getMessageScene();
            if (TextUtils.isEmpty(bizSubType)) {
                return pushContent;
            }

            final String resKey = "im_msg_push_content_app_" + bizSubType;
            String str = MessageUtils.getResString(SourcingBase.getInstance()
                    .getApplicationContext(), resKey);
            // A result equal to the key itself is treated as "no such resource", so only a real
            // string replaces the content.
            if (!TextUtils.isEmpty(str) && !resKey.equals(str)) {
                return str;
            }


            if (extraInfo.getBasicMessageInfo().getBizType() == 9999L
                    && ("1000003".equals(bizSubType) || "1000004".equals(bizSubType))) {
                CharSequence content = AbsIcbuChattingItem.getResContent(SourcingBase.getInstance()
                        .getApplicationContext(), extraInfo);
                CharSequence charSequence = content;
                if (!TextUtils.isEmpty(charSequence)) {
                    return content.toString();
                }
            }
        }
        return pushContent;
    }

    /**
     * Posts the fixed "Reply Success!" text; callers supply the tag that distinguishes this
     * notification from others with the same id.
     */
    public void showReplyNotification(String notifyTag, String cid, String cName, String selfAliId) {
        showReplyNotification(notifyTag, cid, cName, "Reply Success!", selfAliId);
    }

    /**
     * Same as the success variant but with the fixed "Reply Failed!" text.
     */
    public void showReplyFailedNotification(String notifyTag, String cid, String cName, String selfAliId) {
        showReplyNotification(notifyTag, cid, cName, "Reply Failed!", selfAliId);
    }

    /**
     * Tapping opens ActivityImNotification with type 2, the conversation id, its name and the
     * account, wrapped in an analytics PendingIntent.
     */
    private void showReplyNotification(String notifyTag, String cid, String cName, String notice, String selfAliId) {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(SourcingBase.getInstance().getApplicationContext(), ActivityImNotification.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("key_type", 2);
        notificationIntent.putExtra("key_id", cid);
        notificationIntent.putExtra("key_name", cName);
        notificationIntent.putExtra("key_aliId", selfAliId);
        // identityHashCode depends on the String object, not its value, so equal conversation ids
        // held in different String instances can give different action ids.
        final String analyticActionId = "atm" + System.identityHashCode(cid);
        PendingIntent notificationPendingIntent = PushTrackUtils.buildAnalyticPendingIntent(SourcingBase.getInstance().getApplicationContext(), notificationIntent, "atm", analyticActionId);
        NotificationBuilder builder
                = new NotificationBuilder(SourcingBase.getInstance().getApplicationContext(), "Messenger", notice);
        // The fixed id is shared with cleanNotification; the tag keeps reply notifications for
        // different conversations from replacing each other.
        builder.setId(-1311208932)
                .setPendingIntent(notificationPendingIntent)
                .setChannelId("ali_trade_manager")
                .setNotifyTag(notifyTag);
        PushTrackUtils.track(analyticActionId, PushTrackUtils.TRACK_ACTION_DISPLAY, "atm");
        // The notification is built asynchronously and posted with the builder's tag and id, so
        // the display track event is sent before it is posted.
        builder.buildAsync(notification -> notifyNotification(notification, builder.getNotifyTag(), builder.getId()));
    }

    /**
     * Removes the untagged notification with the fixed reply id and, on Android M and later, every
     * active tagged notification with that id; any exception from the manager is dropped here.
     */
    public void cleanNotification() {
        final NotificationManager notificationManager = mNotificationManager;
        if (null != notificationManager) {
            try {
                notificationManager.cancel(-1311208932);
                // Reply notifications are posted with a tag, which cancel(id) does not match.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // getActiveNotifications exists only from API 23, which is why the tagged
                    // cleanup is guarded by the version check.
                    for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
                        if (sbn.getId() == -1311208932) {
                            notificationManager.cancel(sbn.getTag(), sbn.getId());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * An empty tag posts by id alone; with a tag, the tag and id together identify the
     * notification, so the same id can be used for several notifications.
     */
    public void notifyNotification(Notification notification, String notifyTag, int id) {
        final NotificationManager notificationManager = mNotificationManager;
        if (null != notificationManager) {
            if (TextUtils.isEmpty(notifyTag)) {
                notificationManager.notify(id, notification);
            } else {
                notificationManager.notify(notifyTag, id, notification);
            }
        }
    }

    /**
     * Untagged variant: a new notification with the same id replaces the previous one.
     */
    public void notifyNotification(Notification notification, int id) {
        notifyNotification(notification, null, id);
    }

    /**
     * Sends one map to both business exposure tracking and custom monitoring; a null push message
     * means nothing was built, so nothing is tracked.
     */
    private void trackMCPushMessageShow(ImMessage message, String selfAliId, String from, String translateResult, PushMessage pm) {
        if (null == pm) {
            return;
        }
        TrackMap trackMap = new TrackMap("messageId", message.getId())
                // 消息端上时间
                .addMap("sendTime", message.getSendTimeInMillisecond())
                // 推送展示时间
                .addMap("showTime", System.currentTimeMillis())
                // 单聊
                .addMap("bizType", "single")
                // 当前登录着的alid
                .addMap("selfAliId", selfAliId)
                // 发送者alid
                .addMap("senderAliId", message.getAuthor() != null ? message.getAuthor().getAliId() : "")
                // 接收者alid
                .addMap("receiverAliId", selfAliId)
                // 接受渠道
                .addMap("from", from)
                // 内推
                .addMap("ifInnerPush", "1")
                // im
                .addMap("pushSource", "im")
                .addMap("pushTranslateBucket", translateResult)
                .addMap("showSendUrlImageBucketIM", ImNotificationDisplayer.showSendUrlImageBucketForImChannel)
                .addMap("pushMessage", pm.toString())
                ;
        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageTrackInfo(), TRACK_SHOW, "600", trackMap);
        MonitorTrackInterface.getInstance().sendCustomEvent(TRACK_SHOW_MONITOR, trackMap);
    }

    /**
     * Each entry needs both the bizType and the scene to match; for example bizType 9999 with
     * scene "1000066" is listed, while 9999 with "9526" is not.
     */
    private boolean isMsgInNotificationBlackList(long bizType, String sceneId) {
        boolean messagePluginTypeForInquiryDisptachBucket = bizType == 9999 && "1000066".equals(sceneId);
        boolean messagePluginTypeForMaterialDynamic = bizType == 9526 && "9526".equals(sceneId);
        boolean messagePluginTypeForGroupShare = bizType == 9600 && "9600".equals(sceneId);
        boolean messagePluginTypeForDailyRecommendation = bizType == 9540 && "9540".equals(sceneId);
        boolean messagePluginTypeForSmartReply = bizType == 9511 && "9511".equals(sceneId);
        boolean messagePluginTypeForQcBucket = bizType == 9999 && "1000011".equals(sceneId);
        boolean messagePluginTypeForEnquiryOrder = bizType == 9999 && "1000025".equals(sceneId);
        boolean messagePluginTypeForTradeAssuranceBucket =  bizType == 9404 && "9404".equals(sceneId);
        boolean messagePluginTypeForComplaintBucket = bizType == 9998 && "1000031".equals(sceneId);
        boolean messagePluginTypeForInstallmentPayment = bizType == 9530 && "9530".equals(sceneId);
        boolean messagePluginTypeForTppService = bizType == 9527 && "9527".equals(sceneId);
        boolean messagePluginTypeForCustomForm = bizType == 9544 && "9544".equals(sceneId);
        return (false
                || messagePluginTypeForInquiryDisptachBucket
                || messagePluginTypeForMaterialDynamic
                || messagePluginTypeForGroupShare
                || messagePluginTypeForDailyRecommendation
                || messagePluginTypeForSmartReply
                || messagePluginTypeForQcBucket
                || messagePluginTypeForEnquiryOrder
                || messagePluginTypeForTradeAssuranceBucket
                || messagePluginTypeForComplaintBucket
                || messagePluginTypeForInstallmentPayment
                || messagePluginTypeForTppService
                || messagePluginTypeForCustomForm
                );
    }

    /**
     * Created once with page name "push" and behavix disabled, then shared by every exposure event
     * of this instance.
     */
    private PageTrackInfo getPageTrackInfo() {
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("push");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * Returns true only for a system-style message whose nonzero bizType and non-empty scene are
     * on the blacklist and only when the A/B bucket is "test"; all other buckets let the
     * notification through.
     */
    private boolean isFilterWhenSysMsgInNotificationBlackList(ImMessage message) {
        boolean isSysMsg = HermesUtils.isSystemStyle(message);
        if (!isSysMsg) {
            return false;
        }

        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        if (extraInfo == null || extraInfo.getBasicMessageInfo() == null) {
            return false;
        }

        long bizType = extraInfo.getBasicMessageInfo().getBizType();
        String sceneId = extraInfo.getBasicMessageInfo().getMessageScene();
        String msgId = message.getId();

        if (bizType != 0 && !TextUtils.isEmpty(sceneId) && isMsgInNotificationBlackList(bizType, sceneId)) {
            final String systemMessageReduceNoticeBucket = getSystemMessageReduceNoticeBucket();
            if ("test".equals(systemMessageReduceNoticeBucket)) {
                if (ImLog.debug()) {
                    ImLog.ePush(TAG, "isMsgInNotificationBlackList." +
                            "msgId=" + msgId + ",bizType=" + bizType + ",messageScene=" + sceneId);
                }
                ImUtils.monitorUT("PushSysMsgInBlackList",
                        new TrackMap("msgId", msgId)
                                .addMap("bizType", bizType)
                                .addMap("messageScene", sceneId)
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Read once and kept for the lifetime of the instance, so a bucket change takes effect only in
     * a new instance.
     */
    private String getSystemMessageReduceNoticeBucket() {
        if (mSystemMessageReduceNoticeBucket == null) {
            mSystemMessageReduceNoticeBucket = ABTestInterface.getDp().getBucket("buyer_system_message_reduce_notice");
            if (mSystemMessageReduceNoticeBucket == null) {
                mSystemMessageReduceNoticeBucket  = "";
            }
        }
        return mSystemMessageReduceNoticeBucket;
    }
}
