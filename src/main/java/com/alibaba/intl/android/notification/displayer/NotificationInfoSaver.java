package com.alibaba.intl.android.notification.displayer;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps every tag posted under each notification id, in app cache preferences keyed by the id as a
 * decimal string.
 */
public class NotificationInfoSaver {

    /**
     * 通过 id 取出所保存的全部tag，并删除该 id 的缓存
     *
     * @param context app context
     * @param notificationId id
     */
    public static List<String> popNotificationTag(Context context, int notificationId) {
        List<String> res = new ArrayList<>();
        String tag = AppCacheSharedPreferences.getCacheString(context, String.valueOf(notificationId));
        // If nothing or an empty value is stored, this returns an empty list and leaves the cache
        // untouched.
        if (tag != null && !tag.isEmpty()) {
            // Example: stored "a,b" gives ["a", "b"]. A tag that itself contains a comma comes
            // back split, and duplicates are kept.
            res.addAll(Arrays.asList(tag.split(",")));
            AppCacheSharedPreferences.removeByKey(context, String.valueOf(notificationId));
        }
        return res;
    }

    /**
     * 以逗号作为分隔符，将id对应的tag都存储在sp中
     * 取出时，通过 “，” 对tag进行拆分
     *
     * @param context app context
     * @param notificationId id
     * @param notificationTag tag
     */
    public static void saveNotificationTag(Context context, int notificationId, String notificationTag) {
        String tag = AppCacheSharedPreferences.getCacheString(context, String.valueOf(notificationId));
        StringBuilder tagBuilder = new StringBuilder();
        if (tag != null && !tag.isEmpty()) {
            // 这样做，是把相同 id 的 tag 都加在一起
            tagBuilder.append(tag).append(",").append(notificationTag);
        } else {
            // A null tag is appended as the text "null".
            tagBuilder.append(notificationTag);
        }
        AppCacheSharedPreferences.putCacheString(context, String.valueOf(notificationId), tagBuilder.toString());
    }
}
