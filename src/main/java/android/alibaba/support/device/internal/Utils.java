/*
 * Case-insensitive membership test that returns false when CollectionUtil reports the list as
 * empty or when the target is null or empty.
 */
package android.alibaba.support.device.internal;

import android.alibaba.support.util.CollectionUtil;
import android.text.TextUtils;

import java.util.List;

public class Utils {

    public static boolean containsIgnoreCase(List<String> list, String targetStr) {
        if (CollectionUtil.isEmpty(list) || TextUtils.isEmpty(targetStr)) {
            return false;
        } else {
            return list.stream().anyMatch(str -> str.equalsIgnoreCase(targetStr));
        }
    }
}
