/*
 * Static helpers for the download code: preparing and sizing the destination file, deleting it,
 * reading response headers, lenient number parsing and copying a stream into an existing file.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Utils
{
    /**
     * Creates parent directories and the file when missing, then opens it read-write; the caller
     * owns the returned handle and must close it.
     */
    public static RandomAccessFile createFile(String dstFile, long fileSize) throws IOException
    {
        File file = new File(dstFile);
        if (!file.exists()) {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            
            file.createNewFile();
        }
        
        if (!file.exists()) {
            throw new IOException("fail to create file{" + dstFile + "}");
        }
        
        RandomAccessFile dstFileFD = new RandomAccessFile(dstFile, "rw");
        
       
        // A negative size leaves the current length; otherwise setLength truncates or extends the
        // file, e.g. to the full expected length before ranged writes.
        if(fileSize >= 0) {
            dstFileFD.setLength(fileSize);
        }
        
        return dstFileFD;
    }
    
    public static void deleteFile(String dstFile)
    {
        try {
            File file = new File(dstFile);
            // The file is deleted at once and the result is ignored. Any exception
            // is swallowed.
            file.delete();
        } catch (Exception e) {
        }
    }
    
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        Map<String, String> header = new LinkedHashMap<String, String>();

        int i = 0;
        String value;
        // Header fields are read by index until getHeaderField returns null; the LinkedHashMap
        // keeps server order, and a repeated name keeps its first position but takes the last
        // value.
        while (null != (value = http.getHeaderField(i))) {
            header.put(http.getHeaderFieldKey(i), value);
            ++i;
        }

        return header;
    }
    
    /**
     * Returns defVal for null, empty or non-numeric text, e.g. "12a" gives defVal; parse failures
     * are logged.
     */
    public static int parseInt(String src, int defVal) {
        if (TextUtils.isEmpty(src)) {
            return defVal;
        } else {
            try {
                return Integer.parseInt(src);
            } catch (NumberFormatException e) {
                Log.e("Utils", src + " to int failed. ", e);
                return defVal;
            }
        }
    }

    public static long parseLong(String src, long defVal) {
        if (TextUtils.isEmpty(src)) {
            return defVal;
        } else {
            try {
                return Long.parseLong(src);
            } catch (NumberFormatException e) {
                Log.e("Utils", src + " to int failed. ", e);
                return defVal;
            }
        }
    }

    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);

        for (Map.Entry<String, String> entry : header.entrySet()) {
            // Entries with a null key, such as the status line HttpURLConnection may report at
            // index 0, are logged without a prefix.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            Log.e("login", key + entry.getValue());
        }
    }

    /**
     * The file must already exist; its contents are replaced from the start, and both streams are
     * closed even when copying fails, with a close error on the output only logged.
     */
    public static void saveToFile(InputStream is, File file) throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("file not exist:" + (file != null ? file.getPath() : ""));
        }

        try {
            OutputStream os;
            os = new FileOutputStream(file);

            try {
                byte[] buf = new byte[1024 * 4];
                int len = 0;

                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }

                os.flush();
            } finally {
                try {
                    os.close();
                } catch (Exception e) {
                    Log.e(Downloader.sTAG, e.getMessage() + "", e);
                }
            }
        } finally {
            is.close();
        }
    }
}
