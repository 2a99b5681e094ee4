package com.alibaba.wxlib.thread.threadpool.monitor;

import android.util.Log;

import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends block reports to a file under the program's log folder. */
final class LogWriter {
    private static final String TAG = "LogWriter";
    private static final String DEFAULT_FILE = "thread_block";

    private LogWriter() {
    }

    /**
     * @param log  the report
     * @param name file name without extension; empty writes to the default file
     */
    static synchronized void saveFile(String log, String name) {
        String dirPath = SysUtil.getLogPath();
        if (log == null || dirPath == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String fileName = (name == null || name.isEmpty() ? DEFAULT_FILE : name) + ".log";
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(time);
            writer.write('\n');
            writer.write(log);
            writer.write('\n');
        } catch (IOException e) {
            Log.w(TAG, "saveFile", e);
        }
    }
}
