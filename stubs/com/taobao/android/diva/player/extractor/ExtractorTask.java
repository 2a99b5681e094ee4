// Stand-in for the diva player's extractor (com.taobao.android.diva.player.extractor, not served by a registry).
// A raw diva file is taken as a zip archive holding the frame data and its index; the task unpacks it into
// its own folder under the root folder, shows the first frame, and hands the folder to its listeners.
package com.taobao.android.diva.player.extractor;

import android.graphics.Bitmap;
import android.util.Log;

import com.taobao.android.diva.player.reader.BitmapDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtractorTask implements Runnable {

    private final File mRootDir;
    private final File mRawFile;
    private final List<ExtractListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mCanceled;

    public ExtractorTask(File rootDir, File rawFile) {
        this.mRootDir = rootDir;
        this.mRawFile = rawFile;
    }

    public void addListener(ExtractListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    void cancel() {
        mCanceled = true;
    }

    @Override
    public void run() {
        if (mCanceled) {
            return;
        }
        File frameDir = null;
        try {
            frameDir = unpack();
        } catch (Exception e) {
            Log.w("DIVA_PLAYER", "[ExtractorTask] can't unpack " + mRawFile + ": " + e);
        }
        if (mCanceled) {
            return;
        }
        if (frameDir != null) {
            Bitmap first = new BitmapDataSource(frameDir).getBitmapByIndex(0);
            if (first != null) {
                for (ExtractListener listener : mListeners) {
                    listener.onExtract(first, 0);
                }
            }
        }
        for (ExtractListener listener : mListeners) {
            listener.onFinish(frameDir);
        }
    }

    /** The folder the archive was unpacked into, or null when nothing was unpacked. */
    private File unpack() throws Exception {
        if (mRootDir == null || mRawFile == null || !mRawFile.canRead()) {
            return null;
        }
        String name = mRawFile.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(mRootDir, (dot > 0 ? name.substring(0, dot) : name) + "_" + mRawFile.length());
        if (!target.isDirectory() && !target.mkdirs()) {
            return null;
        }
        int files = 0;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(mRawFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[16 * 1024];
            while ((entry = zip.getNextEntry()) != null && !mCanceled) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the file names are kept, so no entry can write outside the target folder.
                File out = new File(target, new File(entry.getName()).getName());
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
                files++;
            }
        }
        return files > 0 && !mCanceled ? target : null;
    }
}
