/*
 * Builds and cleans up image files under the device's external storage root. Each generated file
 * is named after the System.nanoTime value at creation and placed in a subdirectory that is
 * created on demand; if that creation fails, it is only logged. The saveBitmapWithLimit overloads
 * get such a file from one of the generateImg overloads, chosen by whether an extension is given.
 * They write the bitmap through FileTools, then rewrite the same path at lower quality while it
 * exceeds a byte limit. A null result means storage was not mounted, the bitmap was null, or
 * nothing was written.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class CameraImageHelper {
    /**
     * Paths relative to the external storage root; some end in a slash and some do not.
     */
    public static final String PATH_ISSUES_IMG = "/daldafen/issues/";
    public static final String SAVED_IMAGE_PATH = "/daldafen/picture";
    public static final String IMAGE_SCREEN_SHOT_PATH = "/daldafen";
    public static final String IMAGE_PATH = "/daldafen/image";
    public static final String BUNISESS_ADV_IMAGE_DIR = "/daldafen/business_adv";
    public static final String ADV_IMAGE_DIR = "/daldafen/adv/";

    private static final String TAG = "CameraImageHelper";

    /**
     * Resolves dirName under the external storage root and returns the result of FileTools.delDir
     * on it.
     */
    public static boolean deleteDir(String dirName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        return FileTools.delDir(dir);
    }

    /**
     * Joins the root and filePath by plain string concatenation, so filePath needs a leading
     * slash, as the constants have. Returns null when storage is not mounted; the file itself is
     * not created, and its name has no extension.
     */
    public static File generateImg(String filePath) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File base = Environment.getExternalStorageDirectory().getAbsoluteFile();
            long timestamp = System.nanoTime();
            File path = new File(base + filePath);
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    LogUtil.d(TAG, "make dir failed " + path.getAbsolutePath());
                }
            }
            File file = new File(path + "/" + String.valueOf(timestamp));
            LogUtil.d(TAG, "generateImg file: " + file.getAbsolutePath());
            return file;
        }
        return null;
    }

    public static File getSavedPictureDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), SAVED_IMAGE_PATH);
        // The mkdirs result is ignored, so the returned directory may not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns null only when the directory is missing and cannot be created.
     */
    public static String getAdvImageDir() {
        String path = Environment.getExternalStorageDirectory() + ADV_IMAGE_DIR;
        File file = new File(path);
        if (!file.exists()) {
            if (file.mkdirs()) {
                return path;
            } else {
                return null;
            }
        }

        return path;
    }

    /**
     * Writes JPG at quality 80 and, while a limit is set and the file is larger, lowers quality by
     * 10 and rewrites the same path: 80, 70, 60 and so on.
     */
    public static String saveBitmapWithLimit(Bitmap bitmap, String lastDir, String extension, int exceedSize) {
        File file;
        if (StringUtils.isBlank(extension)) {
            file = generateImg(lastDir);
        } else {
            file = generateImg(lastDir, extension);
        }
        if (null == file) {
            LogUtil.e(TAG, "saveBitmap  file  == null ");
            return null;
        }
        String path = null;
        if (null == bitmap) {
            LogUtil.e(TAG, "saveBitmap bitmap == null ");
            return null;
        }
        path = file.getAbsolutePath();
        int quality = 80;
        int step = 10;
        File targetFile = FileTools.writeBitmap(path, bitmap, "JPG", quality);
        // Re-encode with lower quality until the file fits the size limit (-1 means no limit)
        while ((null != targetFile) && (-1 != exceedSize) && targetFile.length() > exceedSize) {
            quality -= step;
            targetFile = FileTools.writeBitmap(targetFile.getAbsolutePath(), bitmap, "JPG", quality);
        }
        if (null != targetFile) {
            LogUtil.e(TAG, "saveBitmap " + targetFile.length());
        }
        // An empty file counts as failure, the same as no file.
        if (null != targetFile && targetFile.length() > 0) {
            return targetFile.getAbsolutePath();
        }
        return null;
    }
    /**
     * lastDir may be an absolute path already under the storage root, used as is, or a relative
     * one, resolved under the root. The extension is appended straight after the timestamp with no
     * separator added.
     */
    public static File generateImg(String lastDir, String extension) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File base = Environment.getExternalStorageDirectory().getAbsoluteFile();
            long timestamp = System.nanoTime();
            File path;
            if (lastDir.startsWith(base.getAbsolutePath())) {
                path = new File(lastDir);
            } else {
                path = new File(base, lastDir);
            }
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    LogUtil.d(TAG, "make dir failed " + path.getAbsolutePath());
                }
            }
            File file = new File(path + "/" + String.valueOf(timestamp) + extension);
            return file;
        }
        LogUtil.e(TAG, "sdCard does not Exist! cause generateImg failed");
        return null;
    }
    public static String saveBitmapWithLimit(Bitmap bitmap, String lastDir, String extension, int exceedSize, int quality) {
        File file;
        if (StringUtils.isBlank(extension)) {
            file = generateImg(lastDir);
        } else {
            file = generateImg(lastDir, extension);
        }
        if (null == file) {
            LogUtil.e(TAG, "saveBitmap  file  == null ");
            return null;
        }
        String path = null;
        if (null == bitmap) {
            LogUtil.e(TAG, "saveBitmap bitmap == null ");
            return null;
        }
        // Out-of-range quality (0 or less, or above 100) falls back to 60.
        if (quality <= 0 || quality > 100) {
            quality = 60;
        }
        path = file.getAbsolutePath();
        // PNG is used only when the extension equals "PNG" ignoring case; any other extension is
        // written as JPG.
        boolean isPng = "PNG".equalsIgnoreCase(extension);
        File targetFile = FileTools.writeBitmap(path, bitmap, (isPng ? "PNG" : "JPG"), quality);
        // Re-encode with lower quality until the file fits the size limit (-1 means no limit)
        while ((null != targetFile) && (-1 != exceedSize) && (targetFile.length() > exceedSize) && (quality >= 10)) {
            quality -= 10;
            targetFile = FileTools.writeBitmap(targetFile.getAbsolutePath(), bitmap, (isPng ? "PNG" : "JPG"), quality);
        }
        if (null == targetFile) {
            return null;
        }
        LogUtil.e(TAG, "saveBitmap " + targetFile.length());
        if (targetFile.length() > 0) {
            return targetFile.getAbsolutePath();
        }
        return null;
    }
}
