/*
 * Static helpers for unpacking a downloaded archive of native libraries and checking its files.
 * unZipFile creates the target folder, streams every entry through unzip and extractFile, reports
 * the outcome to an OnUnzipListener and can delete the archive. getFileMD5 gives the hex digest
 * that callers compare against expected values, and is64bitCPU reports the bitness of the process.
 */
package com.alibaba.icbu.cloudmeeting.dynamic;

import android.os.Build;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LiveNonPlayUtils {

    private static final String TAG = "LiveNonPlayUtils";

    private static final String ERR_CREATE_FILE_ERROR = "create dir error";

    /**
     * Copies the bytes of the entry the stream is positioned on; read returns -1 at the end of
     * that entry, not of the archive, so the stream stays usable for the next entry. Parent
     * folders are made first because a file entry may arrive before its directory entry, or with
     * none at all.
     */
    private static void extractFile(ZipInputStream in, String outPath) throws IOException {
        File file = new File(outPath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outPath));
        try {
            int c;
            byte[] buff = new byte[1024];
            while ((c = in.read(buff)) != -1) {
                out.write(buff, 0, c);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Returns the lowercase hex MD5 of the whole file, 32 characters long. It returns null when
     * the file is null or not a regular file, or when any read or digest error occurs. The & 0xff
     * turns a signed byte such as -1 into 255, so %02x prints "ff".
     */
    public static String getFileMD5(File file){
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream fs = new FileInputStream(file)) {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fs.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            byte[] bytes = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * From API 23 it reports whether the current process runs 64-bit. Before that it checks
     * whether the first supported ABI name contains "arm64", and returns false when the list is
     * empty.
     */
    public static boolean is64bitCPU() {
        if (Build.VERSION.SDK_INT >= 23) {
            return android.os.Process.is64Bit();
        }
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
        return abi != null && abi.contains("arm64");
    }


    /**
     * If the target folder is missing and cannot be created, it calls onError and returns without
     * deleting the archive. Otherwise onError or onSuccess follows the unzip result, and the
     * archive is deleted when asked, whether or not the unzip succeeded. A null listener is
     * allowed.
     */
    public static void unZipFile(File zipFile, String folderPath, boolean deleteZipFile ,OnUnzipListener onUnzipListener) {
        File desDir = new File(folderPath);
        //dir不能是文件
        if (!desDir.exists() && !desDir.mkdirs()) {
            if (onUnzipListener != null) {
                onUnzipListener.onError(ERR_CREATE_FILE_ERROR);
            }
            return;
        }
        boolean unzipped = true;
        try {
            unzip(zipFile.getAbsolutePath(), folderPath);
        } catch (IOException e) {
            unzipped = false;
            if (onUnzipListener != null) {
                onUnzipListener.onError(e.toString());
            }
        }
        if (unzipped && onUnzipListener != null) {
            onUnzipListener.onSuccess();
        }
        if (deleteZipFile) {
            zipFile.delete();
        }
    }

    private static void unzip(String zipFileString, String outPathString) throws IOException {
        File file = new File(outPathString);
        if (!file.exists()) {
            file.mkdir();
        }
        // The trailing separator makes the prefix test exact: with target /a/so, an entry
        // resolving to /a/so2/x would pass a bare "/a/so" prefix but fails "/a/so/".
        String outCanonicalPath = file.getCanonicalPath() + File.separator;
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry;
            zipEntry = inZip.getNextEntry();//获取文件指针
            while (zipEntry != null) {
                String fileName = zipEntry.getName();
                String filePath = outPathString + File.separator + fileName;//创建文件路径
                // Reject entries that would be written outside the target directory
                if (!new File(filePath).getCanonicalPath().startsWith(outCanonicalPath)) {
                    inZip.close();
                    throw new IOException("Illegal zip entry: " + fileName);
                }
                logD("开始解压文件："+filePath);
                if (!zipEntry.isDirectory()) {
                    extractFile(inZip, filePath);
                } else {
                    File fpath = new File(filePath);
                    fpath.mkdir();
                }
                inZip.closeEntry();//关闭文件指针
                zipEntry = inZip.getNextEntry();
            }
        } finally {
            inZip.close();
        }
    }

    private static void logD(String msg) {
        LogUtil.tlog(TAG, msg);
    }

    public interface OnUnzipListener {

        public void onSuccess();

        public void onError(String error);
    }
}
