/*
 * Popup material mapped from the materialData JSON, with helpers that pick the picture URL and up
 * to three highlight words. @Keep keeps the class and its public fields from being stripped, so
 * the JSON mapping can still find them.
 */
package com.alibaba.icbu.app.seller.poplayer.pojo;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class VerifyUpgradeMaterial {

    public final static String WORDS_LIST = "BREAKOUT_WORDS";
    public final static String WORD = "queryRaw";

    public String bizCode;
    public String name;
    public String desc;
    public String icon;
    public List<String> effectUrlList;
    public List<String> caseUrlList;
    public String title;
    public List<String> suggestionUrlList;
    public Map<String, Object> extendInfo;


    /**
     * Returns icon, but an empty string becomes null.
     */
    public String genPicImage() {
        if (!TextUtils.isEmpty(icon)) {
            return icon;
        }
        return null;
    }

    public List<String> genWords() {
        // Words are read only when extendInfo's BREAKOUT_WORDS entry was parsed as a JSONArray.
        // Non-objects, a missing or non-string queryRaw, and empty strings are skipped. For
        // example,
        // [{"queryRaw":"a"},{"x":1},{"queryRaw":""},{"queryRaw":"b"},{"queryRaw":"c"},{"queryRaw":"d"}]
        // gives [a, b, c].
        if (extendInfo == null || !(extendInfo.get(WORDS_LIST) instanceof JSONArray)) {
            return null;
        }
        JSONArray arr = (JSONArray) extendInfo.get(WORDS_LIST);
        if (arr == null) {
            return null;
        }
        // From here the result is never null but may be empty, and the caller checks for both.
        List<String> list = new ArrayList<>();
        for (Object obj : arr) {
            if (obj instanceof JSONObject) {
                JSONObject jo = (JSONObject) obj;
                Object word = jo.get(WORD);
                if (word instanceof String) {
                    String s = (String) word;
                    if (!s.isEmpty()) {
                        list.add(s);
                    }
                }
            }
            // 最多取3个高亮词
            if (list.size() >= 3) {
                break;
            }
        }

        return list;
    }
}
