// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class EncodeUtil {
    /**
     * A config from the remote switches, as JSON: plain JSON text, or JSON gzipped and then
     * Base64-encoded. An empty object for anything else.
     */
    public static JSONObject decodeOrangeCompressConfigToJSON(String config) {
        if (config == null || config.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(config);
        } catch (Exception notPlain) {
            // try the compressed form
        }
        try {
            byte[] compressed = Base64.decode(config, Base64.DEFAULT);
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (IOException | IllegalArgumentException | org.json.JSONException e) {
            return new JSONObject();
        }
    }
}
