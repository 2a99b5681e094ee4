/*
 * Static file helpers for saving streams, copying files and folders, and extracting ZIP archives
 * into a directory. saveFile, copyFile and the ZIP methods all create missing parent folders
 * through mkdirsIfNotExists, and stream copies go through Okio buffers that are closed with
 * closeQuietly. Both unzip variants route every entry name through resolveEntryFile, which rejects
 * names that would land outside the target folder. unzip(File) reports its outcome as a string,
 * while the InputStream variant only logs failures.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class IOUtils {

    /**
     * Size of the read buffer used by unzip(InputStream), 1024 * 100 = 102400 bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 100; // 100KB

    /**
     * Unconditionally close a closeable.
     * <p/>
     * Example code:
     * <pre>
     * Closeable closeable = null;
     * try {
     *     closeable = anyCloseable;
     *     // process closeable
     *     closeable.close();
     * } catch (Exception e) {
     *     // do something
     * } finally {
     *     IOUtils.closeQuietly(closeable);
     * }
     * </pre>
     *
     * @param closeable the object to close, may be null or already closed
     */
    public static void closeQuietly(Closeable closeable) {
        // Only Exception is caught, so an Error thrown by close() still propagates.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
            // ignore
        }
    }

    /**
     *
     * save inputStream into a file
     *
     * @param source
     *            InputSteam
     *
     * @param file
     *
     * @return true if success
     *
     * @throws IOException
     */
    public static boolean saveFile(InputStream source, File file)
            throws IOException {
        // Always returns true when it returns at all; any failure surfaces as an IOException
        // instead of false.
        BufferedSource bufferedSource = null;
        BufferedSink bufferedSink = null;
        try {
            // Creating the parent folder first lets callers pass a path inside a folder that does
            // not exist yet.
            IOUtils.mkdirsIfNotExists(file.getParentFile());

            bufferedSink = Okio.buffer(Okio.sink(file));
            bufferedSource = Okio.buffer(Okio.source(source));
            bufferedSink.writeAll(bufferedSource);
            return true;
        } finally {
            // The sink is closed before the source so buffered bytes are flushed to the file.
            // Closing the Okio source also closes the caller's InputStream.
            closeQuietly(bufferedSink);
            closeQuietly(bufferedSource);
        }
    }

    /**
     *
     * copy files under srcDir to dstDir
     *
     * @param srcDir
     *
     * @param dstDir
     *
     * @return true if success
     *
     * @throws IOException
     */
    public static boolean copyFiles(File srcDir, File dstDir)
            throws IOException {

        // Recurses depth first. Each subfolder becomes a same-named folder under dstDir, and each
        // file goes through copyFile, which overwrites any existing target.
        IOUtils.mkdirsIfNotExists(dstDir);
        File[] files = srcDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                copyFiles(file, new File(dstDir, file.getName()));
            } else {
                copyFile(file, new File(dstDir, file.getName()));
            }
        }
        return true;
    }

    /**
     *
     * copy a src file to dstFile
     *
     * @param src
     *
     * @param dstFile
     *
     * @return true if success
     *
     * @throws IOException
     */
    public static boolean copyFile(File src, File dstFile) throws IOException {

        BufferedSource bufferedSource = null;
        BufferedSink bufferedSink = null;
        try {
            IOUtils.mkdirsIfNotExists(dstFile.getParentFile());

            bufferedSink = Okio.buffer(Okio.sink(dstFile));
            bufferedSource = Okio.buffer(Okio.source(src));
            bufferedSink.writeAll(bufferedSource);
            return true;
        } finally {
            closeQuietly(bufferedSink);
            closeQuietly(bufferedSource);
        }
    }

    /**
     *
     * unzip file to specified directory
     *
     * @param zipFileSrc
     *
     * @param dstDir
     *
     * @return "true" if success, otherwise a message describing the failure
     */
    public static String unzip(File zipFileSrc, File dstDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFileSrc);
            // An empty archive, a null dstDir or a target folder that cannot be created all stop
            // the method before anything is written.
            if (zipFile.size() == 0 || dstDir == null || !mkdirsIfNotExists(dstDir)) {
                IWBLogUtils.w("IOUtils", "Break unzip file,because call dstDir.mkdirs() failed:");
                return "Break unzip file,because call dstDir.mkdirs() failed:";
            }
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

            if (enumeration != null) {
                IWBLogUtils.w("IOUtils", "===> Unzip phase start ,unzip to : " + dstDir);
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = enumeration.nextElement();
                    if (zipEntry != null) {
                        // Directory entries only create folders. File entries below create their
                        // own parent folders, so archives without directory entries still extract.
                        if (zipEntry.isDirectory()) {
                            IWBLogUtils.d("IOUtils", "===> Dir zipEntry: " + zipEntry.getName());
                            mkdirsIfNotExists(resolveEntryFile(dstDir, zipEntry.getName()));
                        } else {

                            boolean result = false;
                            InputStream in = null;

                            IWBLogUtils.d("IOUtils", "===>Save File zipEntry : " + zipEntry.getName());
                            File dstFile = resolveEntryFile(dstDir, zipEntry.getName());

                            // A leftover file at the target path is removed before saveFile writes
                            // the entry again.
                            if (dstFile.exists()) {
                                dstFile.delete();
                            }

                            mkdirsIfNotExists(dstFile.getParentFile());
                            in = zipFile.getInputStream(zipEntry);

                            // saveFile either returns true or throws. A throw ends the loop and
                            // jumps to the catch below, so later entries are not extracted.
                            result = saveFile(in, dstFile);

                            if (in != null) {
                                try {
                                    in.close();
                                } catch (Exception e) {
                                    Log.e("IOUtils", "" + e.getMessage(), e);
                                }
                            }
                            IWBLogUtils.d("IOUtils", "===>Save File zipEntry result: " + result);
                        }
                    }
                }
                IWBLogUtils.w("IOUtils", "===> unzip phase finish");
                return "true";
            } else {
                return "enumeration is null";
            }
        } catch (Exception e) {
            Log.e("IOUtils", "" + e.getMessage(), e);
            IWBLogUtils.e("IOUtils", "Unzip file failed :", e);
            // On failure the caller receives the full stack trace text instead of "true", so
            // callers must compare the result with "true".
            return Log.getStackTraceString(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Log.e("IOUtils", "" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * create dirs if the given dir is not exists
     *
     * @param dir
     *
     * @return true if the dir exists , false otherwise
     */
    static boolean mkdirsIfNotExists(File dir) {
        // Returns false for null or when mkdirs fails. Returns true if the path already exists,
        // even when it is a file rather than a folder.
        return dir != null && (dir.exists() || dir.mkdirs());
    }

    /**
     * Both paths are made canonical so that "..", "." and symbolic links are resolved before they
     * are compared. For example, with dir /data/app, the entry "a/b.txt" resolves to
     * /data/app/a/b.txt and passes, while "../x" resolves to /data/x and throws.
     */
    private static File resolveEntryFile(File dir, String entryName) throws IOException {
        File file = new File(dir, entryName);
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/app2 from passing the prefix check
        // for /data/app.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    public static void unzipFromAssets(Context context, String assetPath, File dstDir) {
        try {
            // The asset stream is handed to the streaming unzip, which closes it through the
            // ZipInputStream.
            unzip(context.getAssets().open(assetPath), dstDir);
        } catch (IOException e) {
            Log.e("IOUtils", "" + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the archive entry by entry in stream order. Errors are only logged, so the caller
     * cannot tell whether extraction finished.
     */
    public static void unzip(InputStream inputStream, File dstDir) {
        mkdirsIfNotExists(dstDir);
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(inputStream);
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                IWBLogUtils.i("IOUtils", "Unzipping " + ze.getName());
                if (ze.isDirectory()) {
                    mkdirsIfNotExists(resolveEntryFile(dstDir, ze.getName()));
                } else {
                    File dstFile = resolveEntryFile(dstDir, ze.getName());
                    if (dstFile.exists()) {
                        dstFile.delete();
                    }

                    if (!dstFile.exists()) {
                        FileOutputStream fos = new FileOutputStream(dstFile);
                        try {
                            int len;
                            // read returns -1 at the end of the current entry, not at the end of
                            // the archive, so each file receives only its own bytes.
                            while ((len = zis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            zis.closeEntry();
                            fos.close();
                        } finally {
                            closeQuietly(fos);
                        }
                    }
                }
            }
            zis.close();
        } catch (Exception e) {
            Log.e("IOUtils", "" + e.getMessage(), e);
            IWBLogUtils.e("IOUtils", "unzip", e);
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
