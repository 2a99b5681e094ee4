/*
 * Stores static share settings: an on/off switch that starts enabled, and a URL encrypt adapter.
 */
package com.taobao.taopassword.config;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.taopassword.url.DefaultURLEncryptAdapter;
import com.taobao.taopassword.url.URLEncryptAdapter;

public class TPShareConfig {

    private static URLEncryptAdapter urlEncryptAdapter;
    private static boolean shareEnabled = true;

    static {
        ReportUtil.by(798447773);
    }

    public static boolean isShareEnabled() {
        return shareEnabled;
    }

    public static void setShareEnabled(boolean shareEnabled) {
        TPShareConfig.shareEnabled = shareEnabled;
    }

    public static void setUrlEncryptAdapter(URLEncryptAdapter urlEncrypter) {
        urlEncryptAdapter = urlEncrypter;
    }

    /**
     * Creates and keeps a DefaultURLEncryptAdapter on first use when none was set, so later calls
     * return that same instance until setUrlEncryptAdapter replaces it.
     */
    public static URLEncryptAdapter getUrlEncryptAdapter() {
        if (urlEncryptAdapter == null) {
            urlEncryptAdapter = new DefaultURLEncryptAdapter();
        }
        return urlEncryptAdapter;
    }
}
