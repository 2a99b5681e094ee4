package com.alibaba.intl.android.i18n.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import android.alibaba.support.language.LanguageSetModel;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.intl.android.i18n.CountryChooserItem;
import com.alibaba.intl.android.i18n.sdk.TranslateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's language service: which language the app shows, which it supports, how the device's
 * language relates to it, and the country the user chose. The app gives the implementation;
 * this class holds what every implementation shares.
 */
public abstract class LanguageInterface extends BaseInterface {

    private final List<LanguageChangedListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * The implementation set for the app; null when none is set.
     */
    public static LanguageInterface getInstance() {
        return getInterfaceInstance(LanguageInterface.class);
    }

    public abstract String getAppLanguageSettingKey();

    public abstract LanguageSetModel getAppLanguageSetting();

    public abstract LanguageSetModel getLangModelDefault();

    public abstract boolean ifAppLanguageSetting(LanguageSetModel setModel);

    public abstract boolean isDefaultLanguage();

    public abstract void setAppLanguage(Context context, LanguageSetModel languageSetting);

    /**
     * Where the change came from does not alter it here.
     */
    public void setAppLanguage(Context context, LanguageSetModel languageSetting, String source) {
        setAppLanguage(context, languageSetting);
    }

    public abstract ArrayList<LanguageSetModel> getSupportLanguage();

    public abstract LanguageSetModel getLangModelByName(String name);

    public abstract boolean ifLanguageCanBeServerSupport(Locale locale, Context context);

    public abstract void saveCurrentSysLanguage(Locale locale);

    public abstract boolean ifSysLanguageChanged(Locale locale);

    public abstract boolean isTradeAssuranceEnabled4CurrentLanguage();

    public abstract boolean isWholeSaleEnabled4CurrentLanguage();

    /**
     * The device's first language, not the app's.
     */
    public Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    public String getSystemLanguage() {
        return getSystemLanguage(false);
    }

    /**
     * The device's language code; unless deep, in the form the app uses.
     */
    public String getSystemLanguage(boolean isDeep) {
        String language = getSystemLocale().getLanguage();
        return isDeep ? language : getConvertLanguage(language);
    }

    public String getConvertLanguage(String language) {
        return getISO639NewestLanguage(language);
    }

    /**
     * Java keeps the old ISO 639 codes of three languages; this gives the current ones.
     */
    public String getISO639NewestLanguage(String language) {
        if ("iw".equals(language)) {
            return "he";
        }
        if ("in".equals(language)) {
            return "id";
        }
        if ("ji".equals(language)) {
            return "yi";
        }
        return language;
    }

    /**
     * The country the user chose; none by default.
     */
    public CountryChooserItem getSelectedCountryModel(Context context) {
        return null;
    }

    /**
     * The chosen country's code, else the device's country.
     */
    public String getSelectedCountryCode(Context context) {
        CountryChooserItem item = getSelectedCountryModel(context);
        if (item != null && item.code != null) {
            return item.code;
        }
        return getSystemLocale().getCountry();
    }

    public String getSelectedCountryCodeAsync(Context context) {
        return getSelectedCountryCode(context);
    }

    public String getSelectShippingAddressId(Context context) {
        return null;
    }

    public String getCountryInfoMapping(String key, String typeName) {
        return null;
    }

    /**
     * Texts translated into the app's language; none without a translation service.
     */
    public TranslateResult getTranslateMessage(ArrayList<String> messages, String spm) {
        return null;
    }

    /**
     * The best local form of a date and time skeleton ("yMMMd") for the app's language.
     */
    public void getBestDateTimeFormat(@NonNull Context context, String skeleton, IWXNetwork callback) {
        if (callback == null) {
            return;
        }
        if (skeleton == null || skeleton.isEmpty()) {
            callback.onCallback("");
            return;
        }
        LanguageSetModel setting = getAppLanguageSetting();
        Locale locale = setting != null && setting.getLocale() != null ? setting.getLocale() : getSystemLocale();
        callback.onCallback(DateFormat.getBestDateTimePattern(locale, skeleton));
    }

    public void getDateTimeFormat(@NonNull Context context, String skeleton, IWXNetwork callback) {
        getBestDateTimeFormat(context, skeleton, callback);
    }

    public void registerListener(LanguageChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(LanguageChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Tells the listeners registered here that the app now shows language.
     */
    protected void notifyLanguageChanged(String language) {
        for (LanguageChangedListener listener : mListeners) {
            listener.onLanguageChanged(language);
        }
    }
}
