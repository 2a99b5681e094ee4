/*
 * Builds LanguageModel objects and the source-to-target language tables the translation panels
 * show. parseRemoteConfig fills three static stores from a server config: a code-to-model map, a
 * flat receive list and a source-to-targets map. The lookups and table builders use these stores
 * when they are filled, and fall back to hard-coded language lists and string resources otherwise.
 * newLanguageModel resolves a code by checking the remote map, then a fixed switch, then a
 * default. That default depends on the slot (source or target), the direction (receive or send)
 * and whether the buyer app runs. Among the methods shown, only the synchronized parseRemoteConfig
 * writes the stores; newReceiveConfig's removeIf can also edit the shared receive list.
 */
package com.alibaba.hermes.im.control.translate.model;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageModelHelper {

    /**
     * Code-to-model map filled by parseRemoteConfig; entries are overwritten but never removed, so
     * a code from an earlier config keeps resolving after a later config drops it. Its key set
     * also serves as the supported-code check in buildSendLangCodePair.
     */
    private static final HashMap<String, LanguageModel> sLangModelMap = new HashMap<>();
    /**
     * Every language in the last accepted remote config, in key iteration order, offered as
     * receive targets.
     */
    private static final ArrayList<LanguageModel> mRemoteReceiveConfig = new ArrayList<>();
    /**
     * Source model to its allowed target models, built from the remote pairs; empty until a valid
     * config has been parsed.
     */
    private static final ArrayMap<LanguageModel, List<LanguageModel>> mRemoteInputConfig = new ArrayMap<>();

    /**
     * Raw pairs map from the last accepted config, returned as is by getSupportPairs; null before
     * any config is accepted.
     */
    private static Map<String, ArrayList<String>> sSupportPairs;

    public static final String LANGUAGE_AUTO = "auto";
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_RU = "ru";
    public static final String LANGUAGE_ES = "es";
    public static final String LANGUAGE_AR = "ar";
    public static final String LANGUAGE_FR = "fr";
    public static final String LANGUAGE_TR = "tr";
    public static final String LANGUAGE_TH = "th";
    public static final String LANGUAGE_VI = "vi";
    public static final String LANGUAGE_PT = "pt";
    public static final String LANGUAGE_IT = "it";
    public static final String LANGUAGE_KO = "ko";
    public static final String LANGUAGE_JA = "ja";


    /**
     * 其他语言标识
     */
    public static final String LANGUAGE_DE = "de";
    public static final String LANGUAGE_NL = "nl";
    public static final String LANGUAGE_HE = "he";
    public static final String LANGUAGE_HI = "hi";
    public static final String LANGUAGE_ID = "id";

    public static LanguageModel autoModel(Context context) {
        // A null context falls back to the application context so the display string can still be
        // loaded.
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        return new LanguageModel(context.getString(R.string.im_translation_panel_receive_detect), LANGUAGE_AUTO);
    }

    @Nullable
    public static Pair<LanguageModel, LanguageModel> buildSendLangCodePair(Context context, @Nullable Pair<String, String> langCodePair) {
        // A null pair is reported and yields null, which is the only null return of this method.
        if (langCodePair == null) {
            ImUtils.monitorUT("ChatBuildSendLangCodePairMonitor", new TrackMap("case", "langCodePairNull"));
            return null;
        }

        String from = langCodePair.first;
        String to = langCodePair.second;
        // 始终使用小写
        from = TranslateUtil.toLowerCase(from);
        to = TranslateUtil.toLowerCase(to);
        // Before any remote config is parsed the key set is empty, so every code is reported here;
        // the report never stops the pair from being built.
        if (!getSupportLangKeySet().contains(from)) {
            // 源语言不在支持列表中时上报监控
            ImUtils.monitorUT("ChatBuildSendLangCodePairMonitor", new TrackMap("case", "supportLangKeySetNotContainsCode")
                    .addMap("fromCode", from).addMap("toCode", to));
        }
        // The source resolves through slot 1, so an empty or unknown code becomes auto; the target
        // falls back to the send default.
        LanguageModel fromModel = LanguageModelHelper.languageModelSendFrom(context, from);
        LanguageModel toModel = LanguageModelHelper.languageModelSendTo(context, to);
        return new Pair<>(fromModel, toModel);
    }

    /**
     * 未匹配到语言代码时的默认语言模型
     * - position: 1 源语言, 2 目标语言; 源语言默认自动检测
     * - direction: 1 接收, 2 发送
     */
    private static LanguageModel defaultModelIfNotMatch(Context context, int position, int direction) {
        // auto for model-from
        if (1 == position) {
            return autoModel(context);
        }
        if (2 == direction) {
            // 发送: 采购商 默认中文
            return ImUtils.buyerApp() ? zhModel(context) : enModel(context);
        } else {
            // 接收: 采购商 默认英语
            return ImUtils.buyerApp() ? enModel(context) : zhModel(context);
        }
    }

    public static LanguageModel newLanguageModel(Context context, String langCode,
                                                 int position,
                                                 int direction) {
        // An empty or null code skips the remote map and the switch and goes straight to the
        // default.
        if (TextUtils.isEmpty(langCode)) {
            return defaultModelIfNotMatch(context, position, direction);
        }
        // The map lookup uses the code exactly as given; only the switch below is
        // case-insensitive, so "FR" resolves through frModel unless the map holds an "FR" key.
        LanguageModel model = sLangModelMap.get(langCode);
        if (model != null) {
            return model;
        }
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        // Locale.ENGLISH keeps lowercasing independent of the device locale, e.g. "ID" becomes
        // "id" even under Turkish case rules.
        final String low = langCode.toLowerCase(Locale.ENGLISH);
        switch (low) {
            case LANGUAGE_TH:
                return thModel(context);
            case LANGUAGE_HI:
                return hiModel(context);
            case LANGUAGE_FR:
                return frModel(context);
            case LANGUAGE_DE:
                return deModel(context);
            case LANGUAGE_VI:
                return viModel(context);
            case LANGUAGE_KO:
                return koModel(context);
            case LANGUAGE_JA:
                return jaModel(context);
            case LANGUAGE_TR:
                return trModel(context);
            case LANGUAGE_AR:
                return arModel(context);
            case LANGUAGE_IT:
                return itModel(context);
            case LANGUAGE_PT:
                return ptModel(context);
            case LANGUAGE_HE:
                return heModel(context);
            case LANGUAGE_NL:
                return nlModel(context);
            case LANGUAGE_ID:
                return idModel(context);
            case LANGUAGE_ES:
                return esModel(context);
            case LANGUAGE_RU:
                return ruModel(context);
            case LANGUAGE_EN:
                return enModel(context);
            case LANGUAGE_ZH:
                return zhModel(context);
            case LANGUAGE_AUTO:
                return autoModel(context);
            // Unknown codes use the default: ("xx", 1, 2) gives auto, and ("xx", 2, 1) gives
            // Chinese outside the buyer app.
            default:
                return defaultModelIfNotMatch(context, position, direction);
        }
    }

    public static LanguageModel languageModelSendFrom(@Nullable Context context, String langCode) {
        // Slot 1 (source) with direction 2 (send).
        return newLanguageModel(context, langCode, 1, 2);
    }

    public static LanguageModel languageModelSendTo(Context context, String langCode){
        // Slot 2 (target) with direction 2 (send).
        return newLanguageModel(context, langCode, 2, 2);
    }

    public static LanguageModel languageModelReceiveTo(Context context, String langCode){
        // Slot 2 (target) with direction 1 (receive).
        return newLanguageModel(context, langCode, 2, 1);
    }

    /**
     * 作为发送语言
     *
     * @return sending panel, to-language-list
     */
    private static List<LanguageModel> getSendDefaultToList(Context context, boolean hasAutoFrom) {
        // With an auto source the list has 13 models including English. Without one, English is
        // left out and 12 remain, because newSendConfig uses that list as the targets for an
        // English source.
        if (hasAutoFrom) {
            return Arrays.asList(
                    zhModel(context), enModel(context), ruModel(context),
                    esModel(context), arModel(context), frModel(context),
                    trModel(context), thModel(context), viModel(context),
                    ptModel(context), itModel(context), koModel(context),
                    jaModel(context)
            );
        }
        return Arrays.asList(
                zhModel(context), ruModel(context), esModel(context),
                arModel(context), frModel(context), trModel(context),
                thModel(context), viModel(context), ptModel(context),
                itModel(context), koModel(context), jaModel(context)
        );
    }

    /**
     * 作为接收语言, 除去auto模式的默认情况
     *
     * @return receiving panel, to-language-list
     */
    private static List<LanguageModel> getRecDefaultToList(Context context) {
        // Fallback receive targets: 13 languages, without de, hi, he, nl and id, which
        // newLanguageModel can still build.
        return Arrays.asList(
                ruModel(context),
                koModel(context),
                ptModel(context),
                enModel(context),
                itModel(context),
                frModel(context),
                esModel(context),
                zhModel(context),
                arModel(context),
                viModel(context),
                thModel(context),
                jaModel(context),
                trModel(context)
        );
    }

    public static LanguageModel defaultReceiveFrom(Context context) {
        return autoModel(context);
    }

    public static LanguageModel defaultReceiveTo(Context context) {
        // Resolves the user's language code in the receive-target slot, so an unknown or empty
        // code gives Chinese outside the buyer app and English in it.
        return newLanguageModel(context, TranslateUtil.getUserLanguageCode(), 2, 1);
    }

    @NonNull
    public static ArrayMap<LanguageModel, List<LanguageModel>> newReceiveConfig(Context context) {
        // The result always has a single key, auto, mapped to every receive target.
        ArrayMap<LanguageModel, List<LanguageModel>> config = new ArrayMap<>();
        List<LanguageModel> receiveTo;
        // The remote list is shared rather than copied, so the removeIf below edits
        // mRemoteReceiveConfig itself.
        if (!mRemoteReceiveConfig.isEmpty()) {
            receiveTo = mRemoteReceiveConfig;
        } else {
            receiveTo = getRecDefaultToList(context);
        }
        receiveTo.removeIf(TranslateUtil::isInvalidReceiveCode);
        config.put(autoModel(context), receiveTo);
        return config;
    }

    public static ArrayMap<LanguageModel, List<LanguageModel>> newSendConfig(Context context, String selfAliId) {
        if (ImLog.debug()) {
            ImLog.d("Translate", "newSendConfig size=" + mRemoteInputConfig.size());
        }
        // A parsed remote config always takes precedence over the hard-coded table below.
        if (!mRemoteInputConfig.isEmpty()) {
            // Shallow copy: keys and target lists are shared with the stored map, which is why the
            // branch below copies each list before removing auto.
            ArrayMap<LanguageModel, List<LanguageModel>> receiveConfig = new ArrayMap<>(mRemoteInputConfig);
            // In the buyer app or for a tribe id, auto is removed from every target list, while
            // all source keys are kept.
            if (ImUtils.buyerApp() || ImUtils.isTribe(selfAliId)) {
                Set<Map.Entry<LanguageModel, List<LanguageModel>>> entrySet = receiveConfig.entrySet();
                ArrayMap<LanguageModel, List<LanguageModel>> disableChatConfig = new ArrayMap<>(entrySet.size());
                for (Map.Entry<LanguageModel, List<LanguageModel>> entry : entrySet) {
                    ArrayList<LanguageModel> receiveToLangList = new ArrayList<>(entry.getValue());
                    // 屏蔽AutoModel
                    receiveToLangList.removeIf(
                            languageModel -> LanguageModelHelper.LANGUAGE_AUTO.equalsIgnoreCase(languageModel.getLanguageCode()));
                    disableChatConfig.put(entry.getKey(), receiveToLangList);
                }
                return disableChatConfig;
            } else {
                return receiveConfig;
            }
        }
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        ArrayMap<LanguageModel, List<LanguageModel>> receiveConfig = new ArrayMap<>();
        // One immutable single-element list shared by every non-English source.
        List<LanguageModel> defaultToLanguages = Collections.singletonList(enModel(context));
        // Default table: English maps to 12 other languages, each of those 12 maps to English
        // alone, and auto maps to all 13; the keys compare by code, so no entries collide.
        receiveConfig.put(enModel(context), getSendDefaultToList(context, false));
        receiveConfig.put(zhModel(context), defaultToLanguages);
        receiveConfig.put(esModel(context), defaultToLanguages);
        receiveConfig.put(ruModel(context), defaultToLanguages);
        receiveConfig.put(arModel(context), defaultToLanguages);
        receiveConfig.put(frModel(context), defaultToLanguages);
        receiveConfig.put(trModel(context), defaultToLanguages);
        receiveConfig.put(thModel(context), defaultToLanguages);
        receiveConfig.put(viModel(context), defaultToLanguages);
        receiveConfig.put(ptModel(context), defaultToLanguages);
        receiveConfig.put(itModel(context), defaultToLanguages);
        receiveConfig.put(koModel(context), defaultToLanguages);
        receiveConfig.put(jaModel(context), defaultToLanguages);

        receiveConfig.put(autoModel(context), getSendDefaultToList(context, true));
        return receiveConfig;
    }

    public static synchronized void parseRemoteConfig(TranslationSupportLanguage.TranslationSupportLanguageModel remoteConfig) {
        // The whole config is rejected if any part is null or the two name maps differ in size;
        // the current stores are then left untouched.
        if (remoteConfig == null
                || remoteConfig.multiLanguageLangFullName == null
                || remoteConfig.multiLanguageLangShortName == null
                || remoteConfig.supportTranslatePairs == null
                || remoteConfig.multiLanguageLangFullName.size() != remoteConfig.multiLanguageLangShortName.size()) {
            return;
        }
        // Pairs are stored before the lists are rebuilt, so getSupportPairs reflects the newest
        // accepted config.
        sSupportPairs = remoteConfig.supportTranslatePairs;

        mRemoteReceiveConfig.clear();
        mRemoteInputConfig.clear();
        // Each key of the full-name map becomes a code and its value the display name; the
        // short-name map is used only in the size check above.
        for (String longName : remoteConfig.multiLanguageLangFullName.keySet()) {
            String shortName = remoteConfig.multiLanguageLangFullName.get(longName);
            LanguageModel model = new LanguageModel(shortName, longName);
            sLangModelMap.put(longName, model);
            // 全集视为所有语言支持接收
            mRemoteReceiveConfig.add(model);
        }
        // Runs after the map is complete so targets can be resolved. Sources with a null or empty
        // list, or an unknown code, are skipped, and unknown targets are dropped; e.g. {"en":
        // ["zh", "xx"]} gives en → [zh].
        for (Map.Entry<String, ArrayList<String>> entry : remoteConfig.supportTranslatePairs.entrySet()) {
            ArrayList<String> list = entry.getValue();
            if (list == null || list.isEmpty()) {
                continue;
            }
            String key = entry.getKey();
            LanguageModel languageModel = sLangModelMap.get(key);
            if (languageModel == null) {
                continue;
            }
            List<LanguageModel> info = new ArrayList<>(list.size());
            for (String s : list) {
                LanguageModel m = sLangModelMap.get(s);
                if (m == null) {
                    continue;
                }
                info.add(m);
            }
            mRemoteInputConfig.put(languageModel, info);
        }
    }

    private static Set<String> getSupportLangKeySet() {
        // Returns the live key view, so it changes as parseRemoteConfig adds codes.
        return sLangModelMap.keySet();
    }

    /**
     * @return 翻译支持的语言情况
     */
    @Nullable
    public static Map<String, ArrayList<String>> getSupportPairs() {
        return sSupportPairs;
    }


    private static LanguageModel arModel(Context context) {
        // Each factory builds a new instance per call from a resource string; these compare equal
        // to any model with the same code.
        return new LanguageModel(context.getString(R.string.im_translation_language_ar), LANGUAGE_AR);
    }

    public static LanguageModel enModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_en), LANGUAGE_EN);
    }

    private static LanguageModel deModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_de), LANGUAGE_DE);
    }

    private static LanguageModel ruModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_ru), LANGUAGE_RU);
    }

    public static LanguageModel zhModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_zh), LANGUAGE_ZH);
    }

    private static LanguageModel esModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_es), LANGUAGE_ES);
    }

    private static LanguageModel idModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_id), LANGUAGE_ID);
    }

    private static LanguageModel nlModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_nl), LANGUAGE_NL);
    }

    private static LanguageModel heModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_he), LANGUAGE_HE);
    }

    private static LanguageModel frModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_fr), LANGUAGE_FR);
    }

    private static LanguageModel itModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_it), LANGUAGE_IT);
    }

    private static LanguageModel trModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_tr), LANGUAGE_TR);
    }

    private static LanguageModel thModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_th), LANGUAGE_TH);
    }

    private static LanguageModel viModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_vi), LANGUAGE_VI);
    }

    private static LanguageModel ptModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_pt), LANGUAGE_PT);
    }

    private static LanguageModel koModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_ko), LANGUAGE_KO);
    }

    private static LanguageModel jaModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_ja), LANGUAGE_JA);
    }

    private static LanguageModel hiModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_hi), LANGUAGE_HI);
    }
}
