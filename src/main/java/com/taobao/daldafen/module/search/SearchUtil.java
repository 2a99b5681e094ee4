/*
 * Static helpers for the search screen. They keep a per-user keyword history in global
 * preferences, show and hide the soft keyboard, and add the starting keyword into a JSON extraData
 * block of launch parameters.
 */
package com.taobao.daldafen.module.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import org.json.JSONObject;

public class SearchUtil {
    /**
     * Stores keyWords at the front of a comma-separated history. Each search type and foreground
     * user gets its own history. Only the types "all", "question" and "waptaosource" are saved,
     * and an empty keyword or type stores nothing.
     */
    public static void saveHistoryKeyWords(String searchType, String keyWords) {
        if ((StringUtils.isNotEmpty(keyWords)) && (StringUtils.isNotEmpty(searchType))
                && (StringUtils.equals(searchType, "all") ||
                StringUtils.equals("question", searchType) ||
                StringUtils.equals("question", searchType) ||
                StringUtils.equals("waptaosource", searchType))) {
            long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
            // A user id of 0 skips saving, so no history key is ever built with user 0.
            if (0L != userId) {
                // Example key: type "all" and user 12345 give "search_cache_all_12345".
                String key = "search_cache_" + searchType + "_" + userId;
                String searchStrings = PriviVel.global().getString(key, "");

                String[] searchWords = null;
                if (!TextUtils.isEmpty(searchStrings)) {
                    searchWords = searchStrings.split(",");
                }
                StringBuilder sb = new StringBuilder();
                sb.append(keyWords);
                sb.append(",");
                if (searchWords != null) {
                    // At most the first 10 old entries are read, and any entry equal to the new
                    // word is dropped, so the history holds at most 11 words. Example: stored
                    // "b,a,c," plus new "a" becomes "a,b,c,". The trailing comma is harmless
                    // because split drops trailing empty strings.
                    for (int i = 0; (i < searchWords.length) && (i < 10); i++) {
                        if (!keyWords.equals(searchWords[i])) {
                            sb.append(searchWords[i]).append(",");
                        }
                    }
                }

                PriviVel.global().putString(key, sb.toString());
            }
        }
    }



    /**
     * Waits 500 ms on the view's own queue, then requests focus and asks the input method to show
     * the keyboard for that view.
     */
    public static void showSoftKeyBoard(final Context context, final View editView) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        editView.postDelayed(new Runnable() {
            @Override
            public void run() {
                editView.requestFocus();
                imm.showSoftInput(editView,0x2);
            }
        },500);

    }

    /**
     * Hides the keyboard through the view's window token, then clears focus so the field stops
     * holding input.
     */
    public static void hideSoftKeyBoard(Context context, View editView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        editView.clearFocus();
    }


    /**
     * 初始化extraData中添加一个初始化参数
     */
    public static String fillInitKeywordParam(String initKeywords, String initParams) {

        // The substring test only skips the JSON parse for strings that cannot have the key. If
        // extraData is missing or is not an object, getJSONObject throws and the input is returned
        // unchanged. With navType "searchBar", baseSearchKeyword is added. Any other navType, or
        // none (defaulting to "normal"), returns the re-serialized JSON without the keyword.
        if(initParams != null && initParams.contains("extraData")){
            try{
                JSONObject obj = new JSONObject(initParams);
                JSONObject innerObj = obj.getJSONObject("extraData");
                String navBarType = innerObj.optString("navType","normal");
                if(StringUtils.equals(navBarType,"searchBar")){
                    innerObj.put("baseSearchKeyword", initKeywords);
                }
                return obj.toString();
            }catch (Exception e){
                //ignore
                return initParams;
            }
        }
        return initParams;
    }

}
