/*
 * Serves a plugin's installed package files to its web views. getResource and getUCResource each
 * map a url to a file with findFile and open it with a type taken from its extension. findFile
 * needs the package folder, which packageDir gets from QAPPackageManager and keeps in a shared
 * concurrent map until refresh clears it.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the files of a plugin's installed package for the urls its pages load: the path of the url
 * is looked up in the package folder, dropping leading path segments until a file matches.
 */
public class QAPResourceAdapter implements IQAPWebResourceAdapter {

    protected final Context mContext;
    /**
     * Package folders keyed by space id, plugin id and package MD5, so a plugin whose package
     * changes gets a new entry.
     */
    private final Map<String, File> mPackageDirs = new ConcurrentHashMap<>();

    public QAPResourceAdapter(Context context) {
        mContext = context;
    }

    private File packageDir(QAPApp app) {
        String key = app.getSpaceId() + "|" + app.getId() + "|" + app.getPackageMD5();
        File dir = mPackageDirs.get(key);
        // A missing package is not cached, so the next request asks the package manager again and
        // finds a package installed in the meantime.
        if (dir == null) {
            dir = QAPPackageManager.getInstance().getInstalledPackage(app.getSpaceId(), app.getId(),
                app.getPackageMD5());
            if (dir != null) {
                mPackageDirs.put(key, dir);
            }
        }
        return dir;
    }

    private File findFile(QAPApp app, String url) {
        if (app == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = packageDir(app);
        String path = Uri.parse(url).getPath();
        if (dir == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // The path is tried whole, then with each leading segment dropped. For
        // "/app/pages/index.html" it tries "app/pages/index.html", then "pages/index.html", then
        // "index.html", and returns null once no slash is left.
        String relative = path.startsWith("/") ? path.substring(1) : path;
        while (!relative.isEmpty()) {
            File file = new File(dir, relative);
            // A file only counts if its canonical path lies under the package folder, so segments
            // like ".." cannot reach files outside it.
            if (file.isFile() && isInside(dir, file)) {
                return file;
            }
            int slash = relative.indexOf('/');
            if (slash < 0) {
                break;
            }
            relative = relative.substring(slash + 1);
        }
        return null;
    }

    protected static boolean isInside(File dir, File file) {
        try {
            // The separator is appended so a sibling folder whose name starts with the same text,
            // such as "pkg2" beside "pkg", does not match.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static String mimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // Files with no known extension are served as "application/octet-stream".
        String type = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public android.webkit.WebResourceResponse getResource(QAPApp qapApp, String url) {
        File file = findFile(qapApp, url);
        if (file == null) {
            return null;
        }
        try {
            // The response owns the open stream; the charset is "UTF-8" whatever the file type. A
            // file removed after findFile saw it yields null.
            return new android.webkit.WebResourceResponse(mimeType(file), "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public com.uc.webview.export.WebResourceResponse getUCResource(QAPApp qapApp, String url) {
        File file = findFile(qapApp, url);
        if (file == null) {
            return null;
        }
        try {
            return new com.uc.webview.export.WebResourceResponse(mimeType(file), "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Forgets the package folders found so far, so a newly installed package is used.
     */
    @Override
    public void refresh() {
        mPackageDirs.clear();
    }

    @Override
    public String getResourceVersion(QAPApp qapApp) {
        // Reports the plugin's version name, not anything read from the package files.
        return qapApp != null ? qapApp.getVersionName() : null;
    }
}
