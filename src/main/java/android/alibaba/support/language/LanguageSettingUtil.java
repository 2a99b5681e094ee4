/*
 * Persists and queries the app's language choice through AppCacheSharedPreferences, using the key
 * constants declared here, and applies that choice to the running Resources. Reads turn the stored
 * code into a LanguageSetModel, and fall back to LanguageEnum's default model when nothing is
 * stored or a locale is not supported. A separate key remembers the last seen system language so
 * that changes can be reported, another holds the auto-follow flag, and a cached server JSON list
 * decides which languages the server accepts. setAppLanguage reads the old setting before it saves
 * the new one, and clears cached category tables only when the language or display name changed.
 */
package android.alibaba.support.language;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.alibaba.support.language.sdk.pojo.LanguageSupport;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @desc 语言设置工具类
 */
@Deprecated
public class LanguageSettingUtil {

    //=========================APP 语言设置配置=============================
    private static final String KEY_APP_LANGUAGE_SETTING = "_sp_key_app_language_setting";

    /**
     * Stored next to the language code so getAppLanguageSetting can rebuild the model's display
     * name.
     */
    private static final String KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING = "_sp_key_app_language_display_name_setting";

    /**
     * 比较设置的语言类型(通过语言决定),与已保存的app语言相同就返回true,否则返回false
     *
     * @param langModel
     * @return
     */
    public static boolean ifAppLanguageSetting(LanguageSetModel langModel){
        boolean isCurrLanguage = false;
        if(langModel != null) {
            String cacheLanguage = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), KEY_APP_LANGUAGE_SETTING);
            // The stored value is lowercased before the comparison but the model's code is not, so
            // a model holding "es" matches a stored "ES" while a model holding "ES" never matches.
            if (langModel.getLanguage().equals(cacheLanguage.toLowerCase())) {
                isCurrLanguage = true;
            }
        }
        return isCurrLanguage;
    }

    /**
     * Writes the code and the display name under two separate keys; a null model writes nothing.
     */
    public static void saveAppLanguageSetting(LanguageSetModel langModel){
        if(langModel != null){
            Application application = SourcingBase.getInstance().getApplicationContext();
            AppCacheSharedPreferences.putCacheString(application, KEY_APP_LANGUAGE_SETTING, langModel.getLanguage());
            AppCacheSharedPreferences.putCacheString(application, KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING, langModel.getLanguageName());
        }
    }

    /**
     * 返回App设置的语言对应枚举,如果未设置，返回默认值枚举
     * @return
     */
    public static LanguageSetModel getAppLanguageSetting(){
        LanguageSetModel langModel;
        Application application = SourcingBase.getInstance().getApplicationContext();
        String cacheLanguage = AppCacheSharedPreferences.getCacheString(application, KEY_APP_LANGUAGE_SETTING);
        if(!TextUtils.isEmpty(cacheLanguage)) {
            String cacheDisName = AppCacheSharedPreferences.getCacheString(application, KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING);
            if (TextUtils.isEmpty(cacheDisName)) {
                cacheDisName = "";
            }
            // The stored code is lowercased and the Locale gets an empty country, so a stored "ES"
            // yields code "es" and Locale("es", ""); any region from the original locale is lost.
            langModel = new LanguageSetModel(cacheLanguage.toLowerCase(), cacheDisName,
                                             new Locale(cacheLanguage.toLowerCase(), ""));
        }else {
            // Reached when no code has been saved, for example on a first launch before
            // saveAppLanguageSetting has run.
            langModel = LanguageEnum.getInstance().getLangModelDefault();
        }
        return langModel;
    }


    /**
     * Returns the raw stored code without lowercasing or any default, so it can be null or empty
     * when nothing was saved.
     */
    public static String getAppLanguageSettingKey(){
        String cacheLanguage = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), KEY_APP_LANGUAGE_SETTING);;
        return cacheLanguage;
    }

    /**
     * 判断交易保护是否可用
     * @return
     */
    public static boolean isTradeAssuranceEnabled4CurrentLanguage(){
        // True only when the current app language equals the default model's language; any other
        // selected language disables the feature.
        return LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(getAppLanguageSetting().getLanguage());
    }

    /**
     * 判断批发是否可用
     * @return
     */
    public static boolean isWholeSaleEnabled4CurrentLanguage(){
        // Uses the same rule as isTradeAssuranceEnabled4CurrentLanguage, so the two checks always
        // agree.
        return LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(getAppLanguageSetting().getLanguage());
    }

    /**
     * 根据系统语言返回对应的语言model,不支持时返回默认值
     */
    public static LanguageSetModel getLanguageEnumBySysLocale(Locale sysLocale){
        LanguageSetModel languageEnum;
        // A null locale or one with an empty language goes straight to the default model without a
        // lookup.
        if (sysLocale == null || TextUtils.isEmpty(sysLocale.getLanguage())) {
            languageEnum = LanguageEnum.getInstance().getLangModelDefault();
        } else {
            languageEnum = LanguageEnum.getInstance().getLangModelByName(sysLocale.getLanguage());
            // getLangModelByName returning null means the system language is not supported, so the
            // default is used instead.
            if (languageEnum == null) {
                languageEnum = LanguageEnum.getInstance().getLangModelDefault();
            }
        }
        return languageEnum;
    }

    /**
     * 判断是否是允许设置的语言
     * @param sysLocale
     * @return
     */
    public static boolean ifLanguageCanBeSet(Locale sysLocale) {
       // True only when the locale has a non-empty language and LanguageEnum knows a model for
       // that language code.
       return !(sysLocale == null || TextUtils.isEmpty(sysLocale.getLanguage())) && LanguageEnum.getInstance().getLangModelByName(sysLocale.getLanguage()) != null;
    }

    //=========================系统语言配置============================
    private static final String KEY_SYS_LANGUAGE_SETTING = "_sp_key_sys_language_setting";

    /**
     * 保存系统当前语言
     * @param locale 当前系统语言
     */
    public static void saveCurrentSysLanguage(Locale locale){
        // Stored through getLangCode, so Chinese locales are saved with their region and every
        // other language without it.
        String language = getLangCode(locale);
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(),
                KEY_SYS_LANGUAGE_SETTING, language);
    }

    /**
     * 系统当前语言
     *
     * @param locale 当前系统语言
     * @return 是否系统语言修改了
     */
    public static boolean ifSysLanguageChanged(Locale locale) {
        boolean isChanged = false;
        // An unusable locale reports no change and leaves the stored value untouched.
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            isChanged = false;
        } else {
            String cacheLanguage = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), KEY_SYS_LANGUAGE_SETTING);
            // On the first call nothing is stored yet, so the current language is saved and the
            // call counts as a change.
            if (TextUtils.isEmpty(cacheLanguage)) {
                saveCurrentSysLanguage(locale);
                isChanged = true;
            } else if (!cacheLanguage.equalsIgnoreCase(getLangCode(locale))) {
                saveCurrentSysLanguage(locale);
                isChanged = true;
            } else {
                isChanged = false;
            }
        }
        return isChanged;
    }

    // ============是否自动跟随系统语言切换=============

    private static final String KEY_SYS_LANGUAGE_AUTO_UPDATE = "_sp_key_sys_language_auto_update";

    /**
     * Passes true as the fallback value, so following the system language stays on until
     * setAutoUpdate(false) is called.
     */
    public static boolean isAutoUpdate() {
        return AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                KEY_SYS_LANGUAGE_AUTO_UPDATE, true);
    }

    public static void setAutoUpdate(boolean isAuto) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), KEY_SYS_LANGUAGE_AUTO_UPDATE, isAuto);
    }

    private static String getLangCode(Locale locale) {
        String language = locale.getLanguage();
        // 针对中文： zh-CN zh-TW
        if (Locale.CHINESE.getLanguage().equalsIgnoreCase(language)) {
            // Locale.toString keeps the region, for example "zh_CN" or "zh_TW", so a switch
            // between Simplified and Traditional Chinese is seen as a language change; for "fr-FR"
            // only "fr" is kept.
            language = locale.toString();
        }
        return language;
    }

    //=========================切换app当前语言============================

    /**
     * 设置app语言，一旦设置，立即生效
     * @param context
     * @param languageSetModel
     */
    public static void setAppLanguage(Context context,LanguageSetModel languageSetModel){
        if (context != null&&languageSetModel!=null&&languageSetModel.getLocale()!=null) {
            boolean needClearDBCache=true;
            // Must be read before saveAppLanguageSetting below; reading it afterwards would always
            // match the new model and the cache would never be cleared.
            LanguageSetModel oldLanSetModel = LanguageSettingUtil.getAppLanguageSetting();
            if (oldLanSetModel != null) {
                String oldLanguage=oldLanSetModel.getLanguage(),oldDisName=oldLanSetModel.getLanguageName();
                // The cache is kept only when both the code and the display name equal the new
                // model's values.
                if (oldLanguage != null && oldDisName != null&&oldLanguage.equals(languageSetModel.getLanguage())&&oldDisName.equals(languageSetModel.getLanguageName())) {
                    needClearDBCache=false;
                }
            }
            //1 保存设置的语言
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            // Changing the Configuration object has no effect on resources until
            // updateConfiguration is called further down.
            config.locale = languageSetModel.getLocale();
            //2 app当前语言统计
            AppCollectedInfoUtil.setLanguageSetting(languageSetModel.getLanguage());
            //3 保存到本地
            LanguageSettingUtil.saveAppLanguageSetting(languageSetModel);
            // Applies the new locale to this Resources object so later lookups resolve strings in
            // the chosen language.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            //4 删除数据库缓存
            if (needClearDBCache) {
                // The database cache is initialised with the application context before
                // SQLiteOpenManager is fetched.
                DatabaseCache.getInstance().initContext(SourcingBase.getInstance().getApplicationContext(), SupportManager.getSQLiteOpenHelperBuilder());
                SQLiteOpenManager sqLiteOpenManager = SQLiteOpenManager.getInstance();
                if (sqLiteOpenManager != null) {
                    // Each table is deleted in its own try block so a SQLiteException on one table
                    // does not stop the remaining deletions.
                    try {
                        sqLiteOpenManager.doDeleteDataAction("_category_alls", null, null);
                    } catch (SQLiteException sqLiteException) {
                    }
                    try {
                        sqLiteOpenManager.doDeleteDataAction("_category_muti_mobile_post", null, null);
                    } catch (SQLiteException sqLiteException) {
                    }
                    try {
                        sqLiteOpenManager.doDeleteDataAction("tb_category_alls", null, null);
                    } catch (SQLiteException sqLiteException) {
                    }
                    try {
                        sqLiteOpenManager.doDeleteDataAction("tb_category_muti_mobile_post", null, null);
                    } catch (SQLiteException sqLiteException) {
                    }
                }
            }
        }
    }

    //=========================判断语言是否被服务器支持============================
    /**
     * 根据系统当前语言判断是否服务器可支持
     *
     *
     * */
    public static boolean ifLanguageCanBeServerSupport(Locale locale,Context context) {

       // Lowercases the locale's language before delegating, which the String overload relies on,
       // since it compares its argument without lowercasing it.
       return ifLanguageCanBeServerSupport(locale.getLanguage().toLowerCase(),context);


    }
    /**
     * Returns true for the default language, for a missing, unparsable or empty server list, and
     * otherwise only when a server entry's lowercased language equals the argument; for example
     * "fr" against [FR] gives true, and "fr" against [es] gives false.
     */
    public static boolean ifLanguageCanBeServerSupport(String language,Context context) {

        //默认语言是支持的
        if (TextUtils.equals(language,LanguageEnum.getInstance().getLangModelDefault().getLocale().getLanguage().toLowerCase())) {
            return true;
        }
        //服务器返回的语言
        String serverBackReturnLanSupports = AppCacheSharedPreferences
                .getCacheString(context, KEY_SERVER_LANGUAGE_SUPPORTS);

        ArrayList<LanguageSupport> languageSupports = null;
        try {
            // A parse failure is swallowed and leaves the list null, which falls through to the
            // permissive true at the end.
            languageSupports = JsonMapper.string2PojoList(serverBackReturnLanSupports,
                    LanguageSupport.class);
        } catch (Exception e) {
        }
        if (languageSupports != null && !languageSupports.isEmpty()) {
            for (int i = 0, size = languageSupports.size(); i < size; i++) {
                if (language.equals(languageSupports.get(i).getLanguage()
                        .toLowerCase())) {
                    return true;
                }
            }
            return false;
        }


        // With no usable server list every language is treated as supported.
        return true;
    }

    //缓存服务器返回的支持语言
    public static final String KEY_SERVER_LANGUAGE_SUPPORTS= "_sp_server_return_support_languages_v440";



}
