/*
 * Builds language models and the source-to-target tables that drive receive and send translation.
 * Until parseRemoteConfig accepts a remote config, the tables come from built-in string resources.
 * After that, they come from shared static state: a code-to-model map, a receive list, a send map
 * and the raw pair map. newLanguageModel resolves a code by checking the remote map first, then a
 * fixed set of codes, and falls back to English. Most built-in models are created anew on each
 * call, so comparisons rely on LanguageModel.equals.
 */
package android.alibaba.hermes.im.control.translate.model;

import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;
import android.alibaba.im.common.utils.HermesUtils;
import com.alibaba.openatm.util.ImLog;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageModelHelper {

    public static final String LANGUAGE_DETECT = "auto";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_ES = "es";
    public static final String LANGUAGE_RU = "ru";
    public static final String LANGUAGE_ZH = "zh";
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
     * Stays null until a remote config passes validation, so getSupportPairs returns null before
     * then.
     */
    private static Map<String, ArrayList<String>> sSupportPairs;

    /**
     * Filled by parseRemoteConfig and never cleared, so codes from an earlier config stay
     * resolvable after a later one drops them.
     */
    private static final HashMap<String, LanguageModel> sLangModelMap = new HashMap<String, LanguageModel>();

    /**
     * Every language in the remote full-name map, in that map's key order. When empty, the
     * built-in list is used instead.
     */
    private static final ArrayList<LanguageModel> mRemoteReceiveConfig = new ArrayList<>();
    /**
     * Maps each remote source language to the target languages it can be translated into.
     */
    private static final ArrayMap<LanguageModel, List<LanguageModel>> mRemoteInputConfig = new ArrayMap<>();

    public static ArrayMap<LanguageModel, List<LanguageModel>> newReceiveConfig(Context context) {
        ArrayMap<LanguageModel, List<LanguageModel>> config = new ArrayMap<>();
        // Receiving always has a single source, auto-detect. The remote list is copied so callers
        // cannot change the shared static list.
        config.put(detectModel(context), mRemoteReceiveConfig.isEmpty() ? getDefaultToList(context) : new ArrayList<>(mRemoteReceiveConfig));
        return config;
    }

    public static ArrayMap<LanguageModel, List<LanguageModel>> newSendConfig(Context context) {
        if (ImLog.debug()) {
            ImLog.d("Translate", "newSendConfig size=" + mRemoteInputConfig.size());
        }

        // Returns a new map holding the same target list objects as the shared config.
        if (!mRemoteInputConfig.isEmpty()) {
            return new ArrayMap<>(mRemoteInputConfig);
        }

        // Built-in fallback: English maps to the twelve other built-in languages, and each of
        // those twelve maps only to English.
        ArrayMap<LanguageModel, List<LanguageModel>> config = new ArrayMap<>();
        List<LanguageModel> defaultTo = Collections.singletonList(enModel(context));
        config.put(enModel(context), getDefaultToList(context));
        config.put(zhModel(context), defaultTo);
        config.put(esModel(context), defaultTo);
        config.put(ruModel(context), defaultTo);
        config.put(arModel(context), defaultTo);
        config.put(frModel(context), defaultTo);
        config.put(trModel(context), defaultTo);
        config.put(thModel(context), defaultTo);
        config.put(viModel(context), defaultTo);
        config.put(ptModel(context), defaultTo);
        config.put(itModel(context), defaultTo);
        config.put(koModel(context), defaultTo);
        config.put(jaModel(context), defaultTo);
        return config;
    }

    /**
     * The receive source is always auto-detect, not a fixed language.
     */
    public static LanguageModel defaultReceiveFrom(Context context) {
        return detectModel(context);
    }

    public static LanguageModel defaultReceiveTo(Context context) {
        // Uses the app's language setting, e.g. a French locale gives "fr". A null locale or empty
        // language falls back to the system language, and unsupported codes become English in
        // newLanguageModel.
        Locale locale = LanguageInterface.getInstance().getAppLanguageSetting().getLocale();
        String language = locale != null ? locale.getLanguage() : "";
        if (TextUtils.isEmpty(language)) {
            language = HermesUtils.getSystemLanguage();
        }

        return newLanguageModel(context, language);
    }

    public static LanguageModel newLanguageModel(Context context, String lang) {
        // An empty or null code resolves to English.
        if (TextUtils.isEmpty(lang)) {
            return enModel(context);
        }

        // This lookup uses the code exactly as given, before lowercasing, so remote display names
        // take priority. For example, "ZH" misses here unless the remote config used "ZH", then
        // lowercases to "zh" and gets the resource-based model.
        LanguageModel langModel = sLangModelMap.get(lang);
        if (langModel != null) {
            return langModel;
        }

        // Locale.ENGLISH keeps lowercasing independent of the device locale, e.g. Turkish
        // dotless-i rules.
        switch (lang.toLowerCase(Locale.ENGLISH)) {
            case LANGUAGE_DETECT: {
                return detectModel(context);
            }

            case LANGUAGE_EN: {
                return enModel(context);
            }

            case LANGUAGE_ES: {
                return esModel(context);
            }

            case LANGUAGE_RU: {
                return ruModel(context);
            }

            case LANGUAGE_ZH: {
                return zhModel(context);
            }

            case LANGUAGE_AR: {
                return arModel(context);
            }

            case LANGUAGE_FR: {
                return frModel(context);
            }

            case LANGUAGE_TR: {
                return trModel(context);
            }

            case LANGUAGE_TH: {
                return thModel(context);
            }

            case LANGUAGE_VI: {
                return viModel(context);
            }

            case LANGUAGE_PT: {
                return ptModel(context);
            }

            case LANGUAGE_IT: {
                return itModel(context);
            }

            case LANGUAGE_KO: {
                return koModel(context);
            }

            case LANGUAGE_JA: {
                return jaModel(context);
            }

            // Any code not listed, e.g. "de", silently becomes English.
            default: {
                return enModel(context);
            }
        }
    }

    /**
     * The display name comes from resources, while the code "auto" marks detection rather than a
     * real language.
     */
    private static LanguageModel detectModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_panel_receive_detect),
                LANGUAGE_DETECT);
    }

    private static LanguageModel enModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_en), LANGUAGE_EN);
    }

    private static LanguageModel esModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_es), LANGUAGE_ES);
    }

    private static LanguageModel ruModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_ru), LANGUAGE_RU);
    }

    private static LanguageModel zhModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_zh), LANGUAGE_ZH);
    }

    private static LanguageModel arModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_ar), LANGUAGE_AR);
    }

    private static LanguageModel frModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_fr), LANGUAGE_FR);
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

    private static LanguageModel itModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_it), LANGUAGE_IT);
    }

    private static LanguageModel koModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_ko), LANGUAGE_KO);
    }

    private static LanguageModel jaModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_translation_language_ja), LANGUAGE_JA);
    }

    /**
     * 解析支持的翻译语言配置
     */
    public synchronized static void parseRemoteConfig(TranslationSupportLanguage.TranslationSupportLanguageModel remoteConfig) {
        // Rejects the whole config and keeps the previous state if any part is null or the two
        // name maps differ in size. Here the short-name map is used only for this size check.
        if (remoteConfig == null
                || remoteConfig.multiLanguageLangFullName == null
                || remoteConfig.multiLanguageLangShortName == null
                || remoteConfig.supportTranslatePairs == null
                || remoteConfig.multiLanguageLangShortName.size() != remoteConfig.multiLanguageLangFullName.size()) {

            return;
        }

        // Stored as given, including pairs that the loop below skips.
        sSupportPairs = remoteConfig.supportTranslatePairs;
        // Only the two derived collections are rebuilt. sLangModelMap keeps old entries and gains
        // new ones.
        mRemoteReceiveConfig.clear();
        mRemoteInputConfig.clear();

        //key:zh,value:中文
        for (String key : remoteConfig.multiLanguageLangFullName.keySet()) {
            String value = remoteConfig.multiLanguageLangFullName.get(key);
            // A code seen again overwrites the earlier model, so the latest display name wins.
            LanguageModel model = new LanguageModel(value, key);
            sLangModelMap.put(key, model);
            // Every named language becomes a receive target, whether or not it appears in any
            // pair.
            mRemoteReceiveConfig.add(model);
        }

        //key:zh,value:{"zh","en","ru"."es"...}
        Set<Map.Entry<String, ArrayList<String>>> entrySet = remoteConfig.supportTranslatePairs.entrySet();
        for (Map.Entry<String, ArrayList<String>> entry : entrySet) {
            ArrayList<String> remoteTo = entry.getValue();
            if (remoteTo == null || remoteTo.isEmpty()) {
                //数据格式不对，抛弃本条配置
                continue;
            }

            String remoteFrom = entry.getKey();
            // Sources without a display-name entry are dropped, as the model must exist in
            // sLangModelMap, which may still include codes from earlier configs.
            LanguageModel from = sLangModelMap.get(remoteFrom);
            if (from == null) {
                continue;
            }

            List<LanguageModel> to = new ArrayList<>(remoteTo.size());
            // Unknown target codes are skipped. If none are known, the source is still stored with
            // an empty list, e.g. "zh" with targets {"xx"} maps to [].
            for (String langCode : remoteTo) {
                LanguageModel model = sLangModelMap.get(langCode);
                if (model != null) {
                    to.add(model);
                }
            }
            mRemoteInputConfig.put(from, to);
        }
    }

    public static Set<String> getSupportLangKeySet() {
        // Returns the live key view of the static map, so it reflects later parses rather than a
        // snapshot.
        return sLangModelMap.keySet();
    }

    public static Map<String, ArrayList<String>> getSupportPairs() {
        return sSupportPairs;
    }

    private static List<LanguageModel> getDefaultToList(Context context) {
        // A fixed-size list of new models in this order, excluding English and auto-detect.
        return Arrays.asList(zhModel(context),
                ruModel(context),
                esModel(context),
                arModel(context),
                frModel(context),
                trModel(context),
                thModel(context),
                viModel(context),
                ptModel(context),
                itModel(context),
                koModel(context),
                jaModel(context));
    }
}
