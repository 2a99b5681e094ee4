package com.taobao.taopai.utils;

import com.taobao.taopai.business.ICheckParamsAvailable;
import java.io.File;

public class TPFileUtils {
    /** The folder of the recorder's files: "taopai" in the app's cache, made when missing. */
    public static String getDefaultFileDir(Object context) {
        File dir = new File(((android.content.Context) context).getCacheDir(), "taopai");
        dir.mkdirs();
        return dir.getPath();
    }

    public static void createVideoInMediaStore(Object context, File file) {
    }

    public static boolean isDirExist(String path) {
        return null != path && new File(path).isDirectory();
    }

    public static void clearTempFiles(String dir) {
    }

    /** The path of a file named by the suffix in the directory. */
    public static String getOutputFile(String dir, String suffix) {
        return new File(dir, suffix).getPath();
    }

    /** The taopai pages' cache folder, the same folder as {@link #getDefaultFileDir}. */
    public static File getModuleCacheDir(ICheckParamsAvailable page) {
        return new File(getDefaultFileDir(page));
    }

    /** The extension of the path with its dot, e.g. ".mp4", or "" when it has none. */
    public static String getPathSuffix(String path) {
        int dot = null == path ? -1 : path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static void deleteRecursive(File file) {
        if (null == file || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (null != children) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Unpacks the zip archive into the directory; with skipHidden, entries whose name starts with
     * a dot or "__MACOSX" are left out. Entries that would land outside the directory are refused.
     */
    public static void unZipFolder(String zipPath, String outDir, boolean skipHidden) throws java.io.IOException {
        File root = new File(outDir).getCanonicalFile();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipPath))) {
            java.util.zip.ZipEntry entry;
            byte[] buf = new byte[8192];
            while (null != (entry = in.getNextEntry())) {
                String name = entry.getName();
                if (skipHidden && (name.startsWith(".") || name.startsWith("__MACOSX") || name.contains("/."))) {
                    continue;
                }
                File target = new File(root, name).getCanonicalFile();
                if (!target.getPath().equals(root.getPath())
                        && !target.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new java.io.IOException("zip entry outside the target: " + name);
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (java.io.OutputStream out = new java.io.FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
