/*
 * Pairs a display name with a language code. Equality and hashing use only the code, so a remote
 * name and a local resource string for the same code match as map keys and in list removal.
 */
package com.alibaba.hermes.im.control.translate.model;

import androidx.annotation.NonNull;

import java.util.Objects;

public class LanguageModel {
    // 语言名称: 中文，英文，俄语...
    private final String mLanguage;
    // 语言代码: zh
    private final String mLangCode;

    public LanguageModel(String mLanguage, String mLangCode) {
        this.mLanguage = mLanguage;
        this.mLangCode = mLangCode;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, and two null codes compare equal through Objects.equals.
        if (o == null || getClass() != o.getClass()) return false;
        LanguageModel that = (LanguageModel) o;
        return Objects.equals(mLangCode, that.mLangCode);
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLanguageCode() {
        return mLangCode;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mLangCode);
    }

    @NonNull
    @Override
    public String toString() {
        return "LanguageModel{" +
                "mLanguage='" + mLanguage + '\'' +
                ", mLangCode='" + mLangCode + '\'' +
                '}';
    }
}
