/*
 * Keeps the in-memory language lists: a fixed set of built-in languages created in the
 * constructor, and a server-provided list that callers reset with initSeverLangs, fill with
 * addServerlangs and mark ready with setSeverLangReady. getConvertLanguage maps the language codes
 * "id" and "he" to the codes "in" and "iw" used by the built-in entries. A single shared instance
 * is created lazily by getInstance.
 */
package android.alibaba.support.language;

import android.text.TextUtils;

import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 语言环境状态，主要管理动态（服务器获取）和静态语言
 */
@Deprecated
public class LanguageStatus {
    /**
     * Fifteen built-in models; Indonesian and Hebrew use the codes "in" and "iw", which is why
     * appLanguageMap exists.
     */
    private ArrayList<LanguageSetModel> appInsideLangs= new ArrayList<LanguageSetModel>();//客户端内置语言
    private ArrayList<LanguageSetModel> appServerLangs= new ArrayList<LanguageSetModel>();//服务器支持的语言列表
    /**
     * Keys are lowercase input codes and values are the codes used by the built-in list.
     */
    private HashMap<String,String> appLanguageMap=new HashMap<>();
    private static LanguageStatus instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static LanguageStatus getInstance() {
        if (instance == null) {
            instance = new LanguageStatus();
        }
        return instance;
    }

    //初始化内置语言列表
    public LanguageStatus(){
        appInsideLangs.add(new LanguageSetModel("es", "español",new Locale("es", "ES")));
        appInsideLangs.add(new LanguageSetModel("ru", "русский",new Locale("ru", "")));
        appInsideLangs.add(new LanguageSetModel("tr", "Türkçe",new Locale("tr", "")));
        appInsideLangs.add(new LanguageSetModel("pt", "Português",new Locale("pt", "")));
        appInsideLangs.add(new LanguageSetModel("it", "Italiano",new Locale("it", "")));
        appInsideLangs.add(new LanguageSetModel("fr", "Français",new Locale("fr", "")));
        appInsideLangs.add(new LanguageSetModel("de", "Deutsch",new Locale("de", "")));
        appInsideLangs.add(new LanguageSetModel("nl", "Nederlands",new Locale("nl", "")));
        appInsideLangs.add(new LanguageSetModel("th", "ไทย",new Locale("th", "")));
        appInsideLangs.add(new LanguageSetModel("ja", "日本語",new Locale("ja", "")));
        appInsideLangs.add(new LanguageSetModel("vi", "tiếng việt",new Locale("vi", "")));
        appInsideLangs.add(new LanguageSetModel("ko", "한국의",new Locale("ko", "")));
        appInsideLangs.add(new LanguageSetModel("in", "Indonesia",new Locale("in", "")));
        appInsideLangs.add(new LanguageSetModel("ar", "لغة عربية",new Locale("ar", "")));
        appInsideLangs.add(new LanguageSetModel("iw", "עִבְרִית",new Locale("iw", "")));

        appLanguageMap.put("id","in");
        appLanguageMap.put("he","iw");
    }


    public ArrayList<LanguageSetModel> getInsideLangs() {
        return appInsideLangs;
    }

    public String getConvertLanguage(String lang){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Only the lookup is lowercased; an unmapped code is returned exactly as given, so "ID"
        // becomes "in" but "Fr" stays "Fr".
        if(!TextUtils.isEmpty(lang)){
            String convert= appLanguageMap.get(lang.toLowerCase());
            if(!TextUtils.isEmpty(convert)){
                lang=convert;
            }
        }
        return lang;
    }

    public void initSeverLangs(){
        // Replaces the list with a new empty one, so entries and ready flags from earlier calls
        // are dropped.
        appServerLangs=new ArrayList<LanguageSetModel>();
    }

    public void addServerlangs(LanguageSetModel langModel) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (langModel != null) {
            // Removes at most the first entry with the same code and then appends the new one, so
            // a re-added language replaces its old model and moves to the end of the list.
            int index = 0;
            for (LanguageSetModel model : appServerLangs) {
                if (model.getLanguage().equals(langModel.getLanguage())) {
                    // Safe inside the for-each only because the loop breaks straight after the
                    // removal.
                    appServerLangs.remove(index);
                    break;
                }
                index++;
            }
            appServerLangs.add(langModel);
        }
    }

    public void setSeverLangReady(LanguageSetModel langModel) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Marks only the first entry whose code matches; when nothing matches, no flag changes.
        for (LanguageSetModel model : appServerLangs) {
            if (model.getLanguage().equals(langModel.getLanguage())) {
                model.setReady(true);
                break;
            }

        }
    }

}
