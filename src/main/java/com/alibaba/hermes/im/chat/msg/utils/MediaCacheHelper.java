/*
 * Saves and finds JPEG thumbnails for videos in an atm_download_temp folder under the app's files
 * directory. Both saving and lookup turn md5 and downloadCode into a file name through
 * formatFileMd5. When that name is stable, a thumbnail saved for a pair is found again for the
 * same pair. Saving runs in the background and skips a file that already has content.
 */
package com.alibaba.hermes.im.chat.msg.utils;

import android.alibaba.support.util.BitmapUtil;
import android.graphics.Bitmap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;

public class MediaCacheHelper {
    /**
     * Creates the files directory and the subfolder when they are absent, so every save and lookup
     * gets an existing folder path.
     */
    private static String cacheAtmFilesAbsolutePath() {
        File fileDir = SourcingBase.getInstance().getApplicationContext().getFilesDir();
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File downloadDir = new File(fileDir, "atm_download_temp");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir.getAbsolutePath();
    }

    /**
     * A usable downloadCode wins and is cut before its first dot when that dot is not at index 0.
     * For example, abc.mp4 gives Alibabaabc_thumbnail.jpg in the buyer app and
     * Supplierabc_thumbnail.jpg otherwise. An empty code or the text null falls back to naming by
     * md5.
     */
    private static String formatFileMd5(String md5, String downloadCode) {
        if (TextUtils.isEmpty(downloadCode) || "null".equals(downloadCode)) {
            return getFileNameFromUrl(md5);
        }
        int lastIndex = downloadCode.indexOf(".");
        String key = downloadCode;
        if (lastIndex > 0) {
            key = key.substring(0, lastIndex);
        }
        String appString = SourcingBase.getInstance().getRuntimeContext().isBuyerApp() ? "Alibaba" : "Supplier";
        return appString + key + "_thumbnail.jpg";
    }

    @Nullable
    public static File getCacheVideoThumbnail(String md5, String downloadCode) {
        File outFile = getOutputFile(formatFileMd5(md5, downloadCode));
        // A zero-length file counts as absent, so lookup returns null for it.
        boolean isExist = outFile.exists() && (outFile.length() > 0);
        if (isExist) {
            return outFile;
        }
        return null;
    }

    @NonNull
    private static String getFileNameFromUrl(String url) {
        String fileNameWithSuffix = null;

        if (TextUtils.isEmpty(url)) {
            return toSaveFileName(null);
        }

        // Takes the text after the last slash, or the text before it when the slash ends the
        // string. With no slash the name stays null, and toSaveFileName then uses System.nanoTime,
        // which gives a different name on each call.
        int lastDraftIndex = url.lastIndexOf("/");
        if (lastDraftIndex != -1) {
            fileNameWithSuffix = url.substring(lastDraftIndex + 1);
            if (TextUtils.isEmpty(fileNameWithSuffix)) {
                fileNameWithSuffix = url.substring(0, lastDraftIndex);
            }
        }

        return toSaveFileName(fileNameWithSuffix);
    }

    private static File getOutputFile(String fileName) {
        String atmFileAbsPath = cacheAtmFilesAbsolutePath();
        return new File(atmFileAbsPath, fileName);
    }

    private static void saveBitmapToDevice(final Bitmap bitmap, final String md5, String downloadCode) {
        File outFile = getOutputFile(formatFileMd5(md5, downloadCode));

        boolean isExist = outFile.exists() && (outFile.length() > 0);
        // An existing non-empty file is kept and not written again.
        if (isExist) {
            return;
        }

        BitmapUtil.saveBitmapByJpg(bitmap, outFile.getAbsolutePath());
    }

    public static void saveVideoThumbToDeviceAsync(final Bitmap bitmap, final String md5, String downloadCode) {
        if (bitmap == null) {
            return;
        }

        // 异步存储bitmap
        Async.on(() -> {
            saveBitmapToDevice(bitmap, md5, downloadCode);
            return null;
        }).fireAsync();
    }

    @NonNull
    private static String toSaveFileName(String urlFileNameWithoutSuffix) {
        if (TextUtils.isEmpty(urlFileNameWithoutSuffix)) {
            urlFileNameWithoutSuffix = String.valueOf(System.nanoTime());
        }
        String appString = SourcingBase.getInstance().getRuntimeContext().isBuyerApp() ? "Alibaba" : "Supplier";
        // The name is reduced to the absolute value of its hash code, so only digits follow the
        // app prefix.
        int fileHashCode = Math.abs(urlFileNameWithoutSuffix.hashCode());
        return appString + fileHashCode + "_thumbnail.jpg";
    }
}
