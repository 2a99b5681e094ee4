/*
 * Keeps the app's language lists and converts between two spellings of the Indonesian and Hebrew
 * codes. A shared instance holds three lists. The constructor fills a fixed built-in list. Callers
 * empty a server list with initSeverLangs, fill it with addServerlangs and flag entries with
 * setSeverLangReady. resetInstalledLanguage rebuilds an installed list from the Play split-install
 * manager on app-bundle builds. getConvertLanguage and getISO639NewestLanguage look codes up in
 * two opposite maps. The getters hand out the instance's own lists, so a caller's changes show up
 * for every other user.
 */
package com.alibaba.intl.android.i18n;

import android.alibaba.support.language.LanguageSetModel;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class LanguageStatus {
    private static LanguageStatus sInstance = null;
    /**
     * Inverse of mAppLanguageMap: it maps "in" to "id" and "iw" to "he".
     */
    private HashMap<String, String> mRevertAppLanguageMap;
    private HashMap<String, String> mAppLanguageMap = new HashMap<>();
    private ArrayList<LanguageSetModel> mAppInsideLangs = new ArrayList<>();
    /**
     * Holds at most one entry per code while it is filled only through addServerlangs.
     * initSeverLangs replaces it.
     */
    private ArrayList<LanguageSetModel> mAppServerLangs = new ArrayList<>();
    private ArrayList<LanguageSetModel> mAppInstallangs = new ArrayList<>();

    /**
     * The instance is created on the first call, and later calls return the same object.
     */
    public static LanguageStatus getInstance() {
        if (sInstance == null) {
            sInstance = new LanguageStatus();
        }
        return sInstance;
    }

    /**
     * Fills the built-in list and both maps before loading installed languages, so those are ready
     * even if that last step fails.
     */
    public LanguageStatus() {
        this.mRevertAppLanguageMap = new HashMap<>();
        // Spanish alone carries a country (ES). The other built-in entries use an empty country,
        // and zh-Hans uses the SIMPLIFIED_CHINESE constant.
        this.mAppInsideLangs.add(new LanguageSetModel("es", "español", new Locale("es", "ES")));
        this.mAppInsideLangs.add(new LanguageSetModel("ru", "русский", new Locale("ru", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("tr", "Türkçe", new Locale("tr", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("pt", "Português", new Locale("pt", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("it", "Italiano", new Locale("it", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("fr", "Français", new Locale("fr", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("de", "Deutsch", new Locale("de", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("nl", "Nederlands", new Locale("nl", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("th", "ไทย", new Locale("th", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("ja", "日本語", new Locale("ja", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("vi", "tiếng việt", new Locale("vi", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("ko", "한국의", new Locale("ko", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("in", "Indonesia", new Locale("in", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("ar", "لغة عربية", new Locale("ar", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("iw", "עִבְרִית", new Locale("iw", "")));
        this.mAppInsideLangs.add(new LanguageSetModel("zh-Hans", "简体中文", Locale.SIMPLIFIED_CHINESE));
        this.mAppInsideLangs.add(new LanguageSetModel("hi", "हिन्दी", new Locale("hi", "")));
        // Legacy Java language codes vs. current ISO 639 codes
        this.mAppLanguageMap.put("id", "in");
        this.mAppLanguageMap.put("he", "iw");
        this.mRevertAppLanguageMap.put("in", "id");
        this.mRevertAppLanguageMap.put("iw", "he");
        // If the split-install lookup throws, debug, HTTPS-hook and monkey runtimes rethrow the
        // exception out of the constructor, so getInstance fails. Other runtimes print it and keep
        // whatever installed entries were added before the failure.
        try {
            resetInstalledLanguage();
        } catch (Exception e) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            if (runtimeContext.isDebug() || runtimeContext.isHttpsHook() || runtimeContext.isMonkeyEnable()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * A null model is ignored. Otherwise the first entry with an equal code is removed by its
     * index n, and the model is appended. Re-adding therefore moves a code to the end: [en, fr]
     * plus a new fr gives [en, fr'], and adding de then gives [en, fr', de]. The loop stops right
     * after removing, so the iterator is never used on the changed list.
     */
    public void addServerlangs(LanguageSetModel model) {
        if (model == null) {
            return;
        }
        Iterator<LanguageSetModel> it = this.mAppServerLangs.iterator();
        int n = 0;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            LanguageSetModel lang = it.next();
            if (lang.getLanguage().equals(model.getLanguage())) {
                this.mAppServerLangs.remove(n);
                break;
            }
            n++;
        }
        this.mAppServerLangs.add(model);
    }

    /**
     * Returns null or empty input unchanged. Lookup uses the lower-cased code, but an unmatched
     * code comes back in its original case: "ID" gives "in", while "FR" stays "FR".
     */
    public String getConvertLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return language;
        }
        String convert = this.mAppLanguageMap.get(language.toLowerCase(Locale.ENGLISH));
        return TextUtils.isEmpty(convert) ? language : convert;
    }

    /**
     * Follows the same rules in the opposite direction: "IW" gives "he", "in" gives "id", and any
     * other code is returned as passed.
     */
    public String getISO639NewestLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return language;
        }
        String convert = this.mRevertAppLanguageMap.get(language.toLowerCase(Locale.ENGLISH));
        return TextUtils.isEmpty(convert) ? language : convert;
    }

    /**
     * Does nothing unless the runtime reports an app-bundle build, which leaves the old list in
     * place. Clearing first keeps repeated calls from duplicating entries. Entries follow the
     * iteration order of the set the split-install manager returns.
     */
    public void resetInstalledLanguage() {
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            this.mAppInstallangs.clear();
            SplitInstallManager sim = SplitInstallManagerFactory.create(SourcingBase.getInstance().getApplicationContext());
            Set<String> langs = sim.getInstalledLanguages();
            // Only installed language splits the app supports are listed
            for (String lang : langs) {
                // Codes are matched exactly as reported. "in" and "iw" select the Indonesian and
                // Hebrew entries, "zh" selects the zh-Hans entry, and any code not listed is
                // skipped.
                switch (lang) {
                    case "ar":
                        this.mAppInstallangs.add(new LanguageSetModel("ar", "لغة عربية", new Locale("ar", "")));
                        break;
                    case "de":
                        this.mAppInstallangs.add(new LanguageSetModel("de", "Deutsch", new Locale("de", "")));
                        break;
                    case "es":
                        this.mAppInstallangs.add(new LanguageSetModel("es", "español", new Locale("es", "ES")));
                        break;
                    case "fr":
                        this.mAppInstallangs.add(new LanguageSetModel("fr", "Français", new Locale("fr", "")));
                        break;
                    case "hi":
                        this.mAppInstallangs.add(new LanguageSetModel("hi", "हिन्दी", new Locale("hi", "")));
                        break;
                    case "in":
                        this.mAppInstallangs.add(new LanguageSetModel("in", "Indonesia", new Locale("in", "")));
                        break;
                    case "it":
                        this.mAppInstallangs.add(new LanguageSetModel("it", "Italiano", new Locale("it", "")));
                        break;
                    case "iw":
                        this.mAppInstallangs.add(new LanguageSetModel("iw", "עִבְרִית", new Locale("iw", "")));
                        break;
                    case "ja":
                        this.mAppInstallangs.add(new LanguageSetModel("ja", "日本語", new Locale("ja", "")));
                        break;
                    case "ko":
                        this.mAppInstallangs.add(new LanguageSetModel("ko", "한국의", new Locale("ko", "")));
                        break;
                    case "nl":
                        this.mAppInstallangs.add(new LanguageSetModel("nl", "Nederlands", new Locale("nl", "")));
                        break;
                    case "pt":
                        this.mAppInstallangs.add(new LanguageSetModel("pt", "Português", new Locale("pt", "")));
                        break;
                    case "ru":
                        this.mAppInstallangs.add(new LanguageSetModel("ru", "русский", new Locale("ru", "")));
                        break;
                    case "th":
                        this.mAppInstallangs.add(new LanguageSetModel("th", "ไทย", new Locale("th", "")));
                        break;
                    case "tr":
                        this.mAppInstallangs.add(new LanguageSetModel("tr", "Türkçe", new Locale("tr", "")));
                        break;
                    case "vi":
                        this.mAppInstallangs.add(new LanguageSetModel("vi", "tiếng việt", new Locale("vi", "")));
                        break;
                    case "zh":
                        this.mAppInstallangs.add(new LanguageSetModel("zh-Hans", "简体中文", Locale.SIMPLIFIED_CHINESE));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sets the ready flag on the first server entry whose code equals the model's, and changes
     * nothing when no entry matches. The model must be non-null whenever the server list has
     * entries, because its code is read on each pass.
     */
    public void setSeverLangReady(LanguageSetModel model) {
        Iterator<LanguageSetModel> it = this.mAppServerLangs.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            LanguageSetModel lang = it.next();
            if (lang.getLanguage().equals(model.getLanguage())) {
                lang.setReady(true);
                break;
            }
        }
    }

    public ArrayList<LanguageSetModel> getInsideLangs() {
        return this.mAppInsideLangs;
    }

    public ArrayList<LanguageSetModel> getInstalledLanguages() {
        return this.mAppInstallangs;
    }

    /**
     * Replaces the server list with a new empty one, discarding every entry and its ready flag.
     */
    public void initSeverLangs() {
        this.mAppServerLangs = new ArrayList<>();
    }
}
