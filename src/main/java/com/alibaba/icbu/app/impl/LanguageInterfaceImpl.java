/*
 * Adapts the LanguageInterface contract to the language component reached through CoreApiImpl.
 * Most queries read the app's default or system language code from that component and wrap it in
 * LanguageSetModel objects. Setting the app language ignores the supplied model and asks the
 * component to check the context's default language for the foreground account. The system locale
 * is read from Resources.getSystem, so it reflects the device, not the app's own configuration.
 * Init, listener registration and the country, shipping and trade queries do nothing or return
 * null or false.
 */
package com.alibaba.icbu.app.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.intl.android.i18n.CountryChooserItem;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.IWXNetwork;
import com.alibaba.intl.android.i18n.base.LanguageChangedListener;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageInterfaceImpl extends LanguageInterface {

    @Override
    public void init(Application application) {

    }

    @Override
    public void saveCurrentSysLanguage(Locale lang) {

    }

    @Override
    public boolean ifSysLanguageChanged(Locale lang) {
        return false;
    }

    @Override
    public void setAppLanguage(Context ctx, LanguageSetModel languageSetModel) {
        // The languageSetModel argument is not read. The outcome depends only on the context and
        // the foreground account that getAccountBehalfImpl returns.
        CoreApiImpl.getInstance().getLanguageImpl()
                .checkContextDefaultLanguage(ctx, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
    }

    @Override
    public void setAppLanguage(Context ctx, LanguageSetModel languageSetModel, String s) {
        // The extra string argument is dropped, so both overloads behave the same.
        setAppLanguage(ctx, languageSetModel);
    }

    @Override
    public LanguageSetModel getLangModelDefault() {
        String lang = CoreApiImpl.getInstance().getLanguageImpl().getSystemLang();
        // The system code serves as both key and display name. The Locale is built from the
        // language alone, so it carries no country.
        return new LanguageSetModel(lang, lang, new Locale(lang));
    }

    /**
     * 得到当前App的语言设置的key
     *
     * @return AppLanguageSettingKey
     */
    @Override
    public String getAppLanguageSettingKey() {
        // The key is the default code after conversion by getQAPLanguageCode, so it can differ
        // from the key that getAppLanguageSetting builds.
        String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        return CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(lang);
    }

    @Override
    public LanguageSetModel getAppLanguageSetting() {
        String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        // Only "zt" and "zh" are expanded to region-qualified keys and locales. For example, "zt"
        // yields key "zh_TW" with Locale zh-TW. Any other code, such as "en", is used as-is with a
        // language-only Locale.
        if ("zt".equals(lang)) {
            return new LanguageSetModel("zh_TW", "zh_TW", new Locale("zh", "TW"));
        } else if ("zh".equals(lang)) {
            return new LanguageSetModel("zh_CN", "zh_CN", new Locale("zh", "CN"));
        } else {
            return new LanguageSetModel(lang, lang, new Locale(lang));
        }
    }

    @Override
    public boolean ifAppLanguageSetting(LanguageSetModel languageSetModel) {
        String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        // This is an exact string match against the raw default code or the key from
        // getAppLanguageSetting. TextUtils.equals tolerates null strings, but languageSetModel
        // must not be null.
        return TextUtils.equals(languageSetModel.getLanguage(), lang)
                || TextUtils.equals(languageSetModel.getLanguage(), getAppLanguageSetting().getLanguage());
    }

    @Override
    public LanguageSetModel getLangModelByName(String name) {
        return null;
    }

    @Override
    public ArrayList<LanguageSetModel> getSupportLanguage() {
        // Builds one model per supported code, in list order, using code.lang, its display name
        // and code.locale. An empty supported list gives an empty ArrayList.
        List<LanguageCode> supportList = CoreApiImpl.getInstance().getLanguageImpl().getSupportedList();
        ArrayList<LanguageSetModel> list = new ArrayList<>();
        for (LanguageCode code : supportList) {
            list.add(new LanguageSetModel(code.lang, code.getLangDisplayName(), code.locale));
        }
        return list;
    }

    @Override
    public boolean isDefaultLanguage() {
        String sysLang = CoreApiImpl.getInstance().getLanguageImpl().getSystemLang();
        String defaultLang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        // TextUtils.equals also counts two null codes as equal, so this returns true in that case.
        return TextUtils.equals(sysLang, defaultLang);
    }

    @Override
    public boolean ifLanguageCanBeServerSupport(Locale locale, Context ctx) {
        List<LanguageCode> supportList = CoreApiImpl.getInstance().getLanguageImpl().getSupportedList();
        for (LanguageCode code : supportList) {
            // This is a substring test, not equality, and the first supported code contained in
            // the locale's language returns true. A null locale throws here.
            if (locale.getLanguage().contains(code.lang)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getSystemLanguage() {
        return getSystemLanguage(false);
    }

    @Override
    public String getSystemLanguage(boolean isDeep) {
        // With isDeep false, the raw system code passes through getConvertLanguage. With isDeep
        // true, it is returned unchanged.
        String lang = getSystemLocale().getLanguage();
        if (!isDeep) {
            lang = getConvertLanguage(lang);
        }
        return lang;
    }

    @Override
    public Locale getSystemLocale() {
        // From API 24 the configuration holds a locale list, and entry 0 is the primary locale.
        // Older versions expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }

    @Override
    public String getConvertLanguage(String s) {
        return super.getConvertLanguage(s);
    }

    @Override
    public String getISO639NewestLanguage(String s) {
        return super.getISO639NewestLanguage(s);
    }

    /**
     * This and the country, shipping and trade queries below do no lookup. They return null or
     * false, so callers must handle those values.
     */
    @Override
    public String getSelectShippingAddressId(Context ctx) {
        return null;
    }

    @Override
    public String getSelectedCountryCodeAsync(Context ctx) {
        return null;
    }

    @Override
    public boolean isTradeAssuranceEnabled4CurrentLanguage() {
        return false;
    }

    @Override
    public boolean isWholeSaleEnabled4CurrentLanguage() {
        return false;
    }

    @Override
    public String getCountryInfoMapping(String s, String s1) {
        return null;
    }

    @Override
    public void getDateTimeFormat(@NonNull Context ctx, String s, IWXNetwork network) {
        super.getDateTimeFormat(ctx, s, network);
    }

    @Override
    public CountryChooserItem getSelectedCountryModel(Context ctx) {
        return null;
    }

    /**
     * Listeners are not stored, so no LanguageChangedListener ever receives a callback from this
     * class.
     */
    @Override
    public void registerListener(LanguageChangedListener languageChangedListener) {

    }

    @Override
    public void unregisterListener(LanguageChangedListener languageChangedListener) {

    }
}
