package android.taobao.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * The HTTP proxy of the current access point.
 */
public class NetWork {

    /**
     * The "host" and "port" of the proxy set in the access point rows of the uri; null when none
     * is set or the rows cannot be read.
     */
    public static HashMap<String, String> getProxyInfo(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"proxy", "port"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String host = cursor.getString(0);
                if (!TextUtils.isEmpty(host)) {
                    HashMap<String, String> info = new HashMap<>();
                    info.put("host", host);
                    info.put("port", cursor.getString(1));
                    return info;
                }
            }
        } catch (RuntimeException e) {
            TaoLog.Logw("NetWork", "cannot read access point " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Makes HTTP connections of the process go through the proxy; a null host clears it.
     */
    public static void setProxy(String host, String port) {
        if (TextUtils.isEmpty(host)) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            return;
        }
        System.setProperty("http.proxyHost", host);
        if (!TextUtils.isEmpty(port)) {
            System.setProperty("http.proxyPort", port);
        } else {
            System.clearProperty("http.proxyPort");
        }
    }
}
