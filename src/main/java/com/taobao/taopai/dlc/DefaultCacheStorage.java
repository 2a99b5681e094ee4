/*
 * Maps a (scheme, id, key) triple to a content directory under one of several cache roots, and
 * names the temporary paths used while content is being produced. The key is hashed with one
 * shared SHA-1 digest and encoded as URL-safe Base64, giving the layout root/scheme/id/hash.
 * Temporary paths append the session number and a stage suffix. The maintenance job walks the same
 * three levels and deletes temporaries whose session differs from this one.
 */
package com.taobao.taopai.dlc;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.Completable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultCacheStorage implements CacheStorage {
    private static final String TAG = "DefaultCacheStorage";
    private static final char DELIMITER = '.';

    /**
     * Roots are searched in order for an existing directory. New content always goes under the
     * first root, so the array must not be empty.
     */
    private final File[] cacheDirs;
    /**
     * Defaults to the process id, so a new process treats temporaries left by earlier processes as
     * stale.
     */
    private final int session;
    /**
     * Reused by every resolveContentPath call; digest() resets it after each hash.
     */
    private final MessageDigest digest;

    public DefaultCacheStorage(@NonNull File[] cacheDirs) {
        this(cacheDirs, android.os.Process.myPid());
    }

    public DefaultCacheStorage(@NonNull File[] cacheDirs, int session) {
        this.cacheDirs = cacheDirs;
        this.session = session;
        try {
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true when the file must be kept. A single-part name is kept silently. Two parts, or
     * a second part that is not an integer, are logged and kept. Otherwise the file is kept only
     * when that second dot-separated part equals this session.
     */
    private boolean isContentOrCacheFileName(TextUtils.SimpleStringSplitter splitter, File file) {
        splitter.setString(file.getName());
        if (!splitter.hasNext()) {
            // possibly logic error
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }
        splitter.next();
        if (!splitter.hasNext()) {
            // not temporary file name
            return true;
        }
        // Example: with session 1234, "Q2x.1234.download" is kept, while "Q2x.999.download"
        // returns false and is deleted. Content directory names are Base64 without dots, so they
        // stop at the first branch and are kept.
        final String sessionId = splitter.next();
        if (!splitter.hasNext()) {
            // possibly logic error
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }
        // this should be temporary file: <fileName>.<sessionId>.<suffix>
        try {
            final int sessionId_ = Integer.parseInt(sessionId);
            return sessionId_ ==session;
        } catch (Throwable e) {
            // possibly logic error
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }
    }

    /**
     * Examines entries three levels below each cache root. listFiles returns null for
     * non-directories or on I/O errors, so those are skipped.
     */
    private void removeStaleTemporaryFiles() {
        final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(DELIMITER);
        final File[] dirs = cacheDirs;
        final int dirCount = dirs.length;
        for (int i = 0; i < dirCount; i++) {
            final File dir = dirs[i];
            final File[] entries = dir.listFiles();
            if (null == entries) {
                continue;
            }

            for (File schemeDir : entries) {
                final File[] idDirs = schemeDir.listFiles();
                if (null == idDirs) {
                    continue;
                }
                // The third level holds the content directories and their temporaries, matching
                // the scheme/id/hash layout of resolveContentPath.
                for (File entryNames : idDirs) {
                    File[] entries2 = entryNames.listFiles();
                    if (null == entries2) {
                        continue;
                    }
                    final int entryCount = entries2.length;
                    for (int j = 0; j < entryCount; j++) {
                        final File file = entries2[j];
                        if (isContentOrCacheFileName(splitter, file)) {
                            continue;
                        }

                        try {
                            // Recursive because an unpack temporary is a directory tree; a failed
                            // delete is logged and the walk continues.
                            TPFileUtils.deleteRecursive(file);
                        } catch (Exception e) {
                            Log.fe(TAG, e, "unable to delete %s", file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    private static String toBase64String(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Override
    public Completable createMaintenanceJob() {
        // Nothing runs until subscribed, and the walk runs on the subscribing thread.
        return Completable.fromRunnable(() -> removeStaleTemporaryFiles());
    }

    @Override
    public File getTemporaryContentPath(File contentPath, String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            throw new IllegalArgumentException();
        }

        // Example: contentPath /c/9/T1/ABC= with session 1234 and suffix "download" gives
        // /c/9/T1/ABC=.1234.download, the three-part name the maintenance job checks.
        final String unique = contentPath.getAbsolutePath()
                + DELIMITER + session
                + DELIMITER + suffix;
        return new File(unique);
    }

    @Override
    public File resolveContentPath(String scheme, String id, String key) {
         final byte[] unique = key.getBytes(StandardCharsets.US_ASCII);
        // The 20 digest bytes become a 28-character name with one '=' pad and no path separators,
        // since URL-safe Base64 uses '-' and '_'.
        final byte[] digest = this.digest.digest(unique);

        final String relativePath = scheme + File.separator + id + File.separatorChar + toBase64String(digest);

        final File[] dirs = this.cacheDirs;
        final int dirCount = dirs.length;
        for (int i = 0; i < dirCount; i++) {
            final File path = new File(dirs[i], relativePath);
            // Only a directory counts as a hit; a plain file at that path is passed over.
            if (path.isDirectory()) {
                return path;
            }
        }

        return new File(dirs[0], relativePath);
    }
}
