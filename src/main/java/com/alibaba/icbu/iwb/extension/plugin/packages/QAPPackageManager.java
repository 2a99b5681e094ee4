package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs plugin packages and finds them again. A package is unpacked into
 * files/qap_packages/&lt;space&gt;/&lt;plugin&gt;/&lt;package md5&gt;/, so several versions of a
 * plugin can be installed side by side.
 */
public class QAPPackageManager {

    private static final String TAG = "QAPPackageManager";
    private static final String ROOT_DIR = "qap_packages";
    private static final String ASSETS_DIR = "qap_packages";

    private static final QAPPackageManager INSTANCE = new QAPPackageManager();

    /**
     * How an unpacking ended: the folder it went to, or why it failed.
     */
    public static class UnzipResult {
        public boolean success;
        public File absPath;
        public String errorMsg;
        public String stackPrint;
    }

    private QAPPackageManager() {
    }

    public static QAPPackageManager getInstance() {
        return INSTANCE;
    }

    private static String safe(String part) {
        return TextUtils.isEmpty(part) ? "_" : part.replace('/', '_').replace('\\', '_');
    }

    private File appDir(String spaceId, String pluginId) {
        return new File(getSpaceDirectory(spaceId), safe(pluginId));
    }

    /**
     * The folder of the space, holding its plugins' folders.
     */
    public File getSpaceDirectory(String spaceId) {
        Context context = IWB.getApplication();
        return new File(new File(context.getFilesDir(), ROOT_DIR), safe(spaceId));
    }

    /**
     * The folder of the plugin, holding its installed packages and its cached files.
     */
    public File getAppDirectory(String spaceId, String pluginId) {
        return appDir(spaceId, pluginId);
    }

    private File packageDir(String spaceId, String pluginId, String md5) {
        return new File(appDir(spaceId, pluginId), safe(md5));
    }

    /**
     * The folder of the installed package with that md5, or null when it is not installed.
     */
    public File getInstalledPackage(String spaceId, String pluginId, String md5) {
        if (TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(md5)) {
            return null;
        }
        File dir = packageDir(spaceId, pluginId, md5);
        String[] children = dir.list();
        return dir.isDirectory() && children != null && children.length > 0 ? dir : null;
    }

    /**
     * Unpacks the downloaded full package of the app into its folder.
     */
    public UnzipResult deployFullPackage(QAPApp qapApp, File packageFile) {
        File target = packageDir(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
        try (InputStream in = new FileInputStream(packageFile)) {
            return unzip(in, target);
        } catch (IOException e) {
            return failure(e);
        }
    }

    /**
     * Increment packages are binary patches against the base package; no patch tool is part of
     * this build, so they are not applied and the caller falls back to the full package.
     */
    public UnzipResult deployIncrementPackage(String spaceId, String pluginId, String baseMd5, String md5,
                                              String incrMd5, File packageFile) {
        UnzipResult result = new UnzipResult();
        result.success = false;
        result.errorMsg = "INCREMENT_NOT_SUPPORTED";
        return result;
    }

    /**
     * Unpacks the package the app ships in its assets for this plugin (qap_packages/&lt;plugin
     * id&gt;.zip), unless that version is installed already.
     */
    public UnzipResult deployAssetsPackage(QAPApp qapApp) {
        File installed = getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
        if (installed != null) {
            UnzipResult result = new UnzipResult();
            result.success = true;
            result.absPath = installed;
            return result;
        }
        File target = packageDir(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
        try (InputStream in = IWB.getApplication().getAssets().open(ASSETS_DIR + "/" + qapApp.getId() + ".zip")) {
            return unzip(in, target);
        } catch (IOException e) {
            return failure(e);
        }
    }

    /**
     * True when the page file lies inside the package folder and can be read.
     */
    public boolean checkPageIsSecurity(QAPAppPage page, File packageDir, File targetFile) {
        if (packageDir == null || targetFile == null) {
            return false;
        }
        try {
            String root = packageDir.getCanonicalPath() + File.separator;
            return targetFile.getCanonicalPath().startsWith(root) && targetFile.isFile() && targetFile.canRead();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file of the app's installed package at the path of the url, or null when the package is
     * not installed or has no such readable file inside it.
     */
    public File getLocalH5Resource(QAPApp qapApp, Uri uri) {
        if (qapApp == null || uri == null || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        File dir = getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
        if (dir == null) {
            return null;
        }
        File target = new File(dir, uri.getPath());
        return checkPageIsSecurity(null, dir, target) ? target : null;
    }

    public void removePackageDir(String spaceId, String pluginId, String md5) {
        if (!TextUtils.isEmpty(pluginId) && !TextUtils.isEmpty(md5)) {
            deleteRecursively(packageDir(spaceId, pluginId, md5));
        }
    }

    /**
     * Removes every installed version of the plugin.
     */
    public void cleanAppDir(String spaceId, String pluginId) {
        if (!TextUtils.isEmpty(pluginId)) {
            deleteRecursively(appDir(spaceId, pluginId));
        }
    }

    private UnzipResult unzip(InputStream source, File target) {
        UnzipResult result = new UnzipResult();
        File temp = new File(target.getParentFile(), target.getName() + ".tmp");
        deleteRecursively(temp);
        try {
            String root = temp.getCanonicalPath() + File.separator;
            try (ZipInputStream zip = new ZipInputStream(source)) {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(temp, entry.getName());
                    if (!out.getCanonicalPath().startsWith(root)) {
                        throw new IOException("entry outside the package: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    File parent = out.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        int read;
                        while ((read = zip.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    }
                }
            }
            deleteRecursively(target);
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move package into " + target);
            }
            result.success = true;
            result.absPath = target;
        } catch (IOException e) {
            deleteRecursively(temp);
            return failure(e);
        }
        return result;
    }

    private static UnzipResult failure(Exception e) {
        Log.w(TAG, "package deploy failed", e);
        UnzipResult result = new UnzipResult();
        result.success = false;
        result.errorMsg = e.getClass().getSimpleName();
        result.stackPrint = String.valueOf(e.getMessage());
        return result;
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
