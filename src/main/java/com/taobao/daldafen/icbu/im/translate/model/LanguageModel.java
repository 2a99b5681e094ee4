package com.taobao.daldafen.icbu.im.translate.model;

import java.io.Serializable;

/**
 * Describes a language by its display text, its code and a short name.
 */
public class LanguageModel implements Serializable {

    public String language;
    public String languageCode;
    public String langShortName;

    public LanguageModel() {

    }

    /**
     * The short name copies the display text, so ("English", "en") gives langShortName "English".
     */
    public LanguageModel(String language, String languageCode) {
        this.language = language;
        this.langShortName = language;
        this.languageCode = languageCode;
    }

    public LanguageModel(String language, String languageCode, String langShortName) {
        this.language = language;
        this.languageCode = languageCode;
        this.langShortName = langShortName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLangShortName() {
        return langShortName;
    }

    public void setLangShortName(String langShortName) {
        this.langShortName = langShortName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Checks the exact class with getClass, so a subclass instance never equals a base
        // instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LanguageModel that = (LanguageModel) o;

        // All three fields are compared null-safely; two models with code "en" but different short
        // names are not equal.
        if (language != null ? !language.equals(that.language) : that.language != null) {
            return false;
        }
        if (languageCode != null ? !languageCode.equals(that.languageCode) : that.languageCode != null) {
            return false;
        }
        return langShortName != null ? langShortName.equals(that.langShortName) : that.langShortName == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields in the same order, with null counted as 0 and a multiplier
        // of 31, so objects that are equal get equal hash codes.
        int result = language != null ? language.hashCode() : 0;
        result = 31 * result + (languageCode != null ? languageCode.hashCode() : 0);
        result = 31 * result + (langShortName != null ? langShortName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LanguageModel{" +
                "language='" + language + '\'' +
                ", languageCode='" + languageCode + '\'' +
                ", langShortName='" + langShortName + '\'' +
                '}';
    }
}
