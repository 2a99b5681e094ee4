/*
 * Masks a user name with asterisks for display; an empty or null name gives "".
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 用*号加密用户昵称，例如abcdefg显示为a***g
     * @param userName
     * @return
     */
    public static String secretUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        // Keeps the first and last characters and replaces everything between them with "***"; for
        // "ab" the replaced range is empty, giving "a***b". A single character gets "***"
        // appended.
        if (userName.length() >= 2) {
            StringBuilder sb = new StringBuilder(userName);
            sb.replace(1, userName.length() - 1, "***");
            return sb.toString();
        } else if (userName.length() == 1) {
            return userName + "***";
        } else {  // the length of userName must be less than 1
            return "***";
        }
    }
}
