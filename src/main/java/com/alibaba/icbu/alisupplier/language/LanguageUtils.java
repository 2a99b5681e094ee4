/*
 * Turns a Context's locale into an upper-case two-letter language code. On API 24 and above the
 * locale is the first entry of the LocaleList, and before that the legacy locale field. Chinese
 * outside mainland China becomes ZT and the legacy Hebrew code IW becomes HE, while other
 * languages are only upper-cased. getSystemLanguage applies this to the application context from
 * CoreApiImpl.
 */
package com.alibaba.icbu.alisupplier.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

import java.util.Locale;

public class LanguageUtils {
    /**
     * Upper-case code constants; only ZH, ZT, IW and HE are used in this class.
     */
    public interface Language {
        String ZH = "ZH";
        String ZT = "ZT";
        String EN = "EN";
        String FR = "FR";
        String DE = "DE";
        String ES = "ES";
        String RU = "RU";
        String IT = "IT";
        String PT = "PT";
        String AR = "AR";
        String UK = "UK";
        String PL = "PL";
        String HE = "HE";
        String IW = "IW";
        String TR = "TR";
        String NL = "NL";
        String MS = "MS";
        String JA = "JA";
        String HI = "HI";
        String KO = "KO";
        String ID = "ID";
        String VI = "VI";
        String TH = "TH";
    }

    /**
     * Examples: zh_CN gives ZH, zh_TW or zh_HK gives ZT, zh with no country also gives ZT, and
     * iw_IL gives HE. With no readable locale it returns the JVM default language upper-cased,
     * without the ZT or HE mapping.
     */
    public static String getContextLanguage(Context context) {
        Locale locale = getContextLocale(context);
        if (locale == null) {
            return Locale.getDefault().getLanguage().toUpperCase();
        }
        if (Language.ZH.equals(locale.getLanguage().toUpperCase())
            && !TextUtils
            .equals(locale.getCountry().toUpperCase(), "CN")) {
            return Language.ZT;
        } else if (Language.IW.equals(locale.getLanguage().toUpperCase())) {
            return Language.HE;
        } else {
            return locale.getLanguage().toUpperCase();
        }
    }

    public static Locale getContextLocale(Context context) {
        if(context == null){
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return null;
        }
        final Locale loc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            // An empty LocaleList yields null, which sends getContextLanguage to its JVM-default
            // branch.
            if(localeList == null || localeList.isEmpty()){
                return null;
            }
            loc = localeList.get(0);
        } else {
            loc = configuration.locale;
        }
        return loc;
    }

    public static String getSystemLanguage(){
        return getContextLanguage(CoreApiImpl.getInstance().getContext());
    }
}
