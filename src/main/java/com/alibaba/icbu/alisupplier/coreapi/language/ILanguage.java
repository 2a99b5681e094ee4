/*
 * Declares the language service: it lists the supported languages, reads and saves language
 * choices at the account, default, system and user-switch levels, and converts language codes. The
 * parameter names show which code form each method takes. System and default values use Android
 * codes, while account and user-switch values use QAP codes, so a caller converts a code before
 * passing it where the other form is expected.
 */
package com.alibaba.icbu.alisupplier.coreapi.language;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;

import java.util.List;

public interface ILanguage {

    /**
     * Get language supported in this app
     */
    String getSupportedAndroidSystemLang();

    List<LanguageCode> getSupportedList();

    void changeSystemLanguage(String langViaAndroidCode);//系统

    void checkContextDefaultLanguage(Context context,IAccount account);//defaultlang,android

    String checkSystemDefaultLanguage(boolean usedInContact, boolean withCountry);//系统

    void saveAccountLang(IAccount account, String langViaQAPCode);

    void saveDefaultLang(String langViaAndroidCode);

    void saveSystemLang(String langViaAndroidCode);

    void saveUserSwitchLang(String langViaQAPCode);

    boolean isSupportSwitchLang(String language);

    boolean isSupportSwitchLang(IAccount account);

    boolean isChinese();

    /**
     * @return language of the account via QAP code.
     */
    String getAccountLang(IAccount account);

    String getAccountLang(String aliId);

    String getDefaultLang();

    String getDefaultLocale();

    String getQAPLanguageCode(String language);

    String getSystemLang();

    String getUserSwitchLang();

    String checkSystemLanguage();
}
