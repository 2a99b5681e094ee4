/*
 * Builds the LanguageModel choices for chat translation: the receive map (auto-detect to target
 * languages), the send map (source to targets), and default languages taken from the app or system
 * language. Three static collections hold shared state: langModelMap, the remote receive list and
 * the remote send map. parseRemoteSupport fills them from a server model. Until it succeeds, every
 * builder falls back to the built-in English, Chinese, Spanish and Russian models made from string
 * resources. Lookups check langModelMap first and then fall back to the local switch.
 */
package com.taobao.daldafen.icbu.im.translate.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.language.LanguageUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 本地默认支持的语种: 中文,英语,俄语,西班牙语
 * <p>
 * 远程配置可用时,以远程返回的语种与翻译对为准
 */
public class LanguageModelHelper {


    public static final String LANGUAGE_CHINESE = "zh";
    public static final String LANGUAGE_CHINESE_TW_BIG5 = "zt";
    public static final String LANGUAGE_CHINESE_TW_ISO = "tw";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_RUSSIA = "ru";
    public static final String LANGUAGE_SPANISH = "es";
    public static final String LANGUAGE_DETECT = "auto";
    /**
     * Maps a short code to its model; only parseRemoteSupport writes it, and newLanguageModel and
     * defaultSystemLang read it before their local fallback.
     */
    private static HashMap<String, LanguageModel> langModelMap = new HashMap<String, LanguageModel>();
    /**
     * Remote receive targets, in the iteration order of the full-name map's keys; empty until a
     * parse passes validation.
     */
    private static ArrayList<LanguageModel> mRemoteReceiveConfig = new ArrayList<>();
    /**
     * Remote send pairs: a source model mapped to the target models it may be translated into.
     */
    private static HashMap<LanguageModel, List<LanguageModel>> mRemoteInputConfig
            = new HashMap<>();

    /**
     * Returns a one-entry map keyed by a new detect model; with no remote data the value is [en,
     * zh, es, ru], otherwise a copy of the remote receive list.
     */
    public static HashMap<LanguageModel, List<LanguageModel>> newReceiveConfig(Context context) {
        HashMap<LanguageModel, List<LanguageModel>> map = new HashMap<>();
        // Arrays.asList gives a fixed-size list, so callers cannot add to the fallback; the
        // ArrayList copy keeps caller changes out of the shared remote list.
        map.put(newDetectModel(context), mRemoteReceiveConfig.isEmpty() ? Arrays.asList(newEnglishModel(context), newChineseModel(context),
                newSpanishModel(context), newRussiaModel(context)) : new ArrayList<>(mRemoteReceiveConfig));
        return map;
    }

    /**
     * 由远程接口返回数据,构建 inputTag ->outputTargets 对象
     * 若接口数据未更新,则使用本地兼容map数据
     */
    public static HashMap<LanguageModel, List<LanguageModel>> newSendConfig(Context context) {
        // Any parsed pair makes the remote map win; the copy is shallow, so the target lists
        // inside are still the shared ones.
        if (!mRemoteInputConfig.isEmpty()) {
            return new HashMap<>(mRemoteInputConfig);
        }
        HashMap<LanguageModel, List<LanguageModel>> map = new HashMap<>();
        // Fallback pairs: English can go to Chinese, Spanish or Russian, and each of those three
        // only to English.
        map.put(newEnglishModel(context), Arrays.asList(newChineseModel(context),
                newSpanishModel(context), newRussiaModel(context)));
        map.put(newChineseModel(context), Collections.singletonList(newEnglishModel(context)));
        map.put(newSpanishModel(context), Collections.singletonList(newEnglishModel(context)));
        map.put(newRussiaModel(context), Collections.singletonList(newEnglishModel(context)));
        return map;
    }


    public static LanguageModel defaultReceiveFrom(Context context) {
        return newDetectModel(context);
    }

    /**
     * Maps the app default language to one of the four built-ins, for example "ES" to "es" to
     * Spanish; "fr" or an empty value gives Chinese.
     */
    public static LanguageModel defaultReceiveTo(Context context) {
        String forText = LanguageHelper.getInstance().getDefaultLang();
        //无法获取默认语言,返回中文
        if (TextUtils.isEmpty(forText)) {
            return newChineseModel(context);
        }
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so language-specific
        // case rules cannot change the code.
        forText = forText.toLowerCase(Locale.ENGLISH);
        switch (forText) {
            case LANGUAGE_ENGLISH:
                return newEnglishModel(context);
            case LANGUAGE_SPANISH:
                return newSpanishModel(context);
            case LANGUAGE_RUSSIA:
                return newRussiaModel(context);
            default:
                return newChineseModel(context);
        }
    }

    /**
     * Resolves the system language: a remote model if langModelMap has one under the lowercased
     * code, else the same four-way mapping as defaultReceiveTo, with Chinese as the default.
     */
    public static LanguageModel defaultSystemLang(Context context) {
        String systemLanguage = LanguageUtils.getSystemLanguage();
        //无法获取系统语言，设置为中文
        if (TextUtils.isEmpty(systemLanguage)) {
            systemLanguage = LANGUAGE_CHINESE;
        }
        LanguageModel languageModel = null;
        if (null != langModelMap && langModelMap.size() > 0) {
            // Only an exact key match counts; for example "EN" finds a remote "en" entry, but
            // "en-US" does not.
            languageModel = langModelMap.get(systemLanguage.toLowerCase());
        }

        if (languageModel != null) {
            return languageModel;
        } else {
            systemLanguage = systemLanguage.toLowerCase(Locale.ENGLISH);
            switch (systemLanguage) {
                case LANGUAGE_ENGLISH:
                    return newEnglishModel(context);
                case LANGUAGE_SPANISH:
                    return newSpanishModel(context);
                case LANGUAGE_RUSSIA:
                    return newRussiaModel(context);
                default:
                    return newChineseModel(context);
            }
        }
    }

    /**
     * 默认语言为英语,西班牙语或俄语时使用该语种,否则使用中文
     */
    public static LanguageModel defaultSendFrom(Context context) {
        String forText = LanguageHelper.getInstance().getDefaultLang();
        //无法获取默认语言,返回中文
        if (TextUtils.isEmpty(forText)) {
            return newChineseModel(context);
        }
        forText = forText.toLowerCase(Locale.ENGLISH);
        switch (forText) {
            case LANGUAGE_ENGLISH:
                return newEnglishModel(context);
            case LANGUAGE_SPANISH:
                return newSpanishModel(context);
            case LANGUAGE_RUSSIA:
                return newRussiaModel(context);
            default:
                return newChineseModel(context);
        }
    }

    /**
     * Picks the language opposite the user's own: an English default gives Chinese, and any other
     * or empty default gives English.
     */
    public static LanguageModel defaultSendTo(Context context) {
        String forText = LanguageHelper.getInstance().getDefaultLang();
        //无法获取默认语言,返回英语
        if (TextUtils.isEmpty(forText)) {
            return newEnglishModel(context);
        }
        forText = forText.toLowerCase(Locale.ENGLISH);
        switch (forText) {
            case LANGUAGE_ENGLISH:
                return newChineseModel(context);
            default:
                return newEnglishModel(context);
        }
    }

    /**
     * 优先返回远程配置中的语种,
     * 若输入本地支持范围外的语种,该方法返回英语,注意使用时要与结果进行校验
     *
     * @param languageCode 语言短码
     * @return languageModel
     */
    public static LanguageModel newLanguageModel(Context context, String languageCode) {
        // An empty code gives Chinese, while an unrecognised non-empty code gives English.
        if (TextUtils.isEmpty(languageCode)) {
            return newChineseModel(context);
        }
        // The remote lookup uses the code as passed, without lowercasing. For example "RU" misses
        // a remote "ru" entry and falls through to the local Russian model built from resources.
        LanguageModel languageModel = langModelMap.get(languageCode);
        if (languageModel != null) {
            return languageModel;
        }
        languageCode = languageCode.toLowerCase(Locale.ENGLISH);
        switch (languageCode) {
            case LANGUAGE_ENGLISH:
                return newEnglishModel(context);
            case LANGUAGE_SPANISH:
                return newSpanishModel(context);
            case LANGUAGE_RUSSIA:
                return newRussiaModel(context);
            case LANGUAGE_CHINESE:
                return newChineseModel(context);
            case LANGUAGE_DETECT:
                return newDetectModel(context);
            default:
                // For example "fr" with no remote entry returns English, so callers must compare
                // the returned code with the one they asked for.
                return newEnglishModel(context);
        }

    }


    /**
     * 自动识别
     */
    public static LanguageModel newDetectModel(Context context) {
        // The detect entry carries LANGUAGE_DETECT as its code.
        return new LanguageModel(context.getString(R.string.im_trans_receive_detec), LANGUAGE_DETECT);
    }

    private static LanguageModel newEnglishModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_trans_language_en), LANGUAGE_ENGLISH);
    }


    private static LanguageModel newSpanishModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_trans_language_es), LANGUAGE_SPANISH);
    }

    private static LanguageModel newRussiaModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_trans_language_ru), LANGUAGE_RUSSIA);
    }


    public static LanguageModel newChineseModel(Context context) {
        return new LanguageModel(context.getString(R.string.im_trans_language_zh), LANGUAGE_CHINESE);
    }


    /**
     * Rebuilds the remote config. It returns with all state untouched when the model or any of its
     * three maps is null, or when the full-name and short-name maps differ in size (for example 14
     * against 13 entries), leaving the previous config in place.
     */
    public static void parseRemoteSupport(TranslationSupportLanguage.TranslationSupportLanguageModel model) {
        if (model == null) {
            return;
        }
        Map<String, String> multiLanguageLangFullName = model.getMultiLanguageLangFullName();
        Map<String, String> multiLanguageLangShortName = model.getMultiLanguageLangShortName();
        Map<String, ArrayList<String>> supportTranslatePairs = model.getSupportTranslatePairs();

        if (multiLanguageLangFullName == null
                || multiLanguageLangShortName == null
                || supportTranslatePairs == null
                //以 Short 做为标识,因此需要满足
                || multiLanguageLangShortName.size() != multiLanguageLangFullName.size()) {
            return;
        }
        //解析语种短码:全码  -> LanguageModel 接收列表
        mRemoteReceiveConfig.clear();
        mRemoteInputConfig.clear();
        Set<String> localSet = multiLanguageLangFullName.keySet();
        // Each key of the full-name map supplies the display name from that map and the third
        // constructor argument from the short-name map under the same key.
        for (String shortTag : localSet) {
            String remoteResult = multiLanguageLangFullName.get(shortTag);
            String fullTag = multiLanguageLangShortName.get(shortTag);
            LanguageModel languageModel = new LanguageModel(remoteResult, shortTag, fullTag);
            //put LanguageModel map
            langModelMap.put(shortTag, languageModel);
            //populate to Receive Config
            mRemoteReceiveConfig.add(languageModel);
        }

        //pair 对 inputTag -> mult OutputTarget ,此处map ,set均为key不可重复的特性,因此不应当有重复key,若有,则会覆盖
        Set<Map.Entry<String, ArrayList<String>>> entries = supportTranslatePairs.entrySet();
        // For each source code, entries with null or empty target lists are skipped, and sources
        // with no model in langModelMap are ignored.
        for (Map.Entry<String, ArrayList<String>> entry : entries) {
            ArrayList<String> targets = entry.getValue();
            if (targets == null || targets.isEmpty()) {
                continue;
            }
            String inputTag = entry.getKey();

            LanguageModel inputModel = langModelMap.get(inputTag);
            //若没有查找到该 inputTag 对应的语种,忽略之
            if (inputModel == null) {
                continue;
            }
            //开始遍历targets
            List<LanguageModel> targetsList = new ArrayList<>(targets.size());
            // Unknown target codes are dropped one by one. For example es:["en","xx"] stores es ->
            // [en] when "xx" has no model; a list whose targets are all unknown is still stored,
            // empty.
            for (String s : targets) {
                LanguageModel mapModel = langModelMap.get(s);
                if (mapModel == null) {
                    continue;
                }
                targetsList.add(mapModel);
            }
            //将该inputTag 的模型以及translate targets 写入 送入需翻译对象
            mRemoteInputConfig.put(inputModel, targetsList);

        }
    }

    /**
     * Returns the live shared list, not a copy, so changes made by a caller are seen by
     * newReceiveConfig and the lookups below.
     */
    public static ArrayList<LanguageModel> getRemoteReceiveConfig() {
        return mRemoteReceiveConfig;
    }

    /**
     * 若配置中不存在该短标签,返回null
     */
    public static LanguageModel getLanguageModel4key(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (mRemoteReceiveConfig != null) {
            for (LanguageModel model : mRemoteReceiveConfig) {
                if (key.equalsIgnoreCase(model.languageCode)) {
                    return model;
                }
            }
        }
        return null;

    }

    /**
     * A case-sensitive code match against the remote receive list; it is false while that list is
     * empty, even for built-in languages.
     */
    public static boolean isLanguageModeSupport(LanguageModel model) {
        if (model == null || TextUtils.isEmpty(model.getLanguageCode())) {
            return false;
        }

        if (mRemoteReceiveConfig != null && !mRemoteReceiveConfig.isEmpty()) {

            // Iterates a snapshot, so an add or clear on the shared list during the loop cannot
            // upset the iteration.
            ArrayList<LanguageModel> copy = new ArrayList<>(mRemoteReceiveConfig);
            for (LanguageModel ele : copy) {
                if (ele == null) {
                    continue;
                }

                if (model.getLanguageCode().equals(ele.getLanguageCode())) {
                    return true;
                }
            }
        }

        return false;
    }


}
