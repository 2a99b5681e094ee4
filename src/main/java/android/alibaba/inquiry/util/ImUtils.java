/*
 * Converts conversation ids to user ids. All-digit ids are returned unchanged, and other ids lose
 * their first eight characters. addEnAliIntPrefix prepends the literal "enaliint".
 */
package android.alibaba.inquiry.util;

import android.text.TextUtils;

public class ImUtils {
    public static String getUserIdByConversationId(String conversationId) {
        if (isTribe(conversationId)) {
            return conversationId;
        } else {
            return getShortUserID(conversationId);
        }
    }

    private static boolean isTribe(String userId) {
        return !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId);
    }

    private static String getShortUserID(String longUserID) {
        if (!isTribe(longUserID) && !TextUtils.isEmpty(longUserID)) {
            int length = longUserID.length();
            // strip the 8-character prefix
            if (length > 8) {
                return longUserID.substring(8);
            }
        }
        return longUserID;
    }

    public static String addEnAliIntPrefix(String sellerId) {
        if (!TextUtils.isEmpty(sellerId)) {
            sellerId = "enaliint" + sellerId;
        }
        return sellerId;
    }
}
