/*
 * getResourceContent asks resourceDir for jarvis/<dirName> under the engine context's files
 * directory, hashes any kept file with md5Of, calls download only on a mismatch, hashes again and
 * returns read's UTF-8 text. cleanResourceFile works on the same directory and deletes each file
 * whose name is not in the given md5 list. The only state shared between calls is those files on
 * disk. With no engine context both give up: one returns null, the other returns at once.
 */
package com.taobao.android.jarviswe.load;

import android.content.Context;
import android.util.Log;

import com.taobao.android.jarviswe.JarvisEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Fetches the engine's resources from their CDN address and keeps them in the app's files, named
 * by their md5; a kept file whose md5 matches is used without fetching again.
 */
final class JarvisResourceManager {
    private static final String TAG = "JarvisResourceManager";
    private static final JarvisResourceManager INSTANCE = new JarvisResourceManager();

    /**
     * Each type owns one subdirectory; RESOURCE_SCENE_CONFIG files live in jarvis/scene_config.
     */
    enum JarvisResourceType {
        RESOURCE_SCENE_CONFIG("scene_config");

        final String dirName;

        JarvisResourceType(String dirName) {
            this.dirName = dirName;
        }
    }

    private JarvisResourceManager() {
    }

    static JarvisResourceManager getInstance() {
        return INSTANCE;
    }

    /** The text of the resource at url whose md5 is md5; null when it can't be had. */
    String getResourceContent(JarvisResourceType type, String url, String md5) {
        // Resolved before the arguments are checked, so the directory gets made even when the call
        // then returns null.
        File dir = resourceDir(type);
        if (dir == null || url == null || url.isEmpty() || md5 == null || md5.isEmpty()) {
            return null;
        }
        // Lowercasing the name lets an upper-case md5 find the same file, and matches the
        // lowercased names that cleanResourceFile keeps.
        File file = new File(dir, md5.toLowerCase(Locale.ROOT));
        try {
            if (!file.exists() || !md5.equalsIgnoreCase(md5Of(file))) {
                download(url, file);
                // A wrong or cut-off response fails this second check; its file is removed so the
                // next call fetches again.
                if (!md5.equalsIgnoreCase(md5Of(file))) {
                    file.delete();
                    return null;
                }
            }
            return read(file);
        } catch (IOException e) {
            Log.w(TAG, "resource not fetched: " + url + " " + e);
            // This also deletes a good kept copy when only read failed.
            file.delete();
            return null;
        }
    }

    /** Deletes the kept resources of the type whose md5 is not one of md5s. */
    void cleanResourceFile(JarvisResourceType type, List<String> urls, List<String> md5s) {
        File dir = resourceDir(type);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Set<String> keep = new HashSet<>();
        // With md5s null or empty, every file of the type is deleted; urls is never read.
        if (md5s != null) {
            for (String md5 : md5s) {
                if (md5 != null) {
                    keep.add(md5.toLowerCase(Locale.ROOT));
                }
            }
        }
        for (File file : files) {
            if (!keep.contains(file.getName())) {
                file.delete();
            }
        }
    }

    private static File resourceDir(JarvisResourceType type) {
        Context context = JarvisEngine.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "jarvis/" + type.dirName);
        dir.mkdirs();
        return dir;
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for every read; a timeout is an IOException, so
        // getResourceContent returns null.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // FileOutputStream truncates the target first, and getInputStream throws on an HTTP error
        // status, so no error body is saved.
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String md5Of(File file) throws IOException {
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            // Two lowercase hex digits per byte give 32 characters for MD5's 16 bytes; a negative
            // byte such as -1 prints as ff.
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
