package com.alibaba.intl.android.picture.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.intl.android.picture.ImageLoaderRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the picture module: the image disk cache and its file for a url, and saving a
 * bitmap. The general file helpers come from the support FileUtil.
 */
public class FileUtil extends android.alibaba.support.util.FileUtil {

    private static final String IMAGE_CACHE_DIR = "image_cache";

    /**
     * @return the directory of the image disk cache, in the app's cache directory
     */
    public static File getDiskCacheDir() {
        File base = ImageLoaderRuntime.getApplication().getCacheDir();
        return new File(base, IMAGE_CACHE_DIR);
    }

    /**
     * The local path, without extension, that the image of the url is cached at: the url's MD5
     * in the image disk cache directory.
     */
    public static String urlToLocalPathAtm(String url) {
        String name;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(String.valueOf(url).hashCode());
        }
        File dir = getDiskCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Writes the bitmap to the path, as PNG when the path ends in ".png" and as JPEG otherwise.
     *
     * @return whether the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtil.ignoreException(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
