/*
 * Stand-in for the network SDK (anetwork): reads what a SPDY response's headers say (status,
 * length, gzip, redirect) and unpacks a gzip body.
 */
package anetwork.channel.anet;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import anetwork.channel.entity.RequestContext;

public class ResponseUtils {
    private static final int MAX_REDIRECTS = 10;

    private static String first(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** The status of the ":status" header (SPDY), else of "status"; -1 when none parses. */
    public static int parseStatusCode(Map<String, List<String>> headers) {
        String status = first(headers, ":status");
        if (status == null) {
            status = first(headers, "status");
        }
        if (status == null) {
            return -1;
        }
        status = status.trim();
        int space = status.indexOf(' ');
        try {
            return Integer.parseInt(space > 0 ? status.substring(0, space) : status);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int parseContentLength(Map<String, List<String>> headers) {
        String length = first(headers, "content-length");
        try {
            return length == null ? -1 : Integer.parseInt(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean isGzip(Map<String, List<String>> headers) {
        String encoding = first(headers, "content-encoding");
        return encoding != null && encoding.toLowerCase().contains("gzip");
    }

    /** Where a 3xx answer sends the request, resolved against its URL; null for other answers or past the redirect limit. */
    public static URL parseRedirectUrl(RequestContext request, int code, Map<String, List<String>> headers) {
        if (code < 300 || code >= 400 || code == 304) {
            return null;
        }
        if (request != null && request.getRedirectCount() >= MAX_REDIRECTS) {
            return null;
        }
        String location = first(headers, "location");
        if (location == null) {
            return null;
        }
        try {
            return request == null || request.getUrl() == null ? new URL(location) : new URL(request.getUrl(), location);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static void processHeaders(String url, Map<String, List<String>> headers, String traceId) {
        Log.d("ANet.ResponseUtils", traceId + " " + url + " headers " + headers);
    }

    public static byte[] unGzip(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
