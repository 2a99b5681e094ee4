/*
 * Keeps the user's chosen app language and the last observed system language in the app cache
 * preferences, and turns locales into supported language models. Most reads go through
 * getAppLanguageSetting, which falls back to the default model when nothing is stored, so callers
 * always receive a model. setAppLanguage is the write path: it compares against the stored choice,
 * pushes the locale into the resource configuration, persists the choice, and clears cached
 * category tables only when the language or its name changed. ifSysLanguageChanged and
 * saveCurrentSysLanguage share one key whose values come from getLangCode, and the server check
 * reads a cached JSON list of supported languages.
 */
package com.alibaba.intl.android.i18n.language;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.support.language.LanguageSetModel;
import android.alibaba.support.language.LanguageEnum;
import android.alibaba.support.language.sdk.pojo.LanguageSupport;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageSettingUtil {

    /**
     * True when the stored app language key, lowercased, equals the model's language; a null model
     * gives false. The model's language is not lowercased here, so it must already be lowercase to
     * match.
     */
    public static boolean ifAppLanguageSetting(LanguageSetModel setModel) {
        boolean result = false;
        if (setModel != null) {
            String appLang = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "_sp_key_app_language_setting");
            if (setModel.getLanguage().equals(appLang.toLowerCase())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Stores the language code and its display name under two separate keys, which
     * getAppLanguageSetting reads back together; a null model leaves the stored values unchanged.
     */
    public static void saveAppLanguageSetting(LanguageSetModel setModel) {
        if (setModel == null) {
            return;
        }

        Context context = SourcingBase.getInstance().getApplicationContext();
        AppCacheSharedPreferences.putCacheString(context,
                "_sp_key_app_language_setting", setModel.getLanguage());
        AppCacheSharedPreferences.putCacheString(context,
                "_sp_key_app_language_display_name_setting", setModel.getLanguageName());
    }

    /**
     * With no stored code the default model is returned; otherwise a new model is built from the
     * stored code and name rather than looked up in LanguageEnum.
     */
    public static LanguageSetModel getAppLanguageSetting() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        String appLang = AppCacheSharedPreferences.getCacheString(context, "_sp_key_app_language_setting");

        LanguageSetModel result;
        if (TextUtils.isEmpty(appLang)) {
            result = LanguageEnum.getInstance().getLangModelDefault();
        } else {
            String appDisplayName = AppCacheSharedPreferences.getCacheString(context, "_sp_key_app_language_display_name_setting");
            if (TextUtils.isEmpty(appDisplayName)) {
                appDisplayName = "";
            }
            // The code is lowercased for both the model and a country-less Locale, e.g. a stored
            // "EN" gives language "en" and Locale("en", ""); a missing display name becomes an
            // empty string.
            result = new LanguageSetModel(appLang.toLowerCase(), appDisplayName, new Locale(appLang.toLowerCase(), ""));
        }

        return result;
    }

    /**
     * Returns the raw stored code, not lowercased and without the default fallback, so it may
     * carry no value when no language was chosen.
     */
    public static String getAppLanguageSettingKey() {
        String appLang = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "_sp_key_app_language_setting");
        return appLang;
    }

    /**
     * Both feature checks are true only when the current app language, including the default
     * fallback, equals the default model's language.
     */
    public static boolean isTradeAssuranceEnabled4CurrentLanguage() {
        return LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(getAppLanguageSetting().getLanguage());
    }

    public static boolean isWholeSaleEnabled4CurrentLanguage() {
        return LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(getAppLanguageSetting().getLanguage());
    }

    /**
     * Maps a system locale to a supported model by its language part alone; a null locale, an
     * empty language, or a language LanguageEnum does not know all give the default model.
     */
    public static LanguageSetModel getLanguageEnumBySysLocale(Locale cLocale) {
        LanguageSetModel result;
        if (cLocale == null || TextUtils.isEmpty(cLocale.getLanguage())) {
            result = LanguageEnum.getInstance().getLangModelDefault();
        } else {
            result = LanguageEnum.getInstance().getLangModelByName(cLocale.getLanguage());
            if (result == null) {
                result = LanguageEnum.getInstance().getLangModelDefault();
            }
        }
        return result;
    }

    /**
     * Unlike getLanguageEnumBySysLocale this does not fall back: it answers whether the locale's
     * language has its own model.
     */
    public static boolean ifLanguageCanBeSet(Locale cLocale) {
        if (cLocale == null || TextUtils.isEmpty(cLocale.getLanguage())) {
            return false;
        }
        return LanguageEnum.getInstance().getLangModelByName(cLocale.getLanguage()) != null;
    }

    public static void saveCurrentSysLanguage(Locale cLocale) {
        String newSaveLanguage = getLangCode(cLocale);
        AppCacheSharedPreferences.putCacheString(
                SourcingBase.getInstance().getApplicationContext(),
                "_sp_key_sys_language_setting",
                newSaveLanguage
        );
    }

    /**
     * Compares the locale's code from getLangCode with the stored one, ignoring case, and stores
     * the new code whenever it reports a change, so a second call with the same locale returns
     * false. A null locale or empty language returns false without touching the store.
     */
    public static boolean ifSysLanguageChanged(Locale cLocale) {
        if (cLocale == null || TextUtils.isEmpty(cLocale.getLanguage())) {
            return false;
        }

        String accountLangCode = AppCacheSharedPreferences.getCacheString(
                SourcingBase.getInstance().getApplicationContext(),
                "_sp_key_sys_language_setting");
        // First run: nothing stored yet counts as a change.
        if (TextUtils.isEmpty(accountLangCode)) {
            saveCurrentSysLanguage(cLocale);
            return true;
        }

        String lang = getLangCode(cLocale);
        // Example: stored "zh_CN" and a zh_TW locale give "zh_TW", which differs, so true is
        // returned; stored "en" and en_GB give "en", so false.
        if (!accountLangCode.equalsIgnoreCase(lang)) {
            saveCurrentSysLanguage(cLocale);
            return true;
        }

        return false;
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public static boolean isAutoUpdate() {
        return AppCacheSharedPreferences.getCacheBoolean(
                SourcingBase.getInstance().getApplicationContext(),
                "_sp_key_sys_language_auto_update", true
        );
    }

    public static void setAutoUpdate(boolean autoUpdate) {
        AppCacheSharedPreferences.putCacheBoolean(
                SourcingBase.getInstance().getApplicationContext(),
                "_sp_key_sys_language_auto_update", autoUpdate
        );
    }

    /**
     * Non-Chinese locales keep only the language, e.g. en_US becomes "en"; Chinese keeps the full
     * Locale.toString() such as "zh_TW", so a switch between Chinese variants is seen as a change.
     * cLocale must not be null.
     */
    private static String getLangCode(Locale cLocale) {
        String newSaveLanguage = cLocale.getLanguage();
        //如果是中文，需要区分中文繁体和中文简体，需要使用Locale.toString()
        if (Locale.CHINESE.getLanguage().equalsIgnoreCase(newSaveLanguage)) {
            newSaveLanguage = cLocale.toString();
        }
        return newSaveLanguage;
    }

    /**
     * Does nothing unless context, model and its locale are all present.
     */
    public static void setAppLanguage(Context context, LanguageSetModel languageSetting) {
        if (context != null && languageSetting != null && languageSetting.getLocale() != null) {
            boolean isLanguageChange = true;
            // The old setting is the stored one or the default model; the tables are kept only
            // when both language and display name match it, so the same code with a different name
            // still counts as a change.
            LanguageSetModel oldSetting = getAppLanguageSetting();
            if (oldSetting != null) {
                String oldLanguage = oldSetting.getLanguage();
                String oldLanguageName = oldSetting.getLanguageName();
                if (oldLanguage != null && oldLanguageName != null
                        && oldLanguage.equals(languageSetting.getLanguage())
                        && oldLanguageName.equals(languageSetting.getLanguageName()))
                {
                    //语言没换，就不要清库了
                    isLanguageChange = false;
                }
            }

            // 处理APP语言
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            // Sets the locale on the configuration object held by Resources; it takes effect
            // through updateConfiguration below, after the choice is saved.
            config.locale = languageSetting.getLocale();

            AppCollectedInfoUtil.setLanguageSetting(languageSetting.getLanguage());

            saveAppLanguageSetting(languageSetting);
            resources.updateConfiguration(config, resources.getDisplayMetrics());

            // DatabaseCache is initialised with the application context before the
            // SQLiteOpenManager instance is fetched and used for the deletes.
            if (isLanguageChange) {
                // 初始化配置
                DatabaseCache.getInstance().initContext(SourcingBase.getInstance().getApplicationContext(), SupportManager.getSQLiteOpenHelperBuilder());

                SQLiteOpenManager manager = SQLiteOpenManager.getInstance();

                if (manager != null) {
                    // Each category table is cleared in its own try block, so a SQLiteException on
                    // one table does not stop the others.
                    try {
                        manager.doDeleteDataAction("_category_alls",
                                null, null);
                    } catch (SQLiteException e) {

                    }

                    try {
                        manager.doDeleteDataAction("_category_muti_mobile_post",
                                null, null);
                    } catch (SQLiteException e) {

                    }

                    try {
                        manager.doDeleteDataAction("tb_category_alls",
                                null, null);
                    } catch (SQLiteException e) {

                    }

                    try {
                        manager.doDeleteDataAction("tb_category_muti_mobile_post",
                                null, null);
                    } catch (SQLiteException e) {

                    }
                }
            }
        }
    }

    // The default language is always supported; otherwise the language must be in the
    // server-returned list, and a missing or empty list allows any language.
    public static boolean ifLanguageCanBeServerSupport(String language, Context context) {
        // The default's language is lowercased from its Locale, e.g. Locale "en" gives "en", and
        // compared case-sensitively with the argument.
        String defaultLanguage = LanguageEnum.getInstance().getLangModelDefault().getLocale().getLanguage().toLowerCase();
        if (TextUtils.equals(language, defaultLanguage)){
            return true;
        }

        String jsonString = AppCacheSharedPreferences.getCacheString(
                context, "_sp_server_return_support_languages_v440");

        ArrayList<LanguageSupport> supports = null;
        // A parse failure leaves supports null, which, like an empty list, allows every language.
        try {
            supports = JsonMapper.string2PojoList(jsonString, LanguageSupport.class);
        } catch (Exception ex) {
        }

        if (supports == null || supports.isEmpty()){
            return true;
        }

        int size = supports.size();
        for (int i=0; i<size; ++i) {
            // Each server entry is lowercased but the argument is not, so callers pass lowercase
            // codes, as the Locale overload does.
            if (language.equals(supports.get(i).getLanguage().toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lowercases the locale's language before the string check; locale must not be null.
     */
    public static boolean ifLanguageCanBeServerSupport(Locale locale, Context context) {
        return ifLanguageCanBeServerSupport(locale.getLanguage().toLowerCase(), context);
    }
}
