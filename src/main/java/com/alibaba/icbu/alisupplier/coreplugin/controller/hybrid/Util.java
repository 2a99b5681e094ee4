/*
 * Static helpers for offline resources. They check whether a version's resource directory exists,
 * map a page URL onto a file inside that directory, and read such a file into a
 * WebResourceResponse. When a ResourceCache.ResourceItem is given, the same data, MIME type and
 * encoding are also stored in it.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

class Util {
    /**
     * True only when TaskCenterUtil yields a non-empty directory path that exists on disk.
     */
    public static boolean hasResource(long userId, String appKey, String ver, String clientVer) {
        String dir = TaskCenterUtil.getResourceDir(userId, appKey, ver, clientVer);
        if(StringUtils.isEmpty(dir)){
            return false;
        }
        return (new File(dir)).exists();
    }
    public static void recycleOldPck(long userId, String appKey, String clientVer, String versionCode) {
        TaskCenterUtil.recycleOldPck(userId, appKey, clientVer, versionCode);
    }

    /**
     * Tests only the last path segment, case-insensitively, so query strings do not matter. A URL
     * with no path segment gives a null segment.
     */
    public static boolean isJsUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String endFix = uri.getLastPathSegment();
        return StringUtils.endsWithIgnoreCase(endFix, "js");
    }

    /**
     * Returns null when the URL is empty, the version's resources are missing, or the URL cannot
     * be parsed. The file path is the version directory, then the host, an underscore and the port
     * if one is given, then the URL path. For example, host h, port 8080 and path /a/b.js map to
     * dir/h_8080/a/b.js. The query string and fragment are dropped.
     */
    public static String urlToPath(long userId, String appKey, String version, String url, String clientVer) {
        if (StringUtils.isEmpty(url) ||
                !TaskCenterUtil.hasResource(userId, appKey, version, clientVer)) {
            return null;
        }

        String dir = TaskCenterUtil.getResourceDir(userId, appKey, version, clientVer);
        if(StringUtils.isEmpty(dir)){
            return null;
        }
        try {
            URL u = new URL(url);
            StringBuilder sb = new StringBuilder();
            sb.append(dir).append(File.separator);
            sb.append(u.getHost());
            int port = u.getPort();
            // getPort() returns -1 when the URL names no port, so the default port adds no suffix.
            if (port > 0) {
                sb.append('_').append(port);
            }
            sb.append(u.getPath());
            return sb.toString();
        } catch (Exception ex) {
            return null;
        }
    }
    /**
     * Returns null for a null URL or an empty or unreadable file. Unlike loadCommonResource, the
     * MIME type has no fallback and may be null.
     */
    public static WebResourceResponse loadJsResource(String path, String postfix, ResourceCache.ResourceItem item,String url) {
        if (url == null) {
            return null;
        }
        byte[] data = loadResource(path);
        if (data == null || data.length == 0) {
            return null;
        }
        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(postfix);

        if(item != null){
            item.setEnCoding("UTF-8");
            item.setMimeType(contentType);
            item.setData(data);
        }

        return new WebResourceResponse(contentType, "UTF-8", new ByteArrayInputStream(data));
    }

    public static WebResourceResponse loadCommonResource(String path, String postfix, ResourceCache.ResourceItem item) {
        byte[] data = loadResource(path);
        if (data == null || data.length == 0) {
            return null;
        }

        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(postfix);
        // Extensions unknown to MimeTypeMap are served as text/html.
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }

        if(item != null){
            item.setEnCoding("UTF-8");
            item.setMimeType(contentType);
            item.setData(data);
        }

        return new WebResourceResponse(contentType, "UTF-8", new ByteArrayInputStream(data));
    }

    /**
     * Never returns null. An empty path or any exception gives an empty array, which the callers
     * treat as "no resource".
     */
    private static byte[] loadResource(String url) {
        try {
            if (StringUtils.isEmpty(url)) {
                return new byte[0];
            }
            return getFileData(url);
        } catch (Exception e) {
            LogUtil.e("Error", e.getMessage());
        }
        return new byte[0];
    }

    /**
     * Reads the whole file with a single read sized by available(). If fewer bytes arrive than
     * expected, or reading fails or runs out of memory, an empty array is returned and the stream
     * is closed in every case.
     */
    private static byte[] getFileData(String path) {
        InputStream inputStream = FileTools.readFile(path);
        if (inputStream == null) {
            return new byte[0];
        }
        try {
            int size = inputStream.available();
            byte[] bufferByte = new byte[size];
            int bytecount =inputStream.read(bufferByte);
            if (bytecount != size) {
                bufferByte = new byte[0];
            }
            return bufferByte;
        } catch (Exception e) {
            LogUtil.e("Error", e.getMessage());
        } catch (OutOfMemoryError oom) {
            LogUtil.e("Error", oom.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (Throwable t) {
            }
        }
        return new byte[0];
    }
}
