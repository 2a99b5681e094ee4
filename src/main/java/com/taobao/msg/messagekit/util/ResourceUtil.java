/*
 * Looks up string resources through the application held by Env, either by a resource name
 * resolved at runtime or by a compile-time id.
 */
package com.taobao.msg.messagekit.util;

import androidx.annotation.StringRes;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ResourceUtil {
    static {
        ReportUtil.by(-830506082);
    }

    public static String getStringByName(String aString) {
        try {
            String packageName = Env.getApplication().getPackageName();
            int resId = Env.getApplication().getResources().getIdentifier(aString, "string", packageName);
            String result = Env.getApplication().getString(resId);
            return result;
        } catch (Exception e) {
        }
        // Any failure in the lookup ends here and yields null, such as a name that is not found,
        // which getIdentifier reports as id 0.
        return null;
    }

    public static String getString2(@StringRes int rId) {
        return Env.getApplication().getString(rId);
    }
}
