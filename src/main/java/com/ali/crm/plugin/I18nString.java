/*
 * Holds display text that comes either from an Android string resource id or from a three-slot
 * array indexed by locale: English, Chinese, and Chinese for Taiwan. The slot is picked from the
 * device locale each time the text is read. The no-argument getString and toString use the static
 * Resources set by init, so init must run before them.
 */
package com.ali.crm.plugin;

import android.content.res.Resources;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

public class I18nString implements Serializable {
	private static final long serialVersionUID = -5701193394128410847L;
	public static final int LOCALE_EN = 0;
    public static final int LOCALE_ZH = 1;
    public static final int LOCALE_ZH_TW = 2;
    public static final int LOCALES = 3;
    /**
     * Stays null when the array constructor gets null or an array whose length is not LOCALES.
     * getString then returns the empty string unless an id was set.
     */
    private String[] strings;
    /**
     * -1 marks that no resource id was given, so getString uses the array path instead.
     */
    private int id = -1;
    private static Resources res;

    public static void init(Resources res) {
        I18nString.res = res;
    }

    public I18nString(int id) {
        this.id = id;
    }

    public I18nString(String[] strings) {
        if (strings != null && strings.length == LOCALES) {
            this.strings = strings;
        }
    }
    
    public I18nString(String string) {
    	strings = new String[LOCALES];
    	Arrays.fill(strings, string);
    }

    public String getString() {
        return getString(res);
    }

    public String getString(Resources res) {
        String value;
        if (id != -1) {
            value = res.getString(id);
        } else if (strings != null) {
        	// For example, zh-TW maps to index 2, zh-CN to 1, and any other language such as fr to
        	// 0.
        	int lang = transLocaleToIndex(res.getConfiguration().locale);
            value = strings[lang];
        } else {
            value = "";
        }
        return value;
    }

    private int transLocaleToIndex(Locale locale) {

        String country = locale.getCountry();
        String language = locale.getLanguage();

        if ("zh".equalsIgnoreCase(language)) {
            if ("TW".equalsIgnoreCase(country)) {
                return LOCALE_ZH_TW;
            }
            return LOCALE_ZH;
        } else {
            return LOCALE_EN;
        }
    }
    
    @Override
    public String toString() {
    	return getString();
    }
}
