/*
 * Formats log calls into timestamped lines and appends them, on one background thread, to a file
 * per name. Writers are opened on first use and kept in a map that only the executor thread
 * touches, so the map and the shared date format are used from that one thread. Lines stay in the
 * writers' buffers until forceFlush, which is queued behind the writes before it.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.content.Context;

import com.alibaba.icbu.iwb.extension.IWB;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends log lines of plugin pages to one file per name under files/qap_log, on a background
 * thread; lines are buffered until a flush.
 */
public class LogToFile {

    private static final String LOG_DIR = "qap_log";

    /**
     * One thread runs tasks in submission order, so lines land in call order and a flush follows
     * the writes queued before it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Map<String, Writer> mWriters = new HashMap<>();
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside executor tasks.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * The folder the log files are written to.
     */
    public static File getLogPath() {
        Context context = IWB.getApplication();
        // Without an application context the folder is relative to the process's working
        // directory.
        File dir = context != null ? new File(context.getFilesDir(), LOG_DIR) : new File(LOG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void d(String fileName, String tag, String msg) {
        write(fileName, "D", tag, msg);
    }

    public void i(String fileName, String tag, String msg) {
        write(fileName, "I", tag, msg);
    }

    public void w(String fileName, String tag, String msg) {
        write(fileName, "W", tag, msg);
    }

    public void e(String fileName, String tag, String msg) {
        write(fileName, "E", tag, msg);
    }

    private void write(final String fileName, final String level, final String tag, final String msg) {
        // The time is taken when the call is made, not when the line is written.
        final long time = System.currentTimeMillis();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Writer writer = writer(fileName);
                    writer.write(mTimeFormat.format(new Date(time)) + " " + level + "/" + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    // a log line that cannot be written is dropped
                }
            }
        });
    }

    private Writer writer(String fileName) throws IOException {
        // A null or empty name goes to qap.log; the file is opened for appending, so earlier
        // contents stay.
        String name = fileName == null || fileName.isEmpty() ? "qap" : fileName;
        Writer writer = mWriters.get(name);
        if (writer == null) {
            writer = new FileWriter(new File(getLogPath(), name + ".log"), true);
            mWriters.put(name, writer);
        }
        return writer;
    }

    /**
     * Writes the buffered lines out.
     */
    public void forceFlush() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each writer is flushed on its own, so one failing file does not stop the others.
                for (Writer writer : mWriters.values()) {
                    try {
                        writer.flush();
                    } catch (IOException e) {
                        // nothing more to do for this file
                    }
                }
            }
        });
    }
}
