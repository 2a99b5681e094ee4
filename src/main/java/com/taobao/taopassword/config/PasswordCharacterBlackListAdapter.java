/*
 * Strips configured blacklisted substrings from password text; setBlackList fills a shared static
 * list that filterBlackList later reads.
 */
package com.taobao.taopassword.config;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class PasswordCharacterBlackListAdapter {
    private static List<String> mBlackList = new ArrayList<>();

    static {
        ReportUtil.by(1233989336);
    }

    /**
     * Removes every occurrence of each entry in list order, so one removal can form a new match:
     * with ["b","ac"], "abc" becomes "ac" after the first entry, then "" after the second. Null or
     * empty input comes back unchanged.
     */
    public static String filterBlackList(String passwordContent){
        if(mBlackList == null){
            return passwordContent;
        }
        if(TextUtils.isEmpty(passwordContent)){
            return passwordContent;
        }
        for(int i = 0; i < mBlackList.size(); i++){
            String blackListString = mBlackList.get(i);
            passwordContent = passwordContent.replace(blackListString, "");
        }
        return passwordContent;
    }

    /**
     * Replaces the contents in place, so the list object stays the same; blackList must not be
     * null.
     */
    public static void setBlackList(List<String> blackList) {
        mBlackList.clear();
        mBlackList.addAll(blackList);
    }
}
