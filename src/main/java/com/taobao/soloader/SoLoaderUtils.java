// Written from the program's own callers: the members they use.
package com.taobao.soloader;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.soloader.object.PatchObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for native library patches. They check a patch's files, download a patch, unpack
 * its so files and convert library names. The error results are copies of the shared constants, so
 * setting their message leaves the constants unchanged; success returns the SUCCESS constant
 * itself.
 */
public class SoLoaderUtils {
    /** The zip file of the patch must be there and not be empty. */
    public static SoLoaderConstants.SoLoaderError PatchObjectFileCheck(PatchObject patchObject) {
        if (patchObject == null || TextUtils.isEmpty(patchObject.patchFilePath)) {
            return SoLoaderConstants.SO_FILE_NOT_PREPARED.copy();
        }
        return PatchObjectFileCheck(patchObject, new File(patchObject.patchFilePath));
    }
    public static SoLoaderConstants.SoLoaderError PatchObjectFileCheck(PatchObject patchObject, File file) {
        // A missing path, a directory or an empty file all fail. When file is null, the message
        // reads "file not exist: null".
        if (patchObject == null || file == null || !file.isFile() || file.length() == 0) {
            SoLoaderConstants.SoLoaderError error = SoLoaderConstants.SO_FILE_NOT_PREPARED.copy();
            error.msg = "file not exist: " + file;
            return error;
        }
        // The shared SUCCESS instance itself, not a copy.
        return SoLoaderConstants.SUCCESS;
    }
    /**
     * Runs the task on the calling thread and logs how long it took in milliseconds.
     */
    public static void calTime(Runnable runnable, String label) {
        long start = System.currentTimeMillis();
        runnable.run();
        Log.d("SoLoader", label + " cost " + (System.currentTimeMillis() - start) + "ms");
    }
    public static void copyFileWithException(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            // Creates the missing parent directories first, because the copy cannot create them.
            mkdirs(parent);
        }
        InputStream in = new FileInputStream(source);
        try {
            copy(in, target);
        } finally {
            // The input is closed even if the copy fails; copy closes the output itself.
            in.close();
        }
    }
    /** The first ABI the device runs. */
    public static String cpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        // Uses the first ABI from SUPPORTED_ABIS and falls back to CPU_ABI when that array is
        // empty or its first entry is null.
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : Build.CPU_ABI;
    }
    /** "libfoo.so" gives "foo". */
    public static String cutSoName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName;
        // Each part is removed only if present: "foo.so" gives "foo" and "libbar" gives "bar".
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        return name;
    }
    /** "foo" gives "libfoo.so". */
    public static String reBuildSoName(String soName) {
        // The name is cut first, so "libfoo.so" and "foo" both give "libfoo.so".
        return "lib" + cutSoName(soName) + ".so";
    }
    public static void deleteDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first, so a directory is empty by the time its own delete runs. The
        // results of delete are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
    public static SoLoaderConstants.SoLoaderError downloadPatchObject(PatchObject patchObject) {
        // Needs a version, a download URL and a target path; if any is empty, it returns
        // UPDATE_CONFIG_IS_INVALID.
        if (!patchObjectValid(patchObject) || TextUtils.isEmpty(patchObject.patchFilePath)) {
            return SoLoaderConstants.UPDATE_CONFIG_IS_INVALID.copy();
        }
        try {
            downloadToFile(patchObject.downloadUrl, new File(patchObject.patchFilePath));
            return SoLoaderConstants.SUCCESS;
        } catch (IOException e) {
            SoLoaderConstants.SoLoaderError error = SoLoaderConstants.ERROR.copy();
            // The whole stack trace becomes the error message.
            error.msg = getStackTrace(e);
            return error;
        }
    }
    public static void downloadToFile(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect times out after 15 seconds and each read after 30 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any status other than 200, redirects included, throws and writes no file.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("download " + url + " failed: " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                copy(in, file);
            } finally {
                in.close();
            }
        } finally {
            // The connection is closed even when the status check or the copy throws.
            connection.disconnect();
        }
    }
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
    public static boolean mkdirs(File file) {
        // Returns true if the directory already exists or was created.
        return file != null && (file.isDirectory() || file.mkdirs());
    }
    public static boolean patchObjectValid(PatchObject patchObject) {
        return patchObject != null && !TextUtils.isEmpty(patchObject.patchVersion) && !TextUtils.isEmpty(patchObject.downloadUrl);
    }
    /** Unpacks the patch's zip beside it; each so file in it gives one PatchObject. */
    public static List<PatchObject> unzipPatchObject(PatchObject patchObject) throws IOException {
        List<PatchObject> result = new ArrayList<>();
        File zip = new File(patchObject.patchFilePath);
        File dir = zip.getParentFile();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the last part of the entry name is kept, so "armeabi/libfoo.so" is written
                // as libfoo.so next to the zip. Two entries with the same file name write to the
                // same file, and the later one wins.
                String fileName = new File(entry.getName()).getName();
                if (!fileName.endsWith(".so")) {
                    continue;
                }
                File target = new File(dir, fileName);
                // ZipInputStream returns -1 at the end of the current entry, so copy writes
                // exactly one entry.
                copy(in, target);
                PatchObject object = new PatchObject();
                // The name without "lib" and ".so": libfoo.so gives "foo".
                object.name = cutSoName(fileName);
                object.cpuType = patchObject.cpuType;
                object.patchFilePath = target.getAbsolutePath();
                result.add(object);
            }
        } finally {
            in.close();
        }
        return result;
    }

    /**
     * Replaces any existing target. The input stream is left open for the caller to close, which
     * lets a zip stream go on to its next entry.
     */
    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
