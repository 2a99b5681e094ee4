/*
 * Fills placeholders in localized strings from a map or from positional arguments. getString loads
 * a resource and calls replacePlaceholdersWithArgs. That method turns the arguments into a key map
 * via buildParamsFromVarargs and hands it to replacePlaceholders. replacePlaceholders walks the
 * map in iteration order and rewrites the text one entry at a time, so the map's order decides
 * which value fills an unnamed placeholder.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class I18nPlaceholderUtils {

    @NonNull
    private static Map<String, String> buildParamsFromVarargs(@NonNull Object... arguments) {
        // LinkedHashMap keeps positional keys first and in argument order, which the
        // unnamed-placeholder fallback in replacePlaceholders depends on.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < arguments.length; i++) {
            Object each = arguments[i];
            String key = String.valueOf(i);
            String value = each == null ? "" : String.valueOf(each);
            params.put(key, value);
        }

        // Adds alias keys. "at" is the first argument, and "num"/"number" are the second, or the
        // first when there is only one. For example, ("Tom", 3) gives {0:Tom, 1:3, at:Tom, num:3,
        // number:3}, with nulls stored as "".
        Object arg0 = null;
        if (arguments.length >= 1) {
            arg0 = arguments[0];
            params.put("at", arg0 == null ? "" : String.valueOf(arg0));
        }
        if (arguments.length >= 1) {
            Object arg1 = arg0;
            if (arguments.length > 1) {
                arg1 = arguments[1];
            }
            String numStr = arg1 == null ? "" : String.valueOf(arg1);
            params.put("num", numStr);
            params.put("number", numStr);
        }

        return params;
    }

    @Nullable
    public static CharSequence replacePlaceholders(@Nullable String highlightStr,
                                                   @Nullable Map<String, String> highlightParams) {
        // Null or empty text and a null or empty map both return the input unchanged.
        if (TextUtils.isEmpty(highlightStr)) {
            return highlightStr;
        }
        if (highlightParams != null && !highlightParams.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = highlightParams.entrySet().iterator();
            String ret = highlightStr;

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String value = entry.getValue();
                // A null value is reported with all values joined by "_", and thrown in debug
                // builds. In release builds the entry is skipped.
                if (value == null) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : highlightParams.values()) {
                        sb.append(s).append("_");
                    }

                    ImUtils.monitorUT("ReplaceHighlightParamsErr", new TrackMap("params", sb.toString()).addMap("txt",
                            highlightStr));
                    if (ImDebug.debug()) {
                        throw new IllegalArgumentException("highlightParams=" + sb + ",txt=" + highlightStr);
                    }
                } else if (ret.contains("{{{")) {
                    // Triple-brace text takes the current entry's value for every "{{{}}}" at
                    // once, whatever the entry's key.
                    ret = ret.replace("{{{}}}", value);
                } else if (ret.contains("{{")) {
                    // Tries the named form first and falls back to the unnamed form when nothing
                    // changed. With "{0} sent {num}" and ("Tom", 3): key 0 gives "Tom sent {num}",
                    // keys 1 and at match nothing, and num gives "Tom sent 3". String.replace
                    // swaps every occurrence, so the first unmatched entry fills all "{}" slots.
                    String newRet =  ret.replace(String.format(Locale.ENGLISH, "{{%s}}", entry.getKey()), value);
                    if (!TextUtils.equals(ret, newRet)) {
                        ret = newRet;
                    } else {
                        ret = ret.replace("{{}}", value);
                    }
                } else {
                    String newRet = ret.replace(String.format(Locale.ENGLISH, "{%s}", entry.getKey()), value);
                    if (!TextUtils.equals(ret, newRet)) {
                        ret = newRet;
                    } else {
                        ret = ret.replace("{}", value);
                    }
                }
            }

            return ret;
        } else {
            return highlightStr;
        }
    }

    @NonNull
    public static String replacePlaceholdersWithArgs(
            @Nullable String sourceStr, @NonNull Object... arguments
    ) {
        Map<String, String> highlightParams = buildParamsFromVarargs(arguments);
        CharSequence cs = replacePlaceholders(sourceStr, highlightParams);
        // Converts a null result (from null source text) to "" to honour the NonNull return.
        return cs != null ? cs.toString() : "";
    }

    private I18nPlaceholderUtils() {}

    @NonNull
    public static String getString(@NonNull Context context, @StringRes int id, @NonNull Object... arguments) {
        String sourceStr = context.getResources().getString(id);
        return replacePlaceholdersWithArgs(sourceStr, arguments);
    }
}
