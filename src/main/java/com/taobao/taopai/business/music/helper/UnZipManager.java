/*
 * Extracts a fetched zip archive into a target folder on one background thread and posts the
 * outcome to the main thread. unZipFile packs the zip file and target into an UnZipEvent and
 * queues the work. The private unzip method then streams each entry to disk. The listener gets
 * UnZipSuccess or UnZipFailure with that same event, and on failure the event also carries the
 * exception.
 */
package com.taobao.taopai.business.music.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded zip into a folder off the main thread and reports on the main thread.
 * Entries that would land outside the folder are refused.
 */
public class UnZipManager {

    private static UnZipManager sInstance;

    /**
     * One worker thread, so extractions on the shared instance never overlap and run in the order
     * they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized UnZipManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnZipManager();
        }
        return sInstance;
    }

    public void unZipFile(FileFetcher.FetchEvent fetched, File targetDir, UnZipListener listener) {
        final UnZipEvent event = new UnZipEvent();
        event.targetDir = targetDir;
        // A null fetch leaves zipFile null, which unzip turns into an IOException that reaches the
        // listener through UnZipFailure.
        event.zipFile = fetched == null ? null : fetched.file;
        executor.execute(() -> {
            try {
                unzip(event.zipFile, targetDir);
                mainHandler.post(() -> listener.UnZipSuccess(event));
            } catch (IOException | RuntimeException e) {
                // Set before posting, so the listener reads the error from the event it receives.
                event.error = e;
                mainHandler.post(() -> listener.UnZipFailure(event));
            }
        });
    }

    private static void unzip(File zipFile, File targetDir) throws IOException {
        if (zipFile == null) {
            throw new IOException("no zip file");
        }
        targetDir.mkdirs();
        // The trailing separator makes the prefix test exact: for target /a/b, an entry "../bc/x"
        // resolves to /a/bc/x, which starts with /a/b but not with /a/b/, so it is refused.
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // The canonical path resolves ".." and links before any write, and the throw stops
                // the rest of the archive while files already written stay in place.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive need not list them as
                // directory entries.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, so each pass copies only
                    // this entry's bytes.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    public static class UnZipEvent {
        public File zipFile;
        public File targetDir;
        public Throwable error;
    }

    public interface UnZipListener {
        void UnZipSuccess(UnZipEvent event);

        void UnZipFailure(UnZipEvent event);
    }
}
