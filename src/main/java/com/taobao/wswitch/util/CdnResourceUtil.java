package com.taobao.wswitch.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a config's content from the CDN address the server gave for it.
 */
public class CdnResourceUtil {
    private static final int TIMEOUT_MS = 15000;

    /**
     * The text at the url (UTF-8), or null when it could not be had; the monitor point names
     * the kind of fetch in the tracking.
     */
    public static String syncCdnResource(String url, String monitorPoint) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        String address = url.startsWith("//") ? "https:" + url : url;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                UserTrackUtil.commitFail(monitorPoint, url, String.valueOf(code));
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            UserTrackUtil.commitSuccess(monitorPoint, url);
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            LogUtil.Loge("ConfigContainer", "sync cdn resource failed,url:" + url, e);
            UserTrackUtil.commitFail(monitorPoint, url, e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
