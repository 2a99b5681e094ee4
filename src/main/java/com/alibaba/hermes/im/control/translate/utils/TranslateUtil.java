/*
 * Static helpers for chat-message translation. They decide from A/B buckets and the
 * receive-translate manager's state whether a buyer account should have receive translation
 * switched on automatically. They wrap emoji in the cloud wrap tag before translation and strip
 * that tag afterwards. They parse the sender-attached translation JSON from a message's extension
 * params, and write translation results into the memory cache or the message's local extras. They
 * also insert one-off system tips into conversations. Static fields hold the cached A/B buckets,
 * the show-source preference, the last conversation checked for a degrade tip, a once-per-process
 * tip flag and the in-memory map of chosen send language pairs.
 */
package com.alibaba.hermes.im.control.translate.utils;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import com.alibaba.hermes.im.util.CustomUtils;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.cache.SpExtraManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.translate.InputTranslateInfo;
import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import android.alibaba.im.common.model.translate.TranslateSmileyText;
import com.taobao.daldafen.icbu.im.translate.model.TranslateWrapSmiley;
import android.alibaba.im.common.model.translate.TranslatedItem;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.utils.UrlCardUtil;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.MsgStructElementAt;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImDebugUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;
import com.alibaba.openatm.util.SmilyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 翻译工具，与翻译业务逻辑相关的方法
 */
public class TranslateUtil {

    private static final String TAG = "TranslateUtil";

    /**
     * Keys in a message element's local extra map. The source key holds the text stored for a
     * send-translated message. The two flags count as set only when their value is exactly the
     * string "1" (see isInputTranslateType and isSendTranslateItemUseSourceContent).
     */
    public static final String MSG_LOCAL_EXT_SOURCE = "inputTranslateSource";
    public static final String MSG_LOCAL_EXT_TRANS_RESULT_FLAG = "inputTranslateResultFlag";
    public static final String MSG_LOCAL_EXT_SEND_SOURCE_FLAG = "inputTranslateSendSourceFlag";

    // 发送输入翻译
    private static final String _CONFIG_KEY_INPUT_OPEN = "_config_key";
    /**
     * Preference read by inputTranslateShowSourceOpen, with a default of true when it was never
     * written.
     */
    private static final String SP_KEY_TRANSLATE_INPUT_SHOW_SOURCE = "sp_hermes_translate_input_show_source";

    // 普通接收翻译各个环节的AB开关值
    private static final String TRANSLATE_BUCKET_OPEN = "test1";
    /**
     * Bucket values checked by initReceiveTranslateConfigIfNeeded; a bucket equal to either one
     * makes it switch receive translation on.
     */
    private static final String TRANSLATE_BUYER_HAS_PUSH_MSG = "test2";

    // 云端包裹协议
    public static final String TRANSLATE_WRAP_OFFSET = "<ALIMT srcout=\"true\"></ALIMT>";
    /**
     * wrapSmileyForTranslate puts each emoji match inside TRANSLATE_WRAP_FORMAT.
     * TRANSLATE_WRAP_OFFSET is the same tag with nothing inside, so its length is the number of
     * characters one wrap adds around a match.
     */
    public static final String TRANSLATE_WRAP_FORMAT = "<ALIMT srcout=\"true\">%s</ALIMT>";
    public static final String AT_WRAP_FORMAT_SEND = "<ALIMT srcout=\"true\">{{@%1s_%2s@}}</ALIMT>";
    public static final String AT_WRAP_OFFSET_SEND = "<ALIMT srcout=\"true\">{{@_@}}</ALIMT>";
    public static final String AT_WRAP_START = "{{@";
    public static final String AT_WRAP_END = "@}}";
    public static final String AT_WRAP_SPLIT = "_";
    public static final String AT_WRAP_ALL = "all";
    /**
     * Scene ids passed as the source argument of wrapSmileyForTranslate; that method only reports
     * them in its error monitor.
     */
    public static final int TRANSLATE_WRAP_SCENE_RT = 0;
    public static final int TRANSLATE_WRAP_SCENE_SINGLE = 1;

    // 用户协议
    private static final String TERMS_URL = "https://terms.example/mobile/%s/real_time_translation.html";

    public static final int DETECT_MIN = 5;
    /**
     * Null until the first read or toggle; afterwards it mirrors the stored preference so the
     * preference is read at most once.
     */
    private static Boolean sSpTranslateInputShowSource;

    // 接收新买家自动开启翻译配置
    private static String sNewBuyerTranslateRecAutoBucket = null;
    /**
     * Bucket caches. Null means not fetched yet. Once a non-null bucket arrives from the debug
     * override or the A/B service, it is kept for the rest of the process. A null result from the
     * A/B service is not cached, so the next call asks again.
     */
    private static String sOldBuyerTranslateRecAutoBucket = null;

    private TranslateUtil() {
    }

    /**
     * Acts only while receive translation is off: it switches it on, then reads the cached target
     * code from "_translate_config" under getReceiveTargetLangSpKey. If that code is empty or
     * "auto", it writes the config again with the manager's current target language.
     */
    public static void enableReceiveTranslateForOldBuyer(Context context, String aliId) {
        final TranslateManager.ReceiveTranslateManager receiveTranslateManager = TranslateManagerFactory.defaultManager(aliId).getReceiveTranslateManager();
        // 未开启时打开接收翻译
        if (!receiveTranslateManager.isReceiveTranslationEnable()) {
            receiveTranslateManager.setReceiveTranslationEnable(true, true);
            // The key is per account; for example aliId "123" reads "receive_target_lang_123".
            String cacheLang = AppCacheSharedPreferences.getCacheString(context, "_translate_config", getReceiveTargetLangSpKey(aliId));
            final boolean invalidTargetLang = isInvalidReceiveCode(cacheLang);
            if (invalidTargetLang) {
                // 更新一下config缓存
                receiveTranslateManager.setReceiveTranslateConfig(receiveTranslateManager.getReceiveTranslateTargetLang(), true);
            }
        }
    }

    /**
     * Returns a bucket only when the manager reports an experiment country and receive translation
     * is still off; otherwise it returns null without touching the A/B cache.
     */
    @Nullable
    private static String shouldOpenTranslateForOldBuyerApac8(Context context, String aliId) {
        final TranslateManager.ReceiveTranslateManager receiveTranslateManager = TranslateManagerFactory.defaultManager(aliId).getReceiveTranslateManager();
        // 非实验推广国家 不用处理
        if (!receiveTranslateManager.getHitExperimentCountry()) {
            return null;
        }
        // 已开启接收翻译 不用处理
        if (receiveTranslateManager.isReceiveTranslationEnable()) {
            return null;
        }
        return getOldBuyerRecTranslateOpenBucket();
    }

    @Nullable
    public static String getOldBuyerRecTranslateOpenBucket() {
        // The seller app always gets null. The buyer app resolves the bucket in this order: cached
        // value, debug override, then the A/B service.
        if (ImUtils.sellerApp()) {
            return null;
        }
        if (sOldBuyerTranslateRecAutoBucket != null) {
            return sOldBuyerTranslateRecAutoBucket;
        }
        // debug环境自定义AB分组
        if (ImDebug.debug()) {
            // In debug builds a locally set bucket for the debug key takes precedence and is
            // cached like a real one.
            String debugBucket = ImDebugUtils.getDebugBucket("translate_auto_receive_open_ios_debug");
            if (debugBucket != null) {
                sOldBuyerTranslateRecAutoBucket = debugBucket;
                return sOldBuyerTranslateRecAutoBucket;
            }
        }
        // 真正AB配置
        sOldBuyerTranslateRecAutoBucket = ABTestInterface.getDp().getBucket("translate_auto_receive_open_ios");
        return sOldBuyerTranslateRecAutoBucket;
    }

    @Nullable
    private static String shouldOpenTranslateForNewBuyer(Context context, String aliId) {
        // The checks are ordered. If the auto-open flag is off, it stops. If receive translation
        // is already on, it clears the flag so later calls stop at the first check. If the default
        // receive language fails filterLanguageModel, it returns null but keeps the flag. Only
        // after all three checks does it fetch the new-buyer bucket.
        final TranslateManager.ReceiveTranslateManager receiveTranslateManager = TranslateManagerFactory.defaultManager(aliId).getReceiveTranslateManager();
        // 自动打开标记已关闭 不用处理
        if (!receiveTranslateManager.getBuyerReceiveTranslateAutoOpen()) {
            return null;
        }
        // 已开启接收翻译 不再自动打开开关
        if (receiveTranslateManager.isReceiveTranslationEnable()) {
            receiveTranslateManager.setBuyerReceiveTranslateAutoOpen(false);
            return null;
        }
        // 默认接收语言不满足条件时 不自动打开开关
        final LanguageModel usLanguage = LanguageModelHelper.defaultReceiveTo(context);
        if (!filterLanguageModel(context, usLanguage, LanguageModelHelper.newReceiveConfig(context))) {
            return null;
        }
        return getNewBuyerRecTranslateOpenBucket();
    }

    /**
     * @param model 目标语言对象
     * @return 是否为自动识别源语言下可用的非中英文目标语言
     */
    private static boolean filterLanguageModel(Context context,
                                               LanguageModel model,
                                               ArrayMap<LanguageModel, List<LanguageModel>> fromToMap) {
        // Returns false for a null model, a null or empty map, and the codes "zh" or "en" (exact,
        // case-sensitive match). Otherwise it returns true only when the list mapped from the
        // auto-detect source model contains the model, which relies on LanguageModel equality for
        // both the map lookup and contains.
        if (model == null || fromToMap == null || fromToMap.isEmpty()) return false;
        // 中文、英文不处理
        final String code = model.getLanguageCode();
        if ("zh".equals(code) || "en".equals(code)) return false;

        // 列出自动识别下所有目标语言
        final LanguageModel receiveFrom = LanguageModelHelper.autoModel(context);
        List<LanguageModel> sendFromToList = fromToMap.get(receiveFrom);
        return sendFromToList != null && sendFromToList.contains(model);
    }

    /**
     * Same resolution order as getOldBuyerRecTranslateOpenBucket (seller null, cache, debug
     * override, A/B), using its own cache and its own keys.
     */
    @Nullable
    public static String getNewBuyerRecTranslateOpenBucket() {
        if (ImUtils.sellerApp()) {
            return null;
        }
        if (sNewBuyerTranslateRecAutoBucket != null) {
            return sNewBuyerTranslateRecAutoBucket;
        }
        // debug环境自定义AB分组
        if (ImDebug.debug()) {
            String debugBucket = ImDebugUtils.getDebugBucket("new_buyer_rec_translate_open_debug");
            if (debugBucket != null) {
                sNewBuyerTranslateRecAutoBucket = debugBucket;
                return sNewBuyerTranslateRecAutoBucket;
            }
        }
        // 真正AB配置
        sNewBuyerTranslateRecAutoBucket = ABTestInterface.getDp().getBucket("new_buyer_rec_translate_open");
        return sNewBuyerTranslateRecAutoBucket;
    }

    /**
     * 转大写，传入null时返回空字符串
     */
    @NonNull
    public static String toUpperCase(@Nullable String nullableStr) {
        // Locale.ENGLISH keeps case mapping independent of the device locale; under a Turkish
        // locale, for example, "i" would otherwise upper-case to a dotted capital and break
        // comparisons such as the "AIB" check.
        return null == nullableStr ? "" : nullableStr.toUpperCase(Locale.ENGLISH);
    }

    @NonNull
    public static String toLowerCase(@Nullable String nullableStr) {
        return null == nullableStr ? "" : nullableStr.toLowerCase(Locale.ENGLISH);
    }

    /**
     * 买家端使用新样式
     */
    public static boolean useInputNewStyle() {
        // Only the buyer app gets the new input style.
        return ImUtils.buyerApp();
    }

    /**
     * 去掉云端包裹协议，保留其中内容
     */
    public static String removeWrappedProtocolIfNeeded(String output) {
        // isContentWrapped checks only the opening prefix. The regex then removes only complete
        // tag pairs with exactly srcout="true", non-greedily and one pair at a time. For example
        // "a<ALIMT srcout=\"true\">X</ALIMT>b" becomes "aXb". Because "." does not match line
        // breaks, a pair whose content spans a newline is left as is.
        if (!isContentWrapped(output)) {
            return output;
        }
        return output.replaceAll("<ALIMT srcout=\"true\">(.*?)</ALIMT>", "$1");
    }

    /**
     * AB开关打开时移除包裹协议
     */
    public static String removeWrappedProtocolIfNeededByAb(String output) {
        // Stripping happens only when the A/B switch is on. The monitor fires only when stripping
        // actually changed the text, and logs in debug builds too.
        if (!ImBizAbUtils.removeWrappedProtocol()) {
            return output;
        }
        String result = removeWrappedProtocolIfNeeded(output);
        if (!TextUtils.equals(result, output)) {
            ImUtils.monitorUT("ImRemoveWrappedProtocolMonitor", new TrackMap("result", result).addMap("text", output));
            if (ImDebug.debug()) {
                ImLog.eMsg(TAG, "removedWrappedProtocol. text=" + output + ",result=" + result);
            }
        }
        return result;
    }

    /**
     * 内容中是否带有包裹协议
     */
    public static boolean isContentWrapped(String srcOut) {
        return null != srcOut && srcOut.contains("<ALIMT srcout=");
    }

    @Nullable
    public static String[] isResultWithStructAt(String output) {
        final boolean hasStart = output.contains("{{@");
        final boolean hasEnd = output.contains("@}}");
        if (hasStart && hasEnd) {
            String[] ats = output.split("\\{\\{@");
            return ats != null && ats.length >= 2 ? ats : null;
        }
        return null;
    }

    public static String getAtDisplayName(String aliId, MsgStructElementAt at) {
        String nick;
        if (at.atAll) {
            nick = SourcingBase.getInstance().getApplicationContext().getString(R.string.chat_text_at_all);
        } else {
            ImUser imUser = ImEngine.withAliId(aliId).getImContactService().getUser(at.atAliId);
            nick = imUser == null ? at.defaultNick : imUser.getDisplayName();
        }
        // 已带@前缀时不再重复添加
        if (nick != null && nick.startsWith("@")) {
            nick += " ";
        } else {
            nick = "@" + nick + " ";
        }
        return nick;
    }

    /**
     * 返回缓存的用户语言编码
     */
    public static String getUserLanguageCode() {
        return HermesUtils.getUserLanguageCodeWithCache();
    }

    /**
     * A missing model is treated the same as an empty or "auto" code.
     */
    public static boolean isInvalidReceiveCode(LanguageModel lang) {
        if (lang == null) {
            return true;
        }
        return isInvalidReceiveCode(lang.getLanguageCode());
    }

    /**
     * Trims and lower-cases the code; anything starting with "zh" collapses to "zh". Otherwise it
     * keeps only what precedes the first "_" and then the first "-", and only when that separator
     * is not the first character. Examples: "pt_BR" gives "pt", " EN-us " gives "en", "zh-Hant"
     * gives "zh", "-x" stays "-x". A whitespace-only code returns "" rather than null.
     */
    @Nullable
    public static String normalizeLanguageCode(@Nullable String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        String normalized = code.trim().toLowerCase(Locale.ENGLISH);
        if (normalized.startsWith("zh")) {
            return "zh";
        }

        int underscoreIndex = normalized.indexOf('_');
        if (underscoreIndex > 0) {
            normalized = normalized.substring(0, underscoreIndex);
        }

        int hyphenIndex = normalized.indexOf('-');
        if (hyphenIndex > 0) {
            normalized = normalized.substring(0, hyphenIndex);
        }

        return normalized;
    }

    /**
     * An empty message language counts as not different. A missing or "auto" target falls back to
     * the default receive language. Both codes are normalized before comparing, so "zh_CN" and
     * "zh-TW" match and return false, while "en" and "pt_BR" return true. If either side
     * normalizes to empty, the result is false.
     */
    public static boolean isReceiveTargetLanguageDifferent(String aliId, @Nullable String messageLang) {
        if (TextUtils.isEmpty(messageLang)) {
            return false;
        }

        final TranslateManager.ReceiveTranslateManager receiveTranslateManager =
                TranslateManagerFactory.defaultManager(aliId).getReceiveTranslateManager();
        LanguageModel targetLang = receiveTranslateManager.getReceiveTranslateTargetLang();
        if (isInvalidReceiveCode(targetLang)) {
            targetLang = LanguageModelHelper.defaultReceiveTo(SourcingBase.getInstance().getApplicationContext());
        }

        String targetApi = normalizeLanguageCode(targetLang.getLanguageCode());
        String messageApi = normalizeLanguageCode(messageLang);
        if (TextUtils.isEmpty(targetApi) || TextUtils.isEmpty(messageApi)) {
            return false;
        }
        return !TextUtils.equals(targetApi, messageApi);
    }

    public static boolean isInvalidReceiveCode(String code) {
        // "auto" is rejected in any letter case, as is null or "".
        return TextUtils.isEmpty(code) || "auto".equalsIgnoreCase(code);
    }

    private static String getReceiveTargetLangSpKey(String aliId) {
        return "receive_target_lang_" + aliId;
    }

    /**
     * 根据翻译引擎返回译文来源文案
     */
    public static String getTranslateModelName(Context context, ImMessage message) {
        // The resource string depends on whether useEngineAIB finds an "AIB" engine in the
        // message's local extras.
        return context.getString(useEngineAIB(message) ?
                R.string.im_translation_message_translate_aidc : R.string.im_translation_message_translate_source);
    }

    public static String getTranslateStateFlag(Context context, ImMessage msg, TranslateInfo info) {
        // A translation supplied by the sender takes precedence over the engine label.
        if (info != null && info.isTranslateBySend()) {
            return context.getString(R.string.im_translation_message_translate_from_buyer);
        }
        return getTranslateModelName(context, msg);
    }

    /**
     * 根据模型字段判断是否AI样式
     */
    private static boolean useEngineAIB(ImMessage message) {
        // Only text and struct messages qualify. The engine name comes from the
        // "TranslateModelType" local extra written by updateRecTextToMessage; it is upper-cased
        // before the check, so "aib-v2" counts.
        if (null == message || null == message.getMessageElement()) {
            return false;
        }
        if (message.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT
                && message.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_STRUCT) {
            return false;
        }
        Map<String, String> extra = message.getMessageElement().getLocalExtra();
        if (extra.isEmpty()) return false;
        String modelType = extra.get("TranslateModelType");
        return modelType != null && toUpperCase(modelType).contains("AIB");
    }

    @Nullable
    public static String getInputTranslateItemExtText(ImMessage msg) {
        // Prefers the stored source text in the local extras. If that is empty, it falls back to
        // the translation the sender attached. A parse failure there is reported to the monitor
        // and gives null instead of propagating.
        if (null == msg) return null;
        if (msg.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT
                && msg.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_STRUCT) {
            return null;
        }
        String source = null;
        final Map<String, String> extra = msg.getMessageElement().getLocalExtra();
        if (!extra.isEmpty()) {
            source = extra.get(MSG_LOCAL_EXT_SOURCE);
        }
        if (TextUtils.isEmpty(source)) {
            try {
                source = getTranslateResultFromSend(msg);
            } catch (Exception e) {
                ImUtils.monitorUT("ImGetTranslateResultFromExtError",
                        new TrackMap("errorMsg", e.getMessage())
                                .addMap("messageId", msg.getId()));
            }
        }
        return source;
    }

    /**
     * Works in two passes. First it repeatedly finds the first emoji in the remaining text,
     * records its wrapped form with its index in the original input, and deletes it. If text
     * remains, it inserts each wrapped emoji back in order. Trace "aXbY" with emoji X and Y and
     * tag overhead L: X is recorded at 1 and Y at 2+1=3, leaving "ab". X is inserted at 1, then Y
     * at 3+L, which is the end, giving "a[X]b[Y]".
     */
    public static TranslateSmileyText wrapSmileyForTranslate(CharSequence input, int source) {
        String realInput = "";
        try {
            realInput = input.toString();
            StringBuilder text = new StringBuilder(input);
            int textLength = 0;
            int wrapTotalLength = 0;
            List<TranslateWrapSmiley> offsetMap = new ArrayList<>();
            while (true) {
                // A new matcher is needed each pass because the deletion below changes the
                // builder's contents and indices.
                Matcher matcher = SmilyUtils.getPattern().matcher(text);
                if (!matcher.find()) {
                    break;
                }
                int index = matcher.start();
                int endIndex = matcher.end();
                String match = text.substring(index, endIndex);
                // Adding the total length already deleted turns the index in the shortened text
                // back into the index in the original input.
                offsetMap.add(new TranslateWrapSmiley(String.format(TRANSLATE_WRAP_FORMAT, match), index + wrapTotalLength));
                text.replace(index, endIndex, "");
                int matchLength = endIndex - index;
                wrapTotalLength += matchLength;
            }
            // Nothing but emoji: the original text is returned with the all-smiley flag, and
            // nothing is wrapped.
            if (text.length() == 0) {
                // 纯表情直接返回 不包含任何字符 减少内存消耗
                return new TranslateSmileyText(input.toString(), true);
            }
            if (!offsetMap.isEmpty()) {
                // Recorded indices already include the emoji lengths, so only the tag overhead of
                // each earlier insertion (textLength) has to be added.
                int wrapIndexOffset = TRANSLATE_WRAP_OFFSET.length();
                for (TranslateWrapSmiley offset : offsetMap) {
                    final int insertPosition = offset.index + textLength;
                    // An insert position past the end of the builder is skipped rather than
                    // throwing.
                    if (text.length() >= insertPosition) {
                        text.insert(insertPosition, offset.wrapFlag);
                        textLength += wrapIndexOffset;
                    }
                }
                return new TranslateSmileyText(text.toString());
            } else {
                return new TranslateSmileyText(input.toString());
            }
        } catch (Exception e) {
            // Any failure, including a null input (input.toString() throws), is reported with the
            // scene id. Debug builds rethrow it; release builds return the unwrapped realInput,
            // which is "" if the input was null.
            ImUtils.monitorUT("IMWrapSmileyForTranslateError",
                    new TrackMap("errorMsg", e.getMessage())
                            .addMap("text", input != null ? input.toString() : "textEmpty").addMap("callScene", source));
            if (ImDebug.debug()) {
                throw e;
            }
        }
        return new TranslateSmileyText(realInput);
    }

    /**
     * Buyer only, and only while the auto-open flag is set. When the new-buyer bucket matches
     * either constant, it enables receive translation, sets the default receive language and
     * clears the flag, so it runs once. Any other bucket leaves the flag set and the check repeats
     * on the next call, using the cached bucket.
     */
    public static void initReceiveTranslateConfigIfNeeded(Context context, String aliId) {
        if (ImUtils.sellerApp()) return;
        final TranslateManager.ReceiveTranslateManager receiveTranslateManager = TranslateManagerFactory.defaultManager(aliId).getReceiveTranslateManager();
        if (!receiveTranslateManager.getBuyerReceiveTranslateAutoOpen()) {
            return;
        }
        String bucket = shouldOpenTranslateForNewBuyer(context, aliId);
        boolean needOpenTranslate = TextUtils.equals(TRANSLATE_BUCKET_OPEN, bucket);
        boolean hasPushMsg = TextUtils.equals(TRANSLATE_BUYER_HAS_PUSH_MSG, bucket);
        if (needOpenTranslate || hasPushMsg) {
            // 打开接收翻译开关，并设置默认接收语言
            receiveTranslateManager.setReceiveTranslationEnable(true, true);
            receiveTranslateManager.setReceiveTranslateConfig(LanguageModelHelper.defaultReceiveTo(context), true);
            receiveTranslateManager.setBuyerReceiveTranslateAutoOpen(false);
        }
    }

    /**
     * Lazy read: the first call loads the preference with a default of true, and later calls
     * return the cached value.
     */
    public static boolean inputTranslateShowSourceOpen() {
        if (null != sSpTranslateInputShowSource) {
            return sSpTranslateInputShowSource.booleanValue();
        }
        sSpTranslateInputShowSource = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                SP_KEY_TRANSLATE_INPUT_SHOW_SOURCE, true);
        return sSpTranslateInputShowSource;
    }

    /**
     * Updates the memory cache and the preference together, so later reads never need the
     * preference.
     */
    public static void toggleInputTranslateShowSource(boolean open) {
        sSpTranslateInputShowSource = open;
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), SP_KEY_TRANSLATE_INPUT_SHOW_SOURCE, open);
    }

    /**
     * Stored per account under getInputOpenConfigKey, with a default of false.
     */
    public static boolean isInputTranslateOpen(String aliId) {
        return AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                "_translate_config", getInputOpenConfigKey(aliId), false);
    }

    public static void setInputTranslateOpen(String aliId, boolean open) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                "_translate_config", getInputOpenConfigKey(aliId), open);
    }

    /**
     * Does nothing without a callback. Otherwise the callback runs once: with null for a missing
     * message or element; with tLang, else appLang, from the sender's JSON; or, for non-empty text
     * that is not digits only, from a network language-detect call. That call yields the
     * recognized language, or null on an empty result or an error.
     */
    public static void resolveMessageSourceLanguage(@Nullable ImMessage message, @Nullable final AFunc1<String> callBack) {
        if (callBack == null) {
            return;
        }
        if (message == null || message.getMessageElement() == null) {
            callBack.call(null);
            return;
        }

        InputTranslateInfo info = parseInputTranslateInfoForMessageLang(getInputTranslateInfo(message));
        String messageLang = getMessageLangFromInputTranslateInfo(info);
        if (!TextUtils.isEmpty(messageLang)) {
            callBack.call(messageLang);
            return;
        }

        final String originText = message.getMessageElement().content();
        if (!TextUtils.isEmpty(originText) && !ImUtils.isDigitsOnly(originText)) {
            Async.on(() -> BizTranslation.getInstance().translateDetect(originText))
                    .success(data -> {
                        if (data != null && data.result != null && !TextUtils.isEmpty(data.result.recognizedLanguage)) {
                            callBack.call(data.result.recognizedLanguage);
                            return;
                        }
                        callBack.call(null);
                    })
                    .error(error -> callBack.call(null))
                    .fireNetworkAsync();
        } else {
            callBack.call(null);
        }
    }

    /**
     * Builds "_config_key_" plus the account id; an empty id or the literal string "null" becomes
     * "0". For example "42" gives "_config_key_42" and "" gives "_config_key_0".
     */
    @VisibleForTesting
    public static String getInputOpenConfigKey(String aliId) {
        return _CONFIG_KEY_INPUT_OPEN + "_" + (TextUtils.isEmpty(aliId) || "null".equals(aliId) ? "0" : aliId);
    }

    /**
     * True only for my own text or struct messages with non-empty local extras where either the
     * result flag is "1" or a source text is stored.
     */
    public static boolean isInputTranslateType(ImMessage msg, String myAliId) {
        if (null == msg || null == msg.getMessageElement()) {
            return false;
        }
        if (msg.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT
                && msg.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_STRUCT) {
            return false;
        }
        final Map<String, String> extra = msg.getMessageElement().getLocalExtra();
        if (extra.isEmpty()) {
            return false;
        }
        if (!ImUtils.messageSentByMySelf(msg, myAliId)) {
            return false;
        }
        if ("1".equals(extra.get(MSG_LOCAL_EXT_TRANS_RESULT_FLAG))) {
            return true;
        }
        String source = extra.get(MSG_LOCAL_EXT_SOURCE);
        return !TextUtils.isEmpty(source);
    }

    /**
     * Strips ".PNM" from the server id and uses it if it is all digits. Otherwise it uses the
     * client id if that is all digits, else "0". Examples: "123.PNM" gives "123"; a non-numeric id
     * with client id "678" gives "678"; neither numeric gives "0".
     */
    public static String convertToDigitsMessageId(ImMessage msg) {
        String msgId = msg.getId();
        msgId = msgId != null ? msgId.replace(".PNM", "") : msgId;
        if (TextUtils.isEmpty(msgId) || !TextUtils.isDigitsOnly(msgId)) {
            msgId = msg.getClientId();
            if (TextUtils.isEmpty(msgId) || !TextUtils.isDigitsOnly(msgId)) {
                msgId = "0";
            }
        }
        return msgId;
    }

    /**
     * 读取消息扩展参数中的inputTranslateInfo
     *
     * @param msg 消息
     */
    @Nullable
    private static String getInputTranslateInfo(ImMessage msg) {
        // The value under "inputTranslateInfo" in the extension params is used only when it is a
        // String; any other type gives null, as does a missing extra info or params map.
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(msg);
        if (null == info) {
            return null;
        }
        Map<String, Object> extParams = info.getBasicMessageInfo().getExtParamsMap();
        if (null == extParams) {
            return null;
        }
        Object obj = extParams.get("inputTranslateInfo");
        return obj instanceof String ? (String) obj : null;
    }

    /**
     * 优先读取本地缓存的翻译结果，否则取发送方附带的译文
     */
    @Nullable
    public static TranslateInfo getTranslateInfoCompatResultBySend(String cid, ImMessage msg, boolean originalTextSuffices) {
        // A local cache entry wins. The sender's translation is used only when the cache misses,
        // the caller has not said the original text is enough, and the sender's text is non-empty.
        TranslateInfo info = TranslateCacheManager.getInstance(cid).getCacheByLocalExt(msg);
        if (null == info && !originalTextSuffices) {
            String result = getTranslateResultFromSend(msg);
            if (!TextUtils.isEmpty(result)) {
                info = TranslateInfo.translateBySend(result);
            }
        }
        return info;
    }

    /**
     * Chains the extension-param lookup and the JSON parse; null at either step gives null.
     */
    @Nullable
    public static String getTranslateResultFromSend(ImMessage msg) {
        String info = getInputTranslateInfo(msg);
        InputTranslateInfo model = parseInputTranslateInfo(info);
        return model != null ? model.translate : null;
    }

    /**
     * A literal substring test for the "translate" key filters out payloads before any JSON
     * parsing. A parse failure is logged and returns null.
     */
    @Nullable
    private static InputTranslateInfo parseInputTranslateInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        if (!info.contains("\"translate\":")) {
            return null;
        }
        InputTranslateInfo model = null;
        try {
            model = JSON.parseObject(info, InputTranslateInfo.class);
        } catch (Exception e) {
            ImLog.eMsg(TAG, "parseInputTranslateInfo. error=" + e.getMessage() + ",info=" + info);
        }
        return model;
    }

    /**
     * The payload passes when it contains either the tLang or the appLang key; otherwise it is the
     * same parse-and-log-on-error path.
     */
    @Nullable
    private static InputTranslateInfo parseInputTranslateInfoForMessageLang(@Nullable String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        if (!info.contains("\"tLang\":") && !info.contains("\"appLang\":")) {
            return null;
        }
        try {
            return JSON.parseObject(info, InputTranslateInfo.class);
        } catch (Exception e) {
            ImLog.eMsg(TAG, "parseInputTranslateInfoForMessageLang. error=" + e.getMessage() + ",info=" + info);
            return null;
        }
    }

    /**
     * tLang takes precedence over appLang; empty values are skipped.
     */
    @Nullable
    private static String getMessageLangFromInputTranslateInfo(@Nullable InputTranslateInfo info) {
        if (info == null) {
            return null;
        }
        if (!TextUtils.isEmpty(info.tLang)) {
            return info.tLang;
        }
        if (!TextUtils.isEmpty(info.appLang)) {
            return info.appLang;
        }
        return null;
    }

    /**
     * 解析带有目标语言的输入翻译信息
     */
    @Nullable
    public static InputTranslateInfo parseInputTranslateInfoToLang(String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        if (!info.contains("\"tLang\":")) {
            return null;
        }
        InputTranslateInfo model = null;
        try {
            model = JSON.parseObject(info, InputTranslateInfo.class);
        } catch (Exception e) {
            ImLog.eMsg(TAG, "parseInputTranslateInfoToLang. error=" + e.getMessage() + ",info=" + info);
        }
        return model;
    }

    /**
     * 发送翻译的消息是否展示原文
     */
    public static boolean isSendTranslateItemUseSourceContent(ImMessage msg) {
        // 卖家端不处理
        if (ImUtils.sellerApp()) return false;
        // Buyer app only. Either the send-source flag or the result flag equal to "1" makes the
        // message show its source content.
        if (null == msg) return false;
        Map<String, String> extra = msg.getMessageElement().getLocalExtra();
        if (extra.isEmpty()) return false;
        if ("1".equals(extra.get(MSG_LOCAL_EXT_SEND_SOURCE_FLAG))) return true;
        return "1".equals(extra.get(MSG_LOCAL_EXT_TRANS_RESULT_FLAG));
    }

    /**
     * 推送消息是否需要翻译，需要时返回AB分桶
     */
    @Nullable
    public static String shouldTranslatePushMessage(ImMessage msg, String originText, String cId) {
        // The filters are ordered. First: buyer app, a text message with non-empty, non-digit
        // text, and the A/B switch on. Then it skips system-style messages, official-account
        // senders, emoji-only text, bare URLs, missing push permission, and receive translation
        // turned off. Only a message that passes them all gets the push bucket.
        if (ImUtils.sellerApp()) return null;
        if (null == msg || null == msg.getMessageElement()
                || msg.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT
                || TextUtils.isEmpty(originText) || ImUtils.isDigitsOnly(originText)) {
            return null;
        }
        // ab开关
        if (!ImBizAbUtils.enableBuyerPushTranslateOrange()) {
            return null;
        }
        // 其它case过滤
        if (HermesUtils.isSystemStyle(msg)) {
            // 系统样式消息无需翻译
            return null;
        }
        if (OfficialAccountUtils.isChatOfficial(msg.getSenderId())) {
            // 官方账号消息无需翻译
            return null;
        }
        //纯表情不翻译
        if (TranslateUtil.wrapSmileyForTranslate(originText, TranslateUtil.TRANSLATE_WRAP_SCENE_SINGLE).isAllSmiley()) {
            return null;
        }
        //纯url不翻译
        if (UrlCardUtil.pureUrl(originText)) {
            return null;
        }
        Application app = SourcingBase.getInstance().getApplicationContext();
        if (!CustomUtils.checkPushPermission(app)) {
            return null;
        }
        // 必须满足自动开启接收翻译开关
        if (!isReceiveAutoEnable(cId)) {
            return null;
        }
        return ImBizAbUtils.getBuyerPushTranslateBucket();
    }

    /**
     * Reads only the enable switch of that account's receive manager.
     */
    public static boolean isReceiveAutoEnable(String accountAliId) {
        return TranslateManagerFactory.defaultManager(accountAliId).getReceiveTranslateManager().isReceiveTranslationEnable();
    }

    /**
     * Maps the result code to a cache status: 1 becomes status 2 and carries the translated text,
     * 0 becomes 4, and any other code becomes 3. The engine name is passed through unchanged.
     */
    public static void updateMemoryMessageTranslateState(String accountAliId, ImMessage msg, final TranslatedItem detail) {
        if (null == detail) return;
        int status;
        String output = null;
        // 翻译结果码映射为缓存状态
        switch (detail.resultCode) {
            case 1:
                status = 2;
                output = detail.translateText;
                break;
            case 0:
                status = 4;
                break;
            default:
                status = 3;
                break;
        }
        TranslateCacheManager.getInstance(accountAliId).updateMemCache(msg, status, output, detail.translationEngine);
    }

    /**
     * Only result code 1 stores status 2 with the text. Every other outcome, including a null
     * detail, writes status 0 with an empty text, overwriting any earlier result in the local
     * extras.
     */
    public static void updateDatabaseMessageTranslateState(String accountAliId, ImMessage msg, @Nullable final TranslatedItem detail) {
        if (null == msg) return;
        int status = 0;
        String output = null;
        if (null != detail && detail.resultCode == 1) {
            status = 2;
            output = detail.translateText;
        }
        updateRecTextToMessage(accountAliId, msg, status, output, detail != null ? detail.translationEngine : null, null);
    }

    /**
     * Writes three local extra keys in one update: the status as a decimal string, the text (a
     * null result is stored as ""), and the engine name, which useEngineAIB later reads. The
     * callback is handed to the message service as is.
     */
    public static void updateRecTextToMessage(String accountAliId, ImMessage message, int status, @Nullable String result, @Nullable String translationEngine, @Nullable ImCallback<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ImMsgTranslatedStateLocalKey", String.valueOf(status));
        params.put("ImMsgTranslatedTextLocalKey", null == result ? "" : result);
        params.put("TranslateModelType", translationEngine);
        ImEngine.withAliId(accountAliId).getImMessageService().updateMessageLocalExt(message, params, callback);
    }

    /**
     * Looks up the resource named "im_translation_language_" plus the code. If the returned text
     * still contains that prefix, it is treated as not found and the raw code is returned; for
     * example "xx" with no resource gives "xx". An empty code gives "".
     */
    public static String getStringByLanguageCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) return "";
        final String modelRes = MessageUtils.getResString(context, "im_translation_language_" + code);
        if (modelRes.contains("im_translation_language_")) {
            return code;
        }
        return modelRes;
    }

    /**
     * Needs result code 1, non-empty source, target and text, and source different from target
     * (case-sensitive). The source is then looked up exactly in the supported pairs, and the
     * target is matched ignoring case. Example: source "ja", target "EN" and pairs {"ja": ["en"]}
     * give true; a source of "JA" misses the lookup and gives false.
     */
    public static boolean isEffectiveReceiveSingleTranslate(TranslatedItem translatedItem) {
        if (translatedItem == null || TextUtils.isEmpty(translatedItem.sourceLanguage)
                || TextUtils.isEmpty(translatedItem.targetLanguage)
                || translatedItem.resultCode != 1
                || TextUtils.isEmpty(translatedItem.translateText)) {
            return false;
        }
        final String sourceLang = translatedItem.sourceLanguage;
        final String targetLang = translatedItem.targetLanguage;
        if (TextUtils.equals(sourceLang, targetLang)) return false;

        Map<String, ArrayList<String>> pairs = LanguageModelHelper.getSupportPairs();
        if (pairs == null || pairs.isEmpty()) return false;

        ArrayList<String> targets = pairs.get(sourceLang);
        if (targets == null || targets.isEmpty()) return false;

        for (String target : targets) {
            if (targetLang.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为接收到的翻译消息或者手动发起的翻译消息
     */
    public static boolean isReceiveOrManuTranslateChatItem(String cid, ImMessage msg) {
        // 手动发起翻译的消息
        TranslateInfo info = TranslateCacheManager.getInstance(cid).getCacheByLocalExt(msg);
        // A cached entry with state 0 does not count as translated.
        boolean hasTranslateInfo = info != null && info.getState() != 0;
        return hasTranslateInfo
                // 接收到的消息
                || isSellerReceiveTranslateChatItem(cid, msg);
    }

    /**
     * 判断是否为接收到的翻译消息，只限于除了manual translate的其他翻译消息
     *  目前只针对卖家端
     */
    private static boolean isSellerReceiveTranslateChatItem(String cid, ImMessage msg) {
        // Seller app only, and only for messages from the other side that carry the sender's
        // translation. With receive translation off, any such message counts. With it on, the
        // message's tLang must equal my receive target code, ignoring case.
        if (ImUtils.buyerApp()) return false;
        if (ImUtils.messageSentByMySelf(msg, cid)) return false;
        String translateInfoJson = TranslateUtil.getInputTranslateInfo(msg);
        InputTranslateInfo inputInfo = TranslateUtil.parseInputTranslateInfo(translateInfoJson);
        if (inputInfo == null || TextUtils.isEmpty(inputInfo.translate)) return false;

        final TranslateManager.ReceiveTranslateManager manager = TranslateManagerFactory.defaultManager(cid).getReceiveTranslateManager();
        boolean autoTranslate = manager.isReceiveTranslationEnable();
        if (!autoTranslate) {
            // 未开启接收翻译时，带译文的消息均视为接收翻译消息
            return true;
        }
        String targetLang = inputInfo.tLang;
        String myTargetLang = manager.getReceiveTranslateTargetLang().getLanguageCode();
        // 开启接收翻译时，只有目标语言一致的消息才算
        return targetLang != null && targetLang.equalsIgnoreCase(myTargetLang);
    }

    /**
     * Returns the code of the model chosen by getDefaultToLangModelWhenFromIsAuto.
     */
    public static String getDefaultToLangCodeWhenFromIsAuto(Context context, String cid) {
        return getDefaultToLangModelWhenFromIsAuto(context, cid).getLanguageCode();
    }

    /**
     * Looks up the auto source in the account's send config. If its target list is missing or does
     * not contain the auto model, it falls back to Chinese on the buyer app and English on the
     * seller app; otherwise it returns the auto model itself.
     */
    public static LanguageModel getDefaultToLangModelWhenFromIsAuto(Context context, String cid) {
        ArrayMap<LanguageModel, List<LanguageModel>> newConfig = LanguageModelHelper.newSendConfig(context, cid);
        LanguageModel autoModel = LanguageModelHelper.autoModel(context);
        List<LanguageModel> autoToList = newConfig.get(autoModel);
        if (null == autoToList || !autoToList.contains(autoModel)) {
            return ImUtils.buyerApp() ? LanguageModelHelper.zhModel(context) : LanguageModelHelper.enModel(context);
        }
        return autoModel;
    }

    /**
     * Fires when the result's target language is "en" but the requested target differs; for
     * example requesting "ja" and getting "en". It skips the conversation last checked in memory.
     * Otherwise it reads a persisted per-conversation flag asynchronously. The callback records
     * the conversation id even when the flag was already set, so repeat calls skip the read. When
     * the flag is unset, it inserts the tip, persists the flag and reports it.
     */
    public static void checkAddReceiveTranslateDegradeTips(final Activity activity, final TranslateResultWrapper resultWrapper, final PresenterChat presenterChat) {
        if (activity == null || resultWrapper == null || presenterChat == null) {
            return;
        }
        // 翻译结果被降级为英文时 提示一条接收翻译降级提示
        String srcLang = resultWrapper.getTranslatedItem().targetLanguage;
        if ("en".equals(srcLang) &&
                !TextUtils.equals(resultWrapper.getToLangCode(), srcLang)) {
            final String cid = presenterChat.getConversationId();
            if (TextUtils.equals(cid, sReceiveTranslateDegradeTipsCacheCId)) return;
            final SpExtraManager extraManager = new SpExtraManager("_IM_TRANSLATE_DEGRADE_TIPS");
            extraManager.getBoolean(cid, false, (degradeTipsSent, e) -> {
                if (activity.isFinishing()) return;
                sReceiveTranslateDegradeTipsCacheCId = cid;
                if (degradeTipsSent != null && degradeTipsSent) return;
                // {{dstLang}} is replaced with the display language of the requested target code,
                // not the code itself.
                String systemTips = activity.getString(R.string.im_translation_receive_degrade_systemtips)
                        .replace("{{dstLang}}", LanguageModelHelper.languageModelReceiveTo(activity, resultWrapper.getToLangCode()).getLanguage());
                ImMessage localMsg = HermesAtmUtils.createRecTranslateTipsMessage(null, presenterChat.getConversationId(), systemTips);
                presenterChat.sendLocalMessage(localMsg, null, ImTrace.createFullTrackFrom("addReceiveTranslateTipsMessage"));
                // mark sp,一次会话只提示一次
                extraManager.putBoolean(sReceiveTranslateDegradeTipsCacheCId, true);
                ImUtils.monitorUT("ShowReceiveTranslateDegradeTips", new TrackMap("cId", sReceiveTranslateDegradeTipsCacheCId));
            });
        }
    }

    /**
     * Only one conversation id is kept, so switching A, B, then A again re-reads A's persisted
     * flag.
     */
    private static String sReceiveTranslateDegradeTipsCacheCId = null;

    /**
     * 设置接收翻译语言目标错误监控
     */
    private static boolean sHasShowReceiveConfigToErrorTips = false;

    /**
     * 接收翻译目标语言配置异常时，提示一条系统消息
     */
    public static void showReceiveConfigToErrorTipsIfNeed(Context context, String accountAliId, String cid, TranslateResultWrapper translateResultWrapper) {
        // 进程内只提示一次
        if (sHasShowReceiveConfigToErrorTips) {
            return;
        }
        // Needs a context, an account id and a conversation id, and a finishing or destroyed
        // activity is skipped.
        if (context == null || TextUtils.isEmpty(accountAliId) || TextUtils.isEmpty(cid)) {
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing()
                || ((Activity) context).isDestroyed())) {
            return;
        }
        // Only manual translations with a result item are considered.
        if (translateResultWrapper == null || !translateResultWrapper.isManual()
                || translateResultWrapper.getTranslatedItem() == null) {
            return;
        }
        // 手动翻译的源语言与目标语言相同
        if (TextUtils.equals(translateResultWrapper.getToLangCode(), translateResultWrapper.getTranslatedItem().targetLanguage)
                && TextUtils.equals(translateResultWrapper.getTranslatedItem().sourceLanguage,
                translateResultWrapper.getTranslatedItem().targetLanguage)) {
            // Reached when the requested target, the result's target and the result's source are
            // all the same code. If that code equals the user's language code, the case is only
            // reported to the monitor and no tip is shown.
            String systemCode = getUserLanguageCode();
            // 和当前用户语言编码一致，无需提示
            if (TextUtils.equals(translateResultWrapper.getToLangCode(), systemCode)) {
                ImUtils.monitorUT("RecTranslateConfigToMonitor", new TrackMap("case", "equalsUserCode").addMap("cId", cid));
                return;
            }
            // Uses the time since boot, stored as a decimal string. A stored value within
            // 86,400,000 ms before now suppresses the tip; for example a stored 1,000,000 with now
            // 50,000,000 gives a difference of 49,000,000 and returns. A stored value larger than
            // now, as after a reboot, does not suppress it.
            long currentTime = SystemClock.elapsedRealtime();
            String lastTime = AppCacheSharedPreferences.getCacheString(context, "_translate_config", "RecTranslateToTipsTime");
            // 24小时内只提示一次；重启后计时归零，记录值大于当前值时视为已过期
            if (ImUtils.isDigitsOnly(lastTime)
                    && currentTime >= Long.parseLong(lastTime)
                    && currentTime - Long.parseLong(lastTime) <= 24 * 60 * 60 * 1000L) {
                return;
            }
            // The flag is set before sending, so later calls in this process return at the first
            // check even after the 24-hour window passes.
            sHasShowReceiveConfigToErrorTips = true;
            AppCacheSharedPreferences.putCacheString(context, "_translate_config",
                    "RecTranslateToTipsTime", String.valueOf(currentTime));
            // {{dstLang}} is replaced with the user's raw language code.
            String tips = context.getString(R.string.im_translation_receive_config_to_error)
                    .replace("{{dstLang}}", systemCode);
            // 发送一条系统消息样式的会话消息
            ImMessage localMsg = HermesAtmUtils.createRecTranslateTipsMessage(null, cid, tips);
            ImEngine.withAliId(accountAliId).getImMessageService().sendLocalMessage(localMsg, null,
                    new TrackFrom("RecConfigError"));
            ImUtils.monitorUT("RecTranslateConfigToMonitor", new TrackMap("case", "show").addMap("cId", cid));
        }
    }

    /**
     * Returns null when the account, receiver and conversation ids are all empty. Otherwise it
     * checks the in-memory pair under their concatenation and turns the codes into send-from and
     * send-to models. On a miss, the input translate manager answers through the same callback.
     */
    public static void getInputViewTranslateSelectedCodeCache(String accountAliId, String receiverId, String cId,
                                                              AFunc1<Pair<LanguageModel, LanguageModel>> callback) {
        if (TextUtils.isEmpty(accountAliId) && TextUtils.isEmpty(receiverId) && TextUtils.isEmpty(cId)) {
            callback.call(null);
            return;
        }
        if (sSendTranslateSelectedCodePair != null) {
            Pair<String, String> codePair = sSendTranslateSelectedCodePair.get(accountAliId + receiverId + cId);
            if (codePair != null) {
                Context context = SourcingBase.getInstance().getApplicationContext();
                LanguageModel fromItem = LanguageModelHelper.languageModelSendFrom(context, codePair.first);
                LanguageModel toItem = LanguageModelHelper.languageModelSendTo(context, codePair.second);
                Pair<LanguageModel, LanguageModel> modelPair = new Pair<>(fromItem, toItem);
                callback.call(modelPair);
                return;
            }
        }
        TranslateManagerFactory.defaultManager(accountAliId).getInputTranslateManager()
                .getInputTranslationConfig(receiverId, cId, callback);
    }

    // key: selfAliId + targetAliId + cId, value: <fromCode, toCode>
    private static Map<String, Pair<String, String>> sSendTranslateSelectedCodePair = null;

    /**
     * Uses the same concatenated key as the getter, creates the map lazily and overwrites any
     * earlier pair. The pair lives only in memory for the process.
     */
    public static void putInputViewTranslateSelectedCodeCache(ImTarget target, String fromCode, String toCode) {
        String accountAliId = target.getSelfAliId();
        String receiverId = target.getTargetAliId();
        String cId = target.getCId();
        if (TextUtils.isEmpty(accountAliId) && TextUtils.isEmpty(receiverId) && TextUtils.isEmpty(cId)) return;
        if (sSendTranslateSelectedCodePair == null) sSendTranslateSelectedCodePair = new HashMap<>();
        sSendTranslateSelectedCodePair.put(accountAliId + receiverId + cId, new Pair<>(fromCode, toCode));
    }

    /**
     * Takes the app language setting, using "en" when it is empty, and maps "zh_CN" to "zh-Hans"
     * and "zh_TW" to "zh-Hant" in any letter case; other codes such as "es" pass through. The code
     * replaces "%s" in the terms URL template by plain string replacement. It then opens the
     * common web view with the localized title and tracks the click.
     */
    public static void openTermsWebView(Context context) {
        String titleStr = context.getString(R.string.im_translation_guide_agreement_terms_title);
        String languageCode = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
        languageCode = TextUtils.isEmpty(languageCode) ? "en" : languageCode;
        if (languageCode.equalsIgnoreCase("zh_CN")) {
            languageCode = "zh-Hans";
        } else if (languageCode.equalsIgnoreCase("zh_TW")) {
            languageCode = "zh-Hant";
        }
        String url = TERMS_URL.replace("%s", languageCode);
        HybridInterface.getInstance().navToCommonWebView(context, url, titleStr);
        BusinessTrackInterface.getInstance().onClickEvent("Chat", "TranslateClickTerms");
    }

}
