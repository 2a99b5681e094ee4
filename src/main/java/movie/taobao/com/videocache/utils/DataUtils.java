/*
 * Null-tolerant list helpers and long parsing that falls back to a default.
 */
package movie.taobao.com.videocache.utils;

import android.text.TextUtils;

import java.util.List;

public class DataUtils {
    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static int size(List list) {
        return list == null ? 0 : list.size();
    }

    public static long parseLong(String str) {
        return parseLongOrDefault(str, 0);
    }

    /**
     * Empty or non-numeric input such as "12a" returns defaultValue; the parse error is printed.
     */
    public static long parseLongOrDefault(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) return defaultValue;
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
