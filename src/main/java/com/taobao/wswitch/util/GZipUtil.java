/*
 * Gzips a string into a string and back, so compressed content can travel as text. Both directions
 * treat blank input as nothing to do, and they log failures rather than throw.
 */
package com.taobao.wswitch.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    public static String compress(String str, String encode) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            // Input is encoded with the platform default charset, the same default uncompress uses
            // to decode its output. The compressed bytes are then turned into text with encode,
            // and uncompress rebuilds them with getBytes(encode), so both calls need the same
            // encode.
            gzip.write(str.getBytes());
            gzip.close();
            return out.toString(encode);
        } catch (IOException e) {
            LogUtil.Loge("ConfigContainer", "gzip compress action fail ! content:" + str + ",msg:", e);
        }
        // Reached only after an IOException, and it returns the input uncompressed.
        return str;
    }

    public static String uncompress(String compressValue, String encode) {
        String decompress = null;
        if (!StringUtils.isBlank(compressValue)) {
            String outStr = compressValue;
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                InputStream in = new ByteArrayInputStream(outStr.getBytes(encode));
                GZIPInputStream gunzip = new GZIPInputStream(in);
                try {
                    byte[] buffer = new byte[256];
                    int n;
                    // Copies in 256-byte chunks until read returns -1 at the end of the gzip
                    // stream.
                    while ((n = gunzip.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    gunzip.close();
                }
                decompress = out.toString();
            } catch (Exception ex) {
                LogUtil.Loge("ConfigContainer", "gzip uncompress action fail! content:" + compressValue + ",msg:", ex);
            }
        }
        // Null for blank input or any failure, including input that is not gzip data.
        return decompress;
    }

}
