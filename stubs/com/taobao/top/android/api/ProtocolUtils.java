// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
// Builds the protocol parameters of a call (method, app key, time, format, session, fields and the
// call's own parameters) and signs them: MD5 over the secret, the sorted names and values, and the
// secret again, in upper-case hex.
package com.taobao.top.android.api;

import android.content.Context;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.auth.AccessToken;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ProtocolUtils {

    public static Map<String, String> generateApiParams(TopParameters parameters, AccessToken token, TopAndroidClient client) throws IOException {
        TreeMap<String, String> params = new TreeMap<>();
        if (parameters.getParams() != null) {
            params.putAll(parameters.getParams());
        }
        params.put("method", parameters.getMethod());
        List<String> fields = parameters.getFields();
        if (fields != null && !fields.isEmpty()) {
            params.put("fields", join(fields));
        }
        return sign(params, client == null ? null : client.getAppKey(), client == null ? null : client.getAppSecret(), token);
    }

    public static Map<String, String> generateApiParams(String tql, String appKey, String appSecret, AccessToken token) throws IOException {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("ql", tql);
        return sign(params, appKey, appSecret, token);
    }

    /** Headers every call carries. */
    public static Map<String, String> getProtocolParams(Context context, TopAndroidClient client) {
        Map<String, String> headers = new HashMap<>();
        if (client != null && client.getAppKey() != null) {
            headers.put("app-key", client.getAppKey());
        }
        return headers;
    }

    private static Map<String, String> sign(TreeMap<String, String> params, String appKey, String appSecret, AccessToken token) throws IOException {
        if (appKey != null) {
            params.put("app_key", appKey);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        params.put("timestamp", format.format(new Date()));
        params.put("v", "2.0");
        params.put("format", "json");
        params.put("sign_method", "md5");
        if (token != null && token.getValue() != null) {
            params.put("session", token.getValue());
        }
        StringBuilder text = new StringBuilder();
        if (appSecret != null) {
            text.append(appSecret);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append(entry.getValue());
            }
        }
        if (appSecret != null) {
            text.append(appSecret);
        }
        params.put("sign", md5Hex(text.toString().getBytes("UTF-8")));
        return params;
    }

    private static String join(List<String> fields) {
        StringBuilder sb = new StringBuilder();
        for (String field : fields) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(field);
        }
        return sb.toString();
    }

    private static String md5Hex(byte[] data) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
