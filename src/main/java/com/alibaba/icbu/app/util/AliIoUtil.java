package com.alibaba.icbu.app.util;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Stream helpers: copying a stream and storing or reading back a serialized object.
 */
public class AliIoUtil {

    private AliIoUtil() {
    }

    /**
     * Copies everything from in to out and closes both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Writes the object to the file, replacing it; returns whether it was written.
     */
    public static boolean object2File(File file, Serializable object) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The object stored in the file, or null when there is none or it can't be read.
     */
    public static Object file2Object(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(fileIn);
        }
    }

    /**
     * The object serialized in the bytes, or null when there are none or they can't be read.
     */
    public static Object createObjectFromByteArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the int as four bytes, high byte first.
     */
    public static void writeInt(int value, OutputStream out) throws IOException {
        out.write((value >>> 24) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    /**
     * Reads an int written by {@link #writeInt(int, OutputStream)}; throws EOFException at the end of the stream.
     */
    public static int readInt(InputStream in) throws IOException {
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        int b4 = in.read();
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
    }

    /**
     * Writes the long as eight bytes, high byte first.
     */
    public static void writeLong(long value, OutputStream out) throws IOException {
        writeInt((int) (value >>> 32), out);
        writeInt((int) value, out);
    }

    /**
     * Reads a long written by {@link #writeLong(long, OutputStream)}; throws EOFException at the end of the stream.
     */
    public static long readLong(InputStream in) throws IOException {
        long high = readInt(in);
        long low = readInt(in) & 0xFFFFFFFFL;
        return (high << 32) | low;
    }

    /**
     * Reads exactly length bytes from the file's current position into buffer at offset.
     */
    public static void readByteArray(RandomAccessFile file, byte[] buffer, int offset, int length) throws IOException {
        if (length > 0) {
            file.readFully(buffer, offset, length);
        }
    }

    /**
     * Deletes the file, or the directory with everything in it; returns whether nothing is left.
     */
    public static boolean deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        return file.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
