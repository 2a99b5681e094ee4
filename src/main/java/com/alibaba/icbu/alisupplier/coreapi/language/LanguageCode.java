/*
 * Pairs a short language code with a display name and a Locale, and keeps a fixed table of
 * built-in languages for lookups. localeFromLanguage matches a string against each entry's code,
 * display name or locale text. localeFromLocaleStr splits a string on underscores and then either
 * uses that lookup or builds a Locale directly. The two-argument constructor uses the same table
 * to choose a code for a given Locale.
 */
package com.alibaba.icbu.alisupplier.coreapi.language;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageCode {
    public Locale locale;
    public String lang;
    private String selfDisplayName;

    public static final LanguageCode ZH = new LanguageCode("zh", "简体中文", Locale.SIMPLIFIED_CHINESE);
    public static final LanguageCode ZT = new LanguageCode("zt", "繁體中文", Locale.TRADITIONAL_CHINESE);
    public static final LanguageCode EN = new LanguageCode("en", "English", Locale.US);
    public static final LanguageCode IT = new LanguageCode("it", "Italiano", Locale.ITALY);
    public static final LanguageCode VI = new LanguageCode("vi", "Tiếng Việt", new Locale("vi", "VN"));
    public static final LanguageCode ES = new LanguageCode("es", "español", new Locale("es", "ES"));
    public static final LanguageCode RU = new LanguageCode("ru", "русский", new Locale("ru", ""));
    public static final LanguageCode TR = new LanguageCode("tr", "Türkçe", new Locale("tr", "TR"));
    public static final LanguageCode PT = new LanguageCode("pt", "Português", new Locale("pt", ""));
    public static final LanguageCode FR = new LanguageCode("fr", "Français", new Locale("fr", ""));
    public static final LanguageCode DE = new LanguageCode("de", "Deutsch", new Locale("de", ""));
    public static final LanguageCode NL = new LanguageCode("nl", "Nederlands", new Locale("nl", ""));
    public static final LanguageCode TH = new LanguageCode("th", "ไทย", new Locale("th", "TH"));
    public static final LanguageCode JA = new LanguageCode("ja", "日本語", Locale.JAPAN);
    public static final LanguageCode KO = new LanguageCode("ko", "한국의", Locale.KOREA);
    public static final LanguageCode IN = new LanguageCode("in", "Indonesia", new Locale("in", ""));
    public static final LanguageCode AR = new LanguageCode("ar", "لغة عربية", new Locale("ar", ""));
    public static final LanguageCode IW = new LanguageCode("iw", "עִבְרִית", new Locale("iw", ""));

    /**
     * This array is built after the constants above, so all of its entries are non-null. Its order
     * is the search order for both lookups, and the first match wins.
     */
    static LanguageCode[] sInsideLangs = new LanguageCode[]{ZH, ZT, EN, VI, IT, ES, RU, TR, PT, FR, DE, NL, TH, JA, KO, IN, AR, IW};

    /**
     * Returns the first built-in entry that matches. For example, "en", "English" and "en_US" each
     * give Locale.US. Any other string gives defaultLocale, including a match that differs only in
     * case.
     */
    public static Locale localeFromLanguage(String language, Locale defaultLocale) {
        if (language == null) {
            return defaultLocale;
        }
        for (LanguageCode langLang : sInsideLangs) {
            if (langLang.lang.equals(language)
                    || langLang.selfDisplayName.equals(language)
                    || langLang.locale.toString().equals(language)) {
                return langLang.locale;
            }
        }
        return defaultLocale;
    }

    /**
     * Splits the string on "_". "fr" goes through localeFromLanguage with a null default, so an
     * unknown single code, or the empty string, yields null. "pt_BR" becomes new Locale("pt",
     * "BR") without checking the table. Three or more parts yield null. A null str throws
     * NullPointerException.
     */
    public static Locale localeFromLocaleStr(String str) {

        String[] localeValues = str.split("_");
        if (localeValues.length == 1) {
            return localeFromLanguage(localeValues[0], null);
        } else if (localeValues.length == 2) {
            return new Locale(localeValues[0], localeValues[1]);
        } else {
            return null;
        }
    }

    /**
     * Starts from the Locale's own language and replaces it with a built-in code when a built-in
     * entry has an equal Locale. For example, Locale.TRADITIONAL_CHINESE yields "zt" rather than
     * "zh", while new Locale("de", "AT") keeps "de".
     */
    public LanguageCode(String displayName, Locale locale) {
        this.selfDisplayName = displayName;
        this.locale = locale;
        this.lang = locale.getLanguage();
        for (LanguageCode langLang : sInsideLangs) {
            if (langLang.locale.equals(locale)) {
                this.lang = langLang.lang;
                break;
            }
        }
    }

    /**
     * When no display name was given, this falls back to the Locale's name written in that same
     * language.
     */
    public String getLangDisplayName() {
        return !TextUtils.isEmpty(selfDisplayName) ? selfDisplayName : locale.getDisplayName(locale);
    }

    public LanguageCode(String lang, String displayName, Locale locale) {
        this.lang = lang;
        this.selfDisplayName = displayName;
        this.locale = locale;
    }

    /**
     * The comparison is case-sensitive, and a null argument returns false.
     */
    public boolean equalLang(String mLang) {
        return this.lang.equals(mLang);
    }
}
