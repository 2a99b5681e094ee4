/*
 * Adapts the i18n library's language hooks to the core language service reached through
 * CoreApiImpl, reading the system or default language code from it on every call instead of
 * caching it. Codes become LanguageSetModel values built from the raw code, with two Chinese codes
 * mapped to region-qualified keys in getAppLanguageSetting, which ifAppLanguageSetting reuses.
 * Support checks walk the service's supported list, and setting a language hands off to the
 * service, which re-checks the context's default language against the foreground account.
 */
package com.taobao.daldafen.language;

import android.app.Application;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.intl.android.i18n.CountryChooserItem;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.IWXNetwork;
import com.alibaba.intl.android.i18n.base.LanguageChangedListener;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageInterfaceImpl extends LanguageInterface {
    static {
        ReportUtil.by(-296358793);
    }

    @Override
    public void saveCurrentSysLanguage(Locale locale) {

    }

    @Override
    public LanguageSetModel getLangModelDefault() {
        String sysLang = CoreApiImpl.getInstance().getLanguageImpl().getSystemLang();
        // The system code serves as both key and display name, and the Locale has only a language
        // part, so "en" gives Locale("en") with no country.
        return new LanguageSetModel(sysLang, sysLang, new Locale(sysLang));
    }

    @Override
    public String getAppLanguageSettingKey() {
        String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        // The default code goes through the service's QAP mapping, so this key can differ from the
        // raw code that getAppLanguageSetting works from.
        return CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(lang);
    }

    @Override
    public LanguageSetModel getAppLanguageSetting() {
        String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        // "zt" becomes key zh_TW with Locale(zh, TW) and "zh" becomes zh_CN with Locale(zh, CN);
        // any other code, for example "es", is used verbatim as key, name and language-only
        // Locale.
        if ("zt".equals(lang)) {
            return new LanguageSetModel("zh_TW", "zh_TW", new Locale("zh", "TW"));
        } else if ("zh".equals(lang)) {
            return new LanguageSetModel("zh_CN", "zh_CN", new Locale("zh", "CN"));
        } else {
            return new LanguageSetModel(lang, lang, new Locale(lang));
        }
    }

    @Override
    public boolean ifSysLanguageChanged(Locale locale) {
        return false;
    }

    @Override
    public LanguageSetModel getLangModelByName(String name) {
        return null;
    }

    @Override
    public boolean ifAppLanguageSetting(LanguageSetModel languageSetModel) {
        // Both forms count, so with default "zh" a model language of either "zh" or "zh_CN"
        // returns true.
        String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        // Exact string match, through TextUtils.equals, against the raw default code or the key
        // from getAppLanguageSetting; languageSetModel itself must not be null.
        return TextUtils.equals(languageSetModel.getLanguage(), lang)
                || TextUtils.equals(languageSetModel.getLanguage(), getAppLanguageSetting().getLanguage());
    }

    @Override
    public ArrayList<LanguageSetModel> getSupportLanguage() {
        ArrayList<LanguageSetModel> languageSetModels = new ArrayList<>();
        List<LanguageCode> supportedList = CoreApiImpl.getInstance().getLanguageImpl().getSupportedList();
        // Result order follows the service's list, and each entry keeps its code, display name and
        // Locale; an empty supported list gives an empty result.
        for (LanguageCode languageCode:supportedList) {
            languageSetModels.add(new LanguageSetModel(languageCode.lang, languageCode.getLangDisplayName(), languageCode.locale));
        }
        return languageSetModels;
    }

    @Override
    public void registerListener(LanguageChangedListener languageChangedListener) {

    }

    @Override
    public void setAppLanguage(Context context, LanguageSetModel languageSetModel) {
        CoreApiImpl.getInstance().getLanguageImpl().checkContextDefaultLanguage(context, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
    }

    @Override
    public boolean ifLanguageCanBeServerSupport(Locale langStored, Context context) {
        boolean result = false;
        List<LanguageCode> supportedList = CoreApiImpl.getInstance().getLanguageImpl().getSupportedList();
        for (LanguageCode languageCode : supportedList) {
            String language = languageCode.lang;
            // This is a substring test on the stored Locale's language, not equality, and it stops
            // at the first hit: with supported codes ["zh", "es"], stored "zh" gives true and
            // stored "en" gives false. langStored must not be null.
            if (langStored.getLanguage().contains(language)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean isDefaultLanguage() {
        String sysLang = CoreApiImpl.getInstance().getLanguageImpl().getSystemLang();
        String defaultLang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        // True only when both codes are equal strings, for example both "en"; TextUtils.equals
        // also treats two nulls as equal.
        if (TextUtils.equals(sysLang, defaultLang)) {
            return true;
        }
        return false;
    }

    @Override
    public String getCountryInfoMapping(String key, String typeName) {
        return null;
    }

    @Override
    public CountryChooserItem getSelectedCountryModel(Context context) {
        return null;
    }

    @Override
    protected void init(Application application) {

    }

    @Override
    public void getDateTimeFormat(@NonNull Context context, String request, IWXNetwork handler) {
        super.getDateTimeFormat(context, request, handler);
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
    public String getConvertLanguage(String daldaFenPpkLang) {
        return super.getConvertLanguage(daldaFenPpkLang);
    }

    @Override
    public String getISO639NewestLanguage(String oldLanguageCode) {
        return super.getISO639NewestLanguage(oldLanguageCode);
    }
}
