/*
 * Small static string helpers: null-safe HTML parsing, human-readable file sizes, and two replace
 * variants that differ in how they treat a null replacement.
 */
package android.alibaba.support.util;

import android.text.Html;
import android.text.Spanned;

import java.text.DecimalFormat;

/**
 * String工具类
 */
public class StringUtil {
    private static final String[] FILE_SIZE_UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};


    public static Spanned fromHtml(String content) {
        return Html.fromHtml(null == content ? "" : content);
    }

    /**
     * 文件大小改成可读的字符串
     *
     * @param size
     * @return
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        double doubleSize = size;
        // power is the 1024-based order of magnitude, e.g. 1536 gives log10(1536)/log10(1024) ≈
        // 1.06, so power 1 (KB); sizes of 1024^5 or more give power 5, which is past the end of
        // FILE_SIZE_UNITS.
        int power = (int) (Math.log10(doubleSize) / Math.log10(1024));
        // Truncates to one decimal instead of rounding: 1536/1024 stays 1.5, while 1100 bytes
        // gives 1.07 → 1.0, which the pattern prints as "1 KB".
        double sizeWithIntegralUnit = (int) (doubleSize / Math.pow(1024, power) * 10) / 10.0;
        DecimalFormat df = new DecimalFormat("#,##0.#");
        return df.format(sizeWithIntegralUnit) + " " + FILE_SIZE_UNITS[power];
    }

    /**
     * 此方法与 replace 的区别是，replacement 是 null 的话，将其替代为 “”。而 replace 则忽略 replacement 为 null 的情况。
     *
     * @param source
     * @param oldChar
     * @param replacement
     * @return
     */
    public static String replaceUseSpaceForNullReplacement(String source, String oldChar, String replacement) {
        String ret = source;
        if (source != null && oldChar != null) {
            replacement = replacement == null ? "" : replacement;
            ret = source.replace(oldChar, replacement);
        }
        return ret;
    }

    /**
     * Returns source unchanged when any of the three arguments is null.
     */
    public static String replace(String source, String oldChar, String replacement) {
        String ret = source;
        if (source != null && oldChar != null && replacement != null) {
            ret = source.replace(oldChar, replacement);
        }
        return ret;
    }
}
