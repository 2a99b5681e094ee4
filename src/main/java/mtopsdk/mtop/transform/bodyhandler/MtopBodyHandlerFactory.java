/*
 * Wraps request body bytes in a DefaultBodyHandlerImpl, optionally gzip-compressing them first and
 * writing the compressed length and encoding into the caller's header map.
 */
package mtopsdk.mtop.transform.bodyhandler;

import anetwork.channel.a_2;

import java.util.Map;

import mtopsdk.common.util.GzipUtil;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.network.DefaultBodyHandlerImpl;

public class MtopBodyHandlerFactory {

    private static final String TAG = "mtopsdk.MtopBodyHandlerFactory";

    public static a_2 createBodyHandler(byte[] bodyData) {
        a_2 bodyHandler = null;
        // Null or empty bodies give null instead of a handler.
        if (bodyData != null && bodyData.length != 0) {
            bodyHandler = new DefaultBodyHandlerImpl(bodyData);
        }

        return bodyHandler;
    }

    public static a_2 createGzipBodyHandler(byte[] bodyData, int minGzipSize, Map<String, String> headers) {
        DefaultBodyHandlerImpl bodyHandler = null;

        if (bodyData != null && bodyData.length != 0) {
            int bodylen = bodyData.length;

            // Compression needs a positive threshold, a header map to write into, and a body at
            // least that long. With threshold 1024, a 2000-byte body is compressed while a
            // 500-byte body is wrapped as is.
            if (minGzipSize > 0 && headers != null && bodylen >= minGzipSize) {
                //gzip
                byte[] gzipBytes = GzipUtil.gzip(bodyData);

                if (gzipBytes != null) {
                    // Headers are changed only when gzip succeeds, so length and encoding always
                    // describe the bytes actually wrapped.
                    headers.put("content-length", String.valueOf(gzipBytes.length));
                    headers.put("content-encoding", "gzip");
                    bodyHandler = new DefaultBodyHandlerImpl(gzipBytes);
                    if(TBSdkLog.isPrintLog()) {
                        TBSdkLog.d(TAG, "[createBodyHandler]bodydata length=" + bodylen + ";gziped bodylength=" + gzipBytes.length);
                    }
                } else {
                    // If gzip returns null, the original bytes are wrapped and the headers stay
                    // untouched.
                    bodyHandler = new DefaultBodyHandlerImpl(bodyData);
                    if(TBSdkLog.isPrintLog()) {
                        TBSdkLog.d(TAG, "[createBodyHandler] gzip bodydata failed. ");
                    }
                }
            } else {
                bodyHandler = new DefaultBodyHandlerImpl(bodyData);
            }

        }

        return bodyHandler;
    }
}
