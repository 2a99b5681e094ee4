/*
 * Maps a qntag URL to a file under the app's cache directory and turns such a file into a
 * WebResourceResponse. urlToPath builds the path from the URL's authority, path and decoded qntag
 * value, and rejects any path that resolves outside the cache root. getDownloadCacheDirectory
 * supplies that root, which RecycleTask also uses. loadResource reads the file whole and, as a
 * side effect, fills a ResourceItem that the caller stores in memory.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 帮助
 */
class Util {
    /**
     * Marker looked for in URLs; its presence decides whether a request is handled at all.
     */
    public static final String TAG_QNTAG = "qntag=";
    private static final String RESOURCE_ROOT_DIR = ".qntag_res_cache";

    public static String urlToPath(String url) {
        if (StringUtils.isEmpty(url) || !url.contains(TAG_QNTAG)) {
            return null;
        }
        Context context = AppContext.getInstance().getContext();
        String baseDir = getDownloadCacheDirectory(context);
        if (StringUtils.isEmpty(baseDir)) {
            return null;
        }
        try {
            URL resUrl = new URL(url);
            String query = resUrl.getQuery();
            String pathForm = resUrl.getPath();
            if (query == null || pathForm == null) {
                return null;
            }
            String qntag = null;
            int index0 = query.indexOf(TAG_QNTAG);
            if (index0 >= 0) {
                // qntag=123412341234
                index0 += TAG_QNTAG.length();
                try {
                    int index1 = query.indexOf("&", index0);
                    // With no ampersand after the value, the value runs to the end of the query.
                    if (index1 <= 0) {
                        index1 = query.length();
                    }
                    qntag = Uri.decode(query.substring(index0, index1));
                } catch (Exception ignore) {
                }
            }
            if (qntag == null) {
                return null;
            }
            String fileName = pathForm.substring(pathForm.lastIndexOf("/") + 1, pathForm.length());
            // The tag directory is inserted before the last path segment only.
            String qnPath = pathForm.substring(0, pathForm.lastIndexOf("/") + 1) + qntag + File.separator + fileName;
            String fullPath = baseDir + File.separator + resUrl.getAuthority() + qnPath;
            // Both paths are made canonical before comparing, so a qntag or path segment such as
            // .. that climbs out of the root yields null.
            if (!isInsideDirectory(baseDir, fullPath)) {
                return null;
            }
            return fullPath;
        } catch (Exception e) {
        }
        return null;
    }

    private static boolean isInsideDirectory(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Returns null for an empty path or an unreadable or empty file, which the controller treats
     * as a missing file and then downloads. The MIME type comes from the extension and falls back
     * to text/html. The encoding is always reported as UTF-8.
     */
    public static WebResourceResponse loadResource(String path, String extension, ResourceCache.ResourceItem item) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        try {
            byte[] data = getFileData(path);
            if (data == null || data.length == 0) {
                return null;
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "text/html";
            }
            if (item != null) {
                item.setEnCoding("UTF-8");
                item.setMimeType(mimeType);
                item.setData(data);
            }
            return new WebResourceResponse(mimeType, "UTF-8", new ByteArrayInputStream(data));
        } catch (Exception ignore) {
        }
        return null;
    }

    public static String getDownloadCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context);
        if (cacheDir == null) {
            return null;
        }
        String individualCacheDirName = RESOURCE_ROOT_DIR;
        File individualCacheDir = new File(cacheDir, individualCacheDirName);
        if (!individualCacheDir.exists()) {
            // If the subdirectory cannot be created, the plain cache directory is returned
            // instead.
            if (individualCacheDir.mkdir()) {
                cacheDir = individualCacheDir;
            }
        } else {
            cacheDir = individualCacheDir;
        }
        return cacheDir.getAbsolutePath();
    }

    private static File getCacheDirectory(Context context) {
        // The app's own cache directory, which other apps cannot write.
        File appCacheDir = context.getCacheDir();
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            return null;
        }
        return appCacheDir;
    }

    /**
     * Reads the whole file in one read sized by available(). A missing file, a short read, an
     * exception or running out of memory all give an empty array, and the stream is closed
     * whenever one was opened.
     */
    private static byte[] getFileData(String path) {
        InputStream input = FileTools.readFile(path);
        if (input == null) {
            return new byte[0];
        }
        byte[] b = null;
        try {
            int size = input.available();
            b = new byte[size];
            int length = input.read(b);
            if (length != size) {
                b = new byte[0];
            }
            return b;
        } catch (Exception e) {
            LogUtil.e("Error", e.getMessage());
            return new byte[0];
        }catch (OutOfMemoryError oom){
            LogUtil.e("Error", oom.getMessage());
            return new byte[0];
        } finally {
            try {
                input.close();
            } catch (Throwable ignore) {
            }
        }
    }
}
