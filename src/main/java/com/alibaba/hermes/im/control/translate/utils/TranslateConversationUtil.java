/*
 * Automatically translates the latest incoming text message of each visible conversation in the
 * chat list. checkTranslatable gates the work on the receive auto-translate setting and the buyer
 * bucket, then isTranslatableConversation filters each conversation's latest message.
 * handleTranslation finds the source language, either from the message's input translate info or
 * from a network language detection. compareTranslation drops messages whose source language
 * already equals the receive target language. translateConversationTask runs the batch translation
 * on a network thread, cleans the text, optionally writes it to the memory and database caches,
 * and reports one monitoring event with timing on both success and error.
 */
package com.alibaba.hermes.im.control.translate.utils;

import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.im.common.model.translate.InputTranslateInfo;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import com.alibaba.im.common.model.translate.TranslateSource;
import android.alibaba.im.common.model.translate.TranslatedItem;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.UrlCardUtil;
import com.alibaba.intl.android.mtop.MtopException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Map;

public class TranslateConversationUtil {

    private static final String TAG = "TranslateUtil";
    /**
     * Bucket value that switches conversation-list translation on; it is also carried into the
     * tracking map of every translation.
     */
    public static final String TRANSLATE_BUCKET_EXP = "exp";
    /**
     * Scene name sent with every batchTranslate request made here.
     */
    private static final String SCENE = "autoChatListTranslation";

    /**
     * Does nothing for a null or empty list, when automatic receive translation is off, or when
     * the buyer bucket is anything other than "exp". Otherwise it starts a translation for the
     * latest message of every visible conversation that isTranslatableConversation accepts.
     */
    public static void checkTranslatable(String selfAliId, @Nullable List<ImConversation> allVisibleConversations) {
        if (allVisibleConversations == null || allVisibleConversations.isEmpty()) {
            return;
        }
        if (!TranslateUtil.isReceiveAutoEnable(selfAliId)) {
            return;
        }
        String translateBucket = ImBizAbUtils.getBuyerConversationTranslateBucket();
        if (!TRANSLATE_BUCKET_EXP.equals(translateBucket)) {
            return;
        }

        // The bucket string is handed down unchanged so the tracking event can record which bucket
        // produced the translation.
        for (ImConversation conversation : allVisibleConversations) {
            ImMessage latestMessage = conversation.getLatestMessage();
            if (latestMessage != null && isTranslatableConversation(selfAliId, conversation)) {
                // Each accepted conversation can start up to two independent network requests,
                // detection and then translation, so results arrive per conversation in no fixed
                // order.
                handleTranslation(latestMessage, selfAliId, translateBucket);
            }
        }

    }

    /**
     * fromCode is the message's source language. Translation starts only when the receive target
     * language code is non-null and differs from it: with target "en" and source "en" nothing is
     * sent, while "en" and "es" goes on to translateConversationTask.
     */
    private static void compareTranslation(ImMessage message, String selfAliId, String fromCode, String translateBucket) {
        String toLangCode =
            TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager().getReceiveTranslateTargetLang().getLanguageCode();
        if (toLangCode != null && !toLangCode.equals(fromCode)) {
            translateConversationTask(message, selfAliId, toLangCode, translateBucket);
        } else {
            if (ImLog.debug()) {
                ImLog.eConv("TranslateUtil", "compareTranslation ignore. selfToCode=" + toLangCode + ",fromCode=" + fromCode + ",msgId=" + message.getId());
            }
        }
    }

    /**
     * A non-empty tLang from the message's input translate info is used as the source language and
     * skips the detection request entirely; otherwise the content is sent to translateDetect on a
     * network thread.
     */
    private static void handleTranslation(ImMessage message, String selfAliId, String translateBucket) {
        // content is read before the async call, so detection and the debug logs use the text as
        // it was at scheduling time.
        String content = message.getMessageElement().content();
        InputTranslateInfo inputTranslateInfo =
            TranslateUtil.parseInputTranslateInfoToLang(HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getExtParams().getInputTranslateInfo());
        String lang = null;
        if (inputTranslateInfo != null && !TextUtils.isEmpty(inputTranslateInfo.tLang)) {
            lang = inputTranslateInfo.tLang;
            compareTranslation(message, selfAliId, lang, translateBucket);
            return;
        }
        Async.on(() -> BizTranslation.getInstance().translateDetect(content))
            .success(result -> {
                // Each nested level of the detection result can be null; any missing level drops
                // the message with only a debug log.
                if (result != null && result.result != null && result.result.recognizedLanguage != null) {
                    String fromCode = result.result.recognizedLanguage;
                    compareTranslation(message, selfAliId, fromCode, translateBucket);
                } else {
                    if (ImLog.debug()) {
                        String msg = "translateDetect error. content=" + content;
                        ImLog.eConv("TranslateUtil", msg);
                    }
                }
            })
            .error(e -> {
                if (ImLog.debug()) {
                    String msg = "translateDetect error. e=" + e + ",content=" + content;
                    ImLog.eConv("TranslateUtil", msg);
                }
            })
            .fireNetworkAsync();
    }

    /**
     * Returns true only when the top activity is the chat screen for this same conversation id. A
     * null top activity fails the instanceof test and yields false.
     */
    private static boolean isCurrentInChatting(ImConversation conversation) {
        Activity activity = ActivityTraceHelper.getInstance().getTopActivity().get();
        if (activity instanceof ChattingActivityV2) {
            return TextUtils.equals(((ChattingActivityV2)activity).getConversationId(), conversation.getId());
        }

        return false;
    }

    /**
     * 是否满足最新一条消息翻译要求
     * 只对文本消息（Text）做翻译
     * 不对数字文本（Text）做翻译
     * 不对表情文本（Text）做翻译
     * 不对 OfficialAccountUtils.isChatOfficial(conversation.getTargetAliId()) 的消息做翻译
     * 卖家 App 不做翻译
     */
    public static boolean isTranslatableConversation(String selfAliId, ImConversation conversation) {
        // Seller builds never auto-translate; a null conversation is rejected before any field
        // access.
        if (ImUtils.sellerApp() || conversation == null) {
            return false;
        }

        ImMessage latestMessage = conversation.getLatestMessage();
        if (latestMessage == null) {
            return false;
        }

        if (latestMessage.getMessageElement() == null) {
            return false;
        }

        // Only plain text elements pass; every other element type is skipped.
        if (latestMessage.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT) {
            return false;
        }

        String content = latestMessage.getMessageElement().content();
        // Empty text and digit-only text such as "12345" have nothing to translate.
        if (TextUtils.isEmpty(content) || ImUtils.isDigitsOnly(content)) {
            return false;
        }

        // 关闭status不满足要求
        if (!ImBizAbUtils.enableBuyerConversationTranslateOrange()) {
            return false;
        }

        // 最即在屏幕中不用翻译
        if (isCurrentInChatting(conversation)) {
            return false;
        }

        // 我自己发的消息，我不需要看翻译，只有收到别人你的消息才会自动翻译
        if (ImUtils.messageSentByMySelf(latestMessage, selfAliId)) {
            return false;
        }

        // 系统消息不翻译
        if (HermesUtils.isSystemStyle(latestMessage)) {
            return false;
        }

        // 官方号消息不需要翻译
        if (OfficialAccountUtils.isChatOfficial(conversation.getTargetAliId())) {
            return false;
        }

        // 已经翻译过的消息不用再翻译
        Map<String, String> localExtra = latestMessage.getMessageElement().getLocalExtra();
        if (localExtra.size() > 0) {
            String state = localExtra.get("ImMsgTranslatedStateLocalKey");
            if (!TextUtils.isEmpty(state)) {
                if (ImLog.debug()) {
                    String msg = "isTranslatableConversation state=" + state + ",msgId=" + latestMessage.getId() + ",source=" + content;
                    ImLog.eConv("TranslateUtil", msg);
                }
                return false;
            }

            String translatedText = localExtra.get("ImMsgTranslatedTextLocalKey");
            if (!TextUtils.isEmpty(translatedText)) {
                if (ImLog.debug()) {
                    String msg = "isTranslatableConversation state=" + state + ",msgId=" + latestMessage.getId() + ",source=" +
                        content + ",translatedText=" + translatedText;
                    ImLog.eConv("TranslateUtil", msg);
                }
                return false;
            }
        }

        // 表情文本（Text）不做翻译;
        if (TranslateUtil.wrapSmileyForTranslate(content, 1).isAllSmiley()) {
            return false;
        }

        // 纯url不需翻译
        if (UrlCardUtil.pureUrl(content)) {
            if (ImLog.debug()) {
                String msg = "isTranslatableConversation. msgId=" + latestMessage.getId() + ",pureUrl=" + content;
                ImLog.eConv("TranslateUtil", msg);
            }
            return false;
        }

        // Reached only when every filter above has passed.
        if (ImLog.debug()) {
            String msg = "isTranslatableConversation true. msgId==" + latestMessage.getId() + ",source=" + content;
            ImLog.eConv("TranslateUtil", msg);
        }
        return true;
    }

    /**
     * The TrackMap and start time are created before the async call, so the success and error
     * callbacks both add to the same map and measure from the same moment.
     */
    private static void translateConversationTask(ImMessage message, String selfAliId, String toLangCode, String translateBucket) {
        String senderId = message.getSenderId();
        TrackMap tm = new TrackMap("selfAliId", selfAliId)
            .addMap("senderId", senderId)
            .addMap("msgId", message.getId()).addMap("translateBucket", translateBucket)
            .addMap("targetLang", toLangCode);
        long currentTime = SystemClock.elapsedRealtime();
        Async.on(() -> {
                // The smiley-wrapped text is what gets translated; the raw content is passed
                // alongside it in TranslateSource.
                String translateContent = TranslateUtil.wrapSmileyForTranslate(message.getMessageElement().content(), 1).getContent();
                TranslateSource translateSource = new TranslateSource(
                    TranslateUtil.convertToDigitsMessageId(message),
                    translateContent,
                    message.getMessageElement().content()
                );
                translateSource.selfAliId = selfAliId;
                // The sender is recorded as the target account of the translation request.
                translateSource.targetAliId = senderId;
                TranslatedItem translateResult = BizTranslation.getInstance().batchTranslate(
                    translateSource,
                    toLangCode,
                    SCENE);
                // An empty translation is turned into an MtopException so it takes the error path
                // and is reported with success 0 instead of being cached.
                if (TextUtils.isEmpty(translateResult.translateText)) {
                    throw new MtopException("translateResult empty " + translateResult.traceId);
                }
                TranslateResultWrapper result = new TranslateResultWrapper(translateResult);
                result.setToLangCode(toLangCode);
                return result;
            })
            .success(result -> {
                TranslatedItem translatedItem = result.getTranslatedItem();
                // When the AB-controlled cleanup changes the text, the item is overwritten with
                // the cleaned version and the event is flagged, so the caches and the report both
                // carry the cleaned text.
                String cacheTranslatedText = TranslateUtil.removeWrappedProtocolIfNeededByAb(translatedItem.translateText);
                if (!TextUtils.equals(cacheTranslatedText, translatedItem.translateText)) {
                    tm.addMap("removedWrappedProtocol", true);
                    translatedItem.translateText = cacheTranslatedText;
                }

                // With the cache switch off, the translation is only reported and is not stored in
                // memory or the database.
                boolean enableCache = ImBizAbUtils.enableCacheBuyerConversationTranslatedOrange();
                if (enableCache) {
                    if (ImDebug.debug()) {
                        String msg = "translateTask enableCache. msgId=" + message.getId() + ",translated=" + cacheTranslatedText;
                        ImLog.eConv("TranslateUtil", msg);
                    }
                    TranslateUtil.updateMemoryMessageTranslateState(selfAliId, message, translatedItem);
                    TranslateUtil.updateDatabaseMessageTranslateState(selfAliId, message, translatedItem);
                }

                // timeCost covers queueing, the network call and this callback's work, because
                // currentTime was taken before the task was fired.
                long timeCost = SystemClock.elapsedRealtime() - currentTime;
                ImUtils.monitorUT("ImAppChatListTranslated", tm
                    .addMap("enableCache", enableCache)
                    .addMap("timeCost", timeCost)
                    .addMap("traceId", translatedItem.traceId)
                    .addMap("translationEngine", translatedItem.translationEngine)
                    .addMap("resultFromCode", translatedItem.sourceLanguage)
                    .addMap("resultToCode", translatedItem.targetLanguage)
                    .addMap("resultText", translatedItem.translateText));
            })
            .error(e -> {
                if (ImDebug.debug()) {
                    String msg = "translateTask failed. msgId=" + message.getId() + ",error=" + e.getMessage();
                    ImLog.eConv("TranslateUtil", msg);
                }
                long timeCost = SystemClock.elapsedRealtime() - currentTime;
                // Only the error path sets success to 0; the success event carries no success key.
                ImUtils.monitorUT("ImAppChatListTranslated", tm.addMap("error", e.getMessage()).addMap("timeCost", timeCost).addMap("success", 0));
            })
            .fireNetworkAsync();
    }

}
