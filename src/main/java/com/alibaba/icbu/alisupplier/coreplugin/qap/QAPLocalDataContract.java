/*
 * Reads the ContentProvider authority from the app string resource qap__authority and refuses to
 * run with the library default. The refusal comes as a long log message followed by a
 * RuntimeException.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;

public final class QAPLocalDataContract {
    private static final String DEFAULT_AUTHORITY = "com.qap.content";

    /**
     * 字符串资源名，其值用作ContentProvider授权。
     */
    private static final String RESOURCE_STRING = "qap__authority";

    /**
     * Logs how to override the resource and then throws, so a build that keeps "com.qap.content"
     * fails as soon as the authority is first requested.
     */
    private static void checkForDefaultAuthority(@NonNull String authorities) {
        if (authorities.equals(DEFAULT_AUTHORITY)) {
            Log.e("QAP",
                    "QAPContentProvider authority not defined\n" +
                            "#########################################\n" +
                            "#########################################\n" +
                            "#########################################\n" +
                            "Don't use the default authority from the QAP library. Two apps with the same QAP authority can't be installed on the same device!\n" +
                            "\n" +
                            "Override the authority adding a string resource to your project with key: `" +
                            RESOURCE_STRING +
                            "`.\n" +
                            "The simples way is to add it via gradle:\n" +
                            ".\n" +
                            "defaultConfig {\n" +
                            "resValue \"string\", \"" +
                            RESOURCE_STRING +
                            "\", \"<your.app.package.provider>\"\n" +
                            "}\n" +
                            "#########################################\n" +
                            "#########################################\n" +
                            "#########################################");
            throw new RuntimeException("QAPContentProvider authority not defined!!");
        }
    }

    public static String getAuthority(Context context) {
        // Every call re-reads the resource and repeats the default check; QAPContentProvider makes
        // this call in attachInfo.
        String authority = context.getString(R.string.qap__authority);
        checkForDefaultAuthority(authority);
        return authority;
    }
}
