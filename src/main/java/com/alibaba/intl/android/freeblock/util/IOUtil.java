/*
 * Static helpers for JSON serialization and for reading and writing streams and files. They report
 * failure through empty, null or false results instead of throwing checked exceptions.
 */
package com.alibaba.intl.android.freeblock.util;

import com.alibaba.fastjson.JSON;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
    /**
     * A null object and a serialization failure both give "".
     */
    public static String toJSONString(Object object) {
        if (object == null) {
            return "";
        }
        String result = "";
        try {
            result = JSON.toJSONString(object);
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes the bytes with the platform default
     * charset. A null stream or a read error gives null. A non-null stream is always closed, so
     * callers must not reuse it.
     */
    public static String inputStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        String result;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte length[] = new byte[1024];
        try {
            int len;
            while ((len = is.read(length)) != -1) {
                outputStream.write(length, 0, len);
            }
            result = outputStream.toString();
        } catch (IOException e) {
            result = null;
        } finally {
            try {
                is.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Replaces any existing content, since FileWriter is opened without append, using the default
     * charset. Returns true once the write call succeeds and false on an IOException.
     */
    public static boolean writeFile(File file, String content) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {

                }
            }
        }
        return false;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read call. Returns null when
     * the file is missing or cannot be opened.
     */
    public static byte[] readFile(File file) {
        byte[] result = null;
        if (!isFileExists(file)) {
            return null;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            result = new byte[is.available()];
            is.read(result);
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {

                }
            }
        }
        return result;
    }

    /**
     * Returns null for a missing or unopenable file. Otherwise it delegates to
     * inputStreamToString, which closes the stream it opens here.
     */
    public static String readFileToString(File file) {
        if (!isFileExists(file)) {
            return null;
        }
        try {
            return inputStreamToString(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
