/*
 * Downloads a cloud file by URL, saves it to shared storage, and reports "1" or "0" to the JS
 * callback. downloadCloudFile turns the extension into a media type of image, video or file, then
 * builds a timestamped file name and MIME type. It hands these to downloadAttachment, which starts
 * an asynchronous download. On success, the temporary file is copied on a background task. On API
 * 29 and above it goes into MediaStore; below that it goes into a folder under external storage,
 * followed by a media-scan broadcast. A toast and the callback report each outcome.
 */
package com.alibaba.im.tango.module;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 云文件下载并保存到系统相册/下载目录
 */
public class DTCloudFileModule extends DTBaseModule {

    /**
     * These lists decide the media type, which picks both the MediaStore collection and the save
     * folder.
     */
    private static List<String> IMAGE_EXTENSION = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif");
    private static List<String> VIDEO_EXTENSION = Arrays.asList("mp4", "mpeg", "mov");

    private static List<String> SUPPORTED_EXTENSION = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    /**
     * mediaType selects where the copy goes, and mime is written as the MediaStore MIME type. mime
     * can be null when MimeTypeMap does not know the extension. A failed download reports "0" from
     * onFailure. A finished copy reports "1", and a failed copy reports "0".
     */
    private void downloadAttachment(String url, String filename, String mediaType, String mime, DTModuleCallback jsCallback) {
        Fs2DownloadTask downloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        downloadTask.setDownloadUrl(url);
        final Context context = SourcingBase.getInstance().getApplicationContext();
        downloadTask.setCallback(new FileCallback<String, File>() {

            @Override
            public void onSuccess(FileTask task, String token, final File src) {
                Context context = SourcingBase.getInstance().getApplicationContext();
                // Any mediaType other than "video" or "image" is inserted into the Downloads collection.
                final boolean isVideo = "video".equals(mediaType);
                final boolean isImage = "image".equals(mediaType);
                Async.on(() -> {
                    OutputStream resolverOutputStream = null;
                    FileInputStream srcInputStream = new FileInputStream(src);
                    // SDK level is read once so that the same branch decides both how the file is
                    // written and whether a media scan is sent afterwards.
                    final int sdkInt = Build.VERSION.SDK_INT;
                    try {
                    // On API 29+, the item is inserted with its display name, MIME type and
                    // relative folder, and the bytes are written through the Uri returned by the
                    // insert rather than through a file path.
                    if (sdkInt >= 29) {
                        String savePath = getSavePath(mediaType);
                        ContentResolver resolver = context.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, savePath);
                        Uri auri;
                        if (isVideo) {
                            auri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        } else if (isImage) {
                            auri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            auri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                        }
                        resolverOutputStream = resolver.openOutputStream(auri);
                    } else {
                        // On older releases, the file is written directly under external storage.
                        // getOutputFile creates the target directory first.
                        File file = getOutputFile(filename, mediaType);
                        resolverOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    }
                    // Copies the whole download. The progress callback is left empty because
                    // nothing reports copy progress.
                    IOUtils.copyStream(srcInputStream, resolverOutputStream, new IOUtils.ReadCallback() {
                        @Override
                        public void read(long read) {

                        }
                    });
                    } finally {
                    // The downloaded temp file is deleted once the copy ends.
                    IOUtils.closeStream(srcInputStream, resolverOutputStream);
                    src.delete();
                    }

                    // Only the direct-file path needs a scan, because a MediaStore insert already
                    // registers the item. getOutputFile rebuilds the same path from filename and
                    // mediaType.
                    if (sdkInt < 29) {
                        // 通知媒体扫描，刷新系统相册
                        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(getOutputFile(filename, mediaType));
                        mediaScannerIntent.setData(contentUri);
                        context.sendBroadcast(mediaScannerIntent);
                    }
                    // The task has no result value. Only success or failure matters to the
                    // handlers below, which toast and reply to JS.
                    return null;
                }).error(throwable -> {
                    ToastUtil.showToastMessage(context, context.getString(R.string.common_failed));
                    jsCallback.invoke(JsCallbackUtils.buildCallbackData("0"));
                }).success(aVoid -> {
                    ToastUtil.showToastMessage(context, context.getString(R.string.common_success));
                    jsCallback.invoke(JsCallbackUtils.buildCallbackData("1"));
                }).fireDbAsync();
            }

            // A failed download never reaches the copy step, so nothing is written to storage.
            @Override
            public void onFailure(FileTask task, String token, Throwable e) {
                jsCallback.invoke(JsCallbackUtils.buildCallbackData("0"));
                ToastUtil.showToastMessage(context, context.getString(R.string.common_failed));
            }

            @Override
            public void onStart(FileTask task, String token) {

            }

            @Override
            public void onUpdate(FileTask task, String token, long current, long total) {

            }
        });
        // Returns at once. All outcomes arrive later through the callback above.
        downloadTask.asyncStart();
    }

    /**
     * Builds external-storage/save-folder/filename. Missing directories are created on the way.
     * For example, below API 29, "12345.jpg" resolves to Download/12345.jpg under the storage
     * root.
     */
    private static File getOutputFile(String filename, String mediaType) {
        File file = new File(Environment.getExternalStorageDirectory(), getSavePath(mediaType));
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, filename);
        return file;
    }

    /**
     * On API 29+, "image" maps to Pictures, "video" to Movies, and anything else to Downloads.
     * Below 29, every media type, images and videos included, gets the single "Download" folder.
     */
    private static String getSavePath(String mediaType) {
        String savePath;
        if (Build.VERSION.SDK_INT >= 29) {
            if ("image".equals(mediaType)) {
                savePath = Environment.DIRECTORY_PICTURES;
            } else if ("video".equals(mediaType)) {
                savePath = Environment.DIRECTORY_MOVIES;
            } else {
                savePath = Environment.DIRECTORY_DOWNLOADS;
            }
        } else {
            savePath = "Download";
        }
        return savePath;
    }

    /**
     * fid is used as-is as the file extension, and url is the download source. For example, fid
     * "png" yields mediaType "image", the name millis.png and mime "image/png". fid "mp4" yields
     * "video", and fid "pdf" stays "file".
     */
    public void downloadCloudFile(String fid, String url, String mark, DTModuleCallback jsCallback) {
        String extension = fid;
        String mediaType = "file";
        // Matching is case-sensitive against lowercase lists. Unknown extensions keep the "file"
        // default.
        if (IMAGE_EXTENSION.contains(extension)) {
            mediaType = "image";
        } else if (VIDEO_EXTENSION.contains(extension)) {
            mediaType = "video";
        }

        // A millisecond timestamp gives the saved file its name, so saves made at different times
        // do not share a display name.
        String filename = System.currentTimeMillis() + "." + extension;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // The try only covers setting up and starting the task. Download and copy failures are
        // reported later through the callback instead.
        try {
            downloadAttachment(url, filename, mediaType, mime, jsCallback);
        } catch (Exception e) {
            e.printStackTrace();
            jsCallback.invoke(JsCallbackUtils.buildCallbackData("0"));
            return;
        }
    }


}
