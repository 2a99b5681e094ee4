package com.alibaba.intl.android.i18n.base;

/**
 * Told when the app's language changes; gets the new language code.
 */
public interface LanguageChangedListener {

    void onLanguageChanged(String newLanguage);
}
