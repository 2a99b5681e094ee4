/*
 * Holds one selectable app language: a language code, a display name and a Locale fixed at
 * construction, plus two mutable flags, ready and need-load-patch, that callers set after
 * construction.
 */
package android.alibaba.support.language;

import java.util.Locale;

/**
 * @desc 语言设置model
 */
@Deprecated
public class LanguageSetModel {
    private String language;
    private String languageName;
    private Locale locale;

    /**
     * Starts false; LanguageStatus.setSeverLangReady sets it to true on the matching server-list
     * entry.
     */
    private boolean isReady;

    private boolean isNeedLoadPatch;

    public Locale getLocale() {
        return locale;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageName() {
        return languageName;
    }


    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public boolean isNeedLoadPatch() {
        return isNeedLoadPatch;
    }

    public void setNeedLoadPatch(boolean needLoadPatch) {
        isNeedLoadPatch = needLoadPatch;
    }

    public LanguageSetModel(String language, String languageName, Locale locale){
        this.language = language;
        this.languageName = languageName;
        this.locale = locale;
    }
}
