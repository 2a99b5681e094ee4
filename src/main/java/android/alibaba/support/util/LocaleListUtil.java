/*
 * Wraps a plain Locale array in an Android LocaleList through one static factory method.
 */
package android.alibaba.support.util;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListUtil {

    /**
     * 将给定的Locale数组包装为LocaleList
     */
    public static LocaleList toLocaleList(Locale[] localeList) {
        return new LocaleList(localeList);
    }
}
