/*
 * Unpacks a zip archive into a target directory, computes a file's MD5 as 32 lowercase hex
 * characters, and tells whether the runtime is 64-bit. unZipFile is the public entry: it makes
 * sure the target exists and calls unzip. unzip walks the entries and hands each file entry to
 * extractFile on the same open stream. The outcome then goes to an optional OnUnzipListener.
 * getFileMD5 and is64bitCPU stand alone and share no state.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic;

import android.os.Build;

import com.alibaba.icbu.alisupplier.alivepush.util.PushLogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LiveNonPlayUtils {

    private static final String TAG = "LiveNonPlayUtils";

    private static final String ERR_CREATE_FILE_ERROR = "create dir error";

    /** 解压缩文件
     * @param is 待解压缩文件流
     * @param filePath 解压缩路径
     * @throws IOException io异常
     */
    private static void extractFile(ZipInputStream is, String filePath) throws IOException {
        File file =new File(filePath);
        File parentFile = file.getParentFile();
        // Parents are created here because a file entry can name a nested path whose directory
        // entry comes later or not at all.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte data[] = new byte[1024];
            int count;
            // ZipInputStream returns -1 at the end of the current entry, so only that entry is
            // copied.
            while ((count = is.read(data)) != -1) {
                dest.write(data, 0, count);
            }
        } finally {
            // Only dest is closed; the zip stream stays open for the caller's next entry.
            dest.close();
        }
    }


    /**
     * 获取文件md5值
     */
    public static String getFileMD5(File file) {
        // A null, missing or directory path gives null without reading anything.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Padded to 32 hex characters, so a digest starting with byte 0x0A yields "0a...".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }


    /**
     * 判断是否是64 bit
     */
    public static boolean is64bitCPU() {
        boolean is64Bit = false;
        // From API 23 the process's own bitness is queried. Below that only the first supported
        // ABI is checked for "arm64", so a first ABI of "x86_64" gives false.
        if (Build.VERSION.SDK_INT >= 23) {
            is64Bit = android.os.Process.is64Bit();
        } else {
            String abi = null;
            if (Build.SUPPORTED_ABIS.length > 0) {
                abi = Build.SUPPORTED_ABIS[0];
            }
            if (abi != null && abi.contains("arm64")) {
                is64Bit = true;
            }
        }
        return is64Bit;
    }

    private static void logD(String msg) {
        PushLogUtils.logUser(TAG + "." + msg);
    }

    /**
     * 解压动态包，将动态包内容复制到目标路径
     *
     * @param zipFile    非直播压缩包
     * @param targetPath 目标路径（从压缩包里解压）
     * @param deleteZip  是否需要删除压缩包
     */
    public static void unZipFile(File zipFile, String targetPath,
                                 boolean deleteZip, OnUnzipListener listener) {
        File targetPathDir = new File(targetPath);
        if (!targetPathDir.exists()) {
            // On failure the error is reported and the method returns before unzipping, so the zip
            // is kept even when deleteZip is true.
            if (!targetPathDir.mkdirs()) {
                if (listener != null) {
                    listener.onError(ERR_CREATE_FILE_ERROR);
                }
                return;
            }
        }
        try {
            // unzip skips entries outside the target without an error, so onSuccess can fire even
            // when some entries were not written.
            unzip(zipFile.getAbsolutePath(), targetPath);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e.toString());
            }
        }
        // Deletion runs after either onSuccess or onError from unzip.
        if (deleteZip) {
            zipFile.delete();
        }
    }

    /**
     * 解压动态包，将动态包内容复制到目标路径
     *
     * @param zipPath    非直播压缩包路径
     * @param targetPath 目标路径（从压缩包里解压）
     */
    private static void unzip(String zipPath, String targetPath) throws IOException {
        File targetFile = new File(targetPath);
        if (!targetFile.exists()) {
            targetFile.mkdir();
        }
        // The trailing separator makes the prefix test match whole directory names. With target
        // "/data/t", an entry "../t2/x" resolves to "/data/t2/x", which starts with "/data/t" but
        // not "/data/t/", so it is skipped.
        String targetCanonicalPath = targetFile.getCanonicalPath() + File.separator;
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry zipEntry = inZip.getNextEntry();

            while (zipEntry != null) {
                String filename = targetPath + File.separator + zipEntry.getName();
                logD("开始解压文件：" + filename);
                // The canonical form resolves ".." and links before the check. An entry that
                // resolves to the target itself lacks the trailing separator, so it is skipped
                // too.
                if (!new File(filename).getCanonicalPath().startsWith(targetCanonicalPath)) {
                    // 跳过解压后会落在目标目录之外的条目
                } else if (!zipEntry.isDirectory()) {
                    extractFile(inZip, filename);
                } else {
                    File fmd = new File(filename);
                    // mkdir creates only the last level; file entries still get their parents from
                    // extractFile.
                    fmd.mkdir();
                }
                // closeEntry skips any unread rest of the entry before the next one is read.
                inZip.closeEntry();
                zipEntry = inZip.getNextEntry();
            }
        } finally {
            // The stream is closed even when extractFile throws, and the IOException then reaches
            // unZipFile, which passes it to onError.
            inZip.close();
        }
    }

    public interface OnUnzipListener {
        void onSuccess();

        void onError(String reason);
    }
}
