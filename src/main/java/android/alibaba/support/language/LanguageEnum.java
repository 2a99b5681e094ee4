package android.alibaba.support.language;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The languages the app can be set to: English, the default, and the built-in languages of
 * LanguageStatus.
 */
public class LanguageEnum {

    private static LanguageEnum instance;

    private final LanguageSetModel mDefaultModel = new LanguageSetModel("en", "English", Locale.ENGLISH);

    public static synchronized LanguageEnum getInstance() {
        if (instance == null) {
            instance = new LanguageEnum();
        }
        return instance;
    }

    public LanguageSetModel getLangModelDefault() {
        return mDefaultModel;
    }

    /**
     * The model of a language code ("he" and "id" are taken as "iw" and "in"), or null when the
     * app has no such language.
     */
    public LanguageSetModel getLangModelByName(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        String code = LanguageStatus.getInstance().getConvertLanguage(language).toLowerCase();
        if (mDefaultModel.getLanguage().equals(code)) {
            return mDefaultModel;
        }
        for (LanguageSetModel model : LanguageStatus.getInstance().getInsideLangs()) {
            if (model.getLanguage().equals(code)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Every language the app can be set to: the default first, then the built-in ones.
     */
    public ArrayList<LanguageSetModel> getSupportLanguage() {
        ArrayList<LanguageSetModel> languages = new ArrayList<>();
        languages.add(mDefaultModel);
        languages.addAll(LanguageStatus.getInstance().getInsideLangs());
        return languages;
    }
}
