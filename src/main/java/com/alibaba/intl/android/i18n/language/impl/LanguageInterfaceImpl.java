/*
 * Implements LanguageInterface as a thin adapter: language queries and changes go to
 * LanguageSettingUtil, model lookups go to the LanguageEnum singleton, and translation goes to
 * BizLanguage. It keeps no state and init does nothing, so every call reads the current stored
 * setting.
 */
package com.alibaba.intl.android.i18n.language.impl;

import android.app.Application;
import android.content.Context;

import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import android.alibaba.support.language.LanguageEnum;
import com.alibaba.intl.android.i18n.language.LanguageSettingUtil;
import com.alibaba.intl.android.i18n.language.sdk.biz.BizLanguage;
import com.alibaba.intl.android.i18n.sdk.TranslateResult;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageInterfaceImpl extends LanguageInterface {
    @Override
    protected void init(Application app) {

    }

    /**
     * Returns the raw stored code, which may carry no value, unlike getAppLanguageSetting which
     * falls back to the default.
     */
    @Override
    public String getAppLanguageSettingKey() {
        return LanguageSettingUtil.getAppLanguageSettingKey();
    }

    @Override
    public LanguageSetModel getAppLanguageSetting() {
        return LanguageSettingUtil.getAppLanguageSetting();
    }

    @Override
    public LanguageSetModel getLangModelDefault() {
        return LanguageEnum.getInstance().getLangModelDefault();
    }

    @Override
    public boolean ifAppLanguageSetting(LanguageSetModel setModel) {
        return LanguageSettingUtil.ifAppLanguageSetting(setModel);
    }

    @Override
    public TranslateResult getTranslateMessage(ArrayList<String> congeal, String spm) {
        // Any exception from BizLanguage is printed and turned into a null result, so callers must
        // handle null.
        TranslateResult result = null;
        try {
            BizLanguage bizLanguage = BizLanguage.getInstance();
            result = bizLanguage.getTranslateMessage(congeal, spm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isTradeAssuranceEnabled4CurrentLanguage() {
        return LanguageSettingUtil.isTradeAssuranceEnabled4CurrentLanguage();
    }

    @Override
    public boolean isWholeSaleEnabled4CurrentLanguage() {
        return LanguageSettingUtil.isWholeSaleEnabled4CurrentLanguage();
    }

    @Override
    public boolean isDefaultLanguage() {
        // Uses the stored app language with its default fallback, so with nothing stored this
        // returns true; the comparison is case-sensitive.
        LanguageSetModel languageSetModel = getAppLanguageSetting();
        if (languageSetModel.getLanguage().equals(getLangModelDefault().getLanguage())) {
            return true;
        }
        return false;
    }

    @Override
    public void setAppLanguage(Context context, LanguageSetModel languageSetting) {
        LanguageSettingUtil.setAppLanguage(context, languageSetting);
    }

    @Override
    public ArrayList<LanguageSetModel> getSupportLanguage() {
        return LanguageEnum.getInstance().getSupportLanguage();
    }

    @Override
    public LanguageSetModel getLangModelByName(String name) {
        return LanguageEnum.getInstance().getLangModelByName(name);
    }

    /**
     * Passes the locale on to the overload that lowercases its language; the locale must not be
     * null.
     */
    @Override
    public boolean ifLanguageCanBeServerSupport(Locale locale, Context context) {
        return LanguageSettingUtil.ifLanguageCanBeServerSupport(locale, context);
    }

    @Override
    public void saveCurrentSysLanguage(Locale locale) {
        LanguageSettingUtil.saveCurrentSysLanguage(locale);
    }

    @Override
    public boolean ifSysLanguageChanged(Locale locale) {
        // Also stores the new system language code when a change is reported.
        return LanguageSettingUtil.ifSysLanguageChanged(locale);
    }
}
