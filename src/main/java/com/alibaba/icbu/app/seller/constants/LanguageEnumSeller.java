/*
 * Keeps a map from language codes to LanguageSetModel entries, filled in the constructor with
 * English, Simplified Chinese and Traditional Chinese, and answers lookups against it. getInstance
 * returns one shared object, created on the first call. Lookups by code fall back to a default
 * chosen from the device locale, read through AppContext. addLanguage registers further entries,
 * which later lookups and the returned list include.
 */
package com.alibaba.icbu.app.seller.constants;

import com.alibaba.icbu.alisupplier.config.AppContext;
import android.alibaba.support.language.LanguageSetModel;
import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class LanguageEnumSeller {
    HashMap<String, LanguageSetModel> supportLanguages = new HashMap<String, LanguageSetModel>();

    private static LanguageEnumSeller instance;
    private final static String _LANGUAGE_KEY_EN = "en";
    private final static String _LANGUAGE_KEY_ZH_CN = "zh-cn";
    private final static String _LANGUAGE_KEY_ZH_TW = "zh-tw";

    public static LanguageEnumSeller getInstance() {
        if (instance == null) {
            instance = new LanguageEnumSeller();
        }
        return instance;
    }

    public LanguageEnumSeller() {
        supportLanguages.put(_LANGUAGE_KEY_EN, new LanguageSetModel(_LANGUAGE_KEY_EN, "English", Locale.ENGLISH));
        supportLanguages.put(_LANGUAGE_KEY_ZH_CN, new LanguageSetModel(_LANGUAGE_KEY_ZH_CN, "简体中文", Locale.CHINA));
        supportLanguages.put(_LANGUAGE_KEY_ZH_TW, new LanguageSetModel(_LANGUAGE_KEY_ZH_TW, "繁體中文", Locale.TAIWAN));
    }

    /**
     * Starts from zh-cn. A zh locale with country CN keeps zh-cn, zh with any other country (TW,
     * HK or empty) gives zh-tw, and any other language gives en. If reading the locale throws,
     * zh-cn stays; the result is non-null while the three built-in keys remain mapped.
     */
    public LanguageSetModel getLangModelDefault() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // 默认语言要做两层保护，正常情况语言只有简中，繁中（系统语言），英文（其他系统语言） 但是APP运行环境还需要处理异常情况。
        String key = _LANGUAGE_KEY_ZH_CN;
        try {
            String language = AppContext.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
            String country = AppContext.getInstance().getContext().getResources().getConfiguration().locale.getCountry();
            if ("zh".equalsIgnoreCase(language)) {
                if ("CN".equalsIgnoreCase(country))
                    key = _LANGUAGE_KEY_ZH_CN;
                else
                    key = _LANGUAGE_KEY_ZH_TW;
            } else {
                key = _LANGUAGE_KEY_EN;
            }
        } catch (Exception e) {
            // 取系统语言失败时使用简体中文
            e.printStackTrace();
        }
        return supportLanguages.get(key);
    }

    /**
     * A null or unregistered key, for example "fr", returns the locale default instead of null.
     */
    public LanguageSetModel getLangModelByName(String key) {
        if (supportLanguages.get(key) == null)
            return getLangModelDefault();
        else
            return supportLanguages.get(key);
    }

    /**
     * True only when the key maps to a non-null model, so a key registered with a null model
     * counts as unsupported.
     */
    public boolean isLanguageSupported(String key) {
        if (supportLanguages.get(key) == null)
            return false;
        else
            return true;
    }

    public void addLanguage(String key, LanguageSetModel languagemodel) {
        supportLanguages.put(key, languagemodel);
    }

    /**
     * Each entry is inserted at index 0, so the list is the reverse of HashMap iteration order,
     * which is unspecified and not registration order; a new list is built on each call.
     */
    public ArrayList<LanguageSetModel> getSupportLanguage() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        ArrayList<LanguageSetModel> languageSetModels = new ArrayList<LanguageSetModel>();
        Iterator iterator = supportLanguages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            languageSetModels.add(0, (LanguageSetModel) entry.getValue());
        }
        return languageSetModels;
    }
}
