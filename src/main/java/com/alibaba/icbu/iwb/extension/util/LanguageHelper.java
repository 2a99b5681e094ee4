/*
 * Singleton that converts short language codes into locale strings, defaulting to "en_US".
 */
package com.alibaba.icbu.iwb.extension.util;

import android.text.TextUtils;

public class LanguageHelper {


    public static LanguageHelper getInstance() {
        // The instance is created once, when Holder is first loaded by this call.
        return Holder.languageHelper;
    }

    private LanguageHelper() {
    }

    public String getQAPLanguageCode(String shortLanguageCode) {
        // TextUtils.equals accepts null, so a null or unknown code such as "fr" returns "en_US".
        if (TextUtils.equals(shortLanguageCode, "en")) {
            return "en_US";
        } else if (TextUtils.equals(shortLanguageCode, "zh")) {
            return "zh_CN";
        } else if (TextUtils.equals(shortLanguageCode, "zt")) {
            return "zh_TW";
        } else {
            return "en_US";
        }
    }

    public String getDefaultLang() {
        // This default differs from the "en_US" fallback above and, passed to getQAPLanguageCode,
        // maps to "zh_CN".
        return "zh";
    }

    private static final class Holder {
        private static LanguageHelper languageHelper = new LanguageHelper();
    }
}
