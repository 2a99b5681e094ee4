package com.alibaba.android.powermsgbridge.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.orange.OrangePlatform;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Puts the reader's language into pushed messages. A message names its texts by keys and brings
 * them along in its mcmsMap: key to text, or key to an object of language code to text. The
 * fields of live messages that are translated this way are listed in the remote config
 * ("asc_live_performance" / "net_translate_list", names separated by commas).
 */
public class MultilingualUtils {

    private static volatile Set<String> sNetTranslateFields = Collections.emptySet();

    private MultilingualUtils() {
    }

    /**
     * Reads the list of translated live message fields afresh.
     */
    public static void setNetTranslateList() {
        Map<String, String> config = OrangePlatform.getConfigs("asc_live_performance");
        String list = config == null ? null : config.get("net_translate_list");
        Set<String> fields = new HashSet<>();
        if (!TextUtils.isEmpty(list)) {
            for (String name : list.split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    fields.add(name.trim());
                }
            }
        }
        sNetTranslateFields = fields;
    }

    /**
     * Replaces, in place, each text field of target whose value is a key of the map with the
     * text for the reader's language. When noticeBizType is given and the map holds an object
     * under it, that object is the map. With onlyNetList, only the listed fields are replaced.
     */
    public static void replaceObject(JSONObject target, JSONObject mcmsMap, String noticeBizType, boolean onlyNetList) {
        if (target == null || mcmsMap == null || mcmsMap.isEmpty()) {
            return;
        }
        JSONObject texts = mcmsMap;
        if (!TextUtils.isEmpty(noticeBizType) && mcmsMap.get(noticeBizType) instanceof JSONObject) {
            texts = mcmsMap.getJSONObject(noticeBizType);
        }
        for (String field : new HashSet<>(target.keySet())) {
            if (onlyNetList && !sNetTranslateFields.contains(field)) {
                continue;
            }
            Object value = target.get(field);
            if (!(value instanceof String) || !texts.containsKey(value)) {
                continue;
            }
            String text = localized(texts.get(value));
            if (text != null) {
                target.put(field, text);
            }
        }
    }

    private static String localized(Object entry) {
        if (entry instanceof String) {
            return (String) entry;
        }
        if (entry instanceof JSONObject) {
            JSONObject byLanguage = (JSONObject) entry;
            Locale locale = Locale.getDefault();
            String[] candidates = {locale.toLanguageTag(), locale.getLanguage() + "_" + locale.getCountry(),
                    locale.getLanguage(), "en"};
            for (String code : candidates) {
                String text = byLanguage.getString(code);
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        }
        return null;
    }
}
