/*
 * Manages one folder under the app cache. Names are derived from an address and id, previews are
 * written there as PNG, full images are downloaded there on a background thread, and kept files
 * are copied out to the shared Pictures folder. Every method reaches the folder through cacheDir,
 * which creates it on demand, and uses the application context. A download writes to a ".part"
 * file and renames it only when complete. Because getDownloadImagePath also requires a non-empty
 * file, an interrupted download counts as absent.
 */
package android.alibaba.support.base.activity.toolbox.tools;

import android.alibaba.support.imaging.model.MediaException;
import android.alibaba.support.util.MD5Utils;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the images of the gallery pages in the app's cache, named from their address and id, and
 * copies them to the device's shared pictures on request.
 */
public class ImageDownloadHelper {

    private static final String CACHE_DIR = "image_download";
    private static final int BUFFER_SIZE = 8192;

    /**
     * One client shared by every download, created on first use.
     */
    private static OkHttpClient sClient;

    /**
     * Synchronized so that parallel first downloads share a single client.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    private static Context context() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    private static File cacheDir() {
        File dir = new File(context().getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory()) {
            // The mkdirs result is not checked; writes into a folder that could not be made fail
            // later with an IOException.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The cache name of an image: the MD5 of its address and id, then the kind, e.g.
     * "0cc175b9c0f1b6a831c399e269772661_original".
     */
    public static String formatFileMd5(String url, String id, String kind) {
        // The "|" separator and the empty strings for null keep the key deterministic; url "a"
        // with a null id gives key "a|". Different kinds of one image share the hash and differ
        // only by suffix.
        String key = (url == null ? "" : url) + "|" + (id == null ? "" : id);
        return MD5Utils.md5(key) + "_" + (kind == null ? "" : kind);
    }

    /**
     * Path of the image kept under the name; empty when there is none.
     */
    public static String getDownloadImagePath(String imageName) {
        if (TextUtils.isEmpty(imageName)) {
            return "";
        }
        File file = new File(cacheDir(), imageName);
        // Zero-length files count as missing, so an empty leftover does not block a later
        // download.
        return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : "";
    }

    /**
     * Path of the kept preview of an image; empty when none is kept.
     */
    public static String getPreviewImagePath(String previewUrl, String id, String kind) {
        // Uses the same naming as savePreviewBitmapToDevice, so the same url, id and kind find
        // what it stored.
        return getDownloadImagePath(formatFileMd5(previewUrl, id, kind));
    }

    /**
     * Keeps a loaded preview in the cache, under the name of its address and id.
     */
    public static void savePreviewBitmapToDevice(Bitmap bitmap, String url, String id, String kind) throws IOException {
        // A null or recycled bitmap writes nothing and raises no error.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File target = new File(cacheDir(), formatFileMd5(url, id, kind));
        OutputStream out = new FileOutputStream(target);
        try {
            // PNG is lossless, so the quality value has no effect, and an existing file of that
            // name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even if compression throws.
            out.close();
        }
    }

    /**
     * Copies a kept file to the device's shared pictures as "imageName.png", where the gallery
     * shows it.
     */
    public static void saveImageOrVideoByAppCache(String imageName, String filePath) throws MediaException, IOException {
        // Checked first, so a missing source fails before any media store entry or file is
        // created.
        File source = new File(filePath);
        if (!source.isFile()) {
            throw new IOException("no file at " + filePath);
        }
        // The name always ends in ".png" and the type is PNG, whatever the cached file holds.
        String displayName = imageName + ".png";
        // From Android Q the file is added through the media store with a relative Pictures path.
        // Older versions write into the public Pictures folder directly and ask the scanner to
        // index it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // insert creates the entry before any data is written; null means the store refused
            // it.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new MediaException("MediaStore Error");
            }
            OutputStream out = resolver.openOutputStream(uri);
            if (out == null) {
                throw new MediaException("MediaStore Error");
            }
            // copy closes both streams once it has finished or failed.
            copy(new FileInputStream(source), out);
        } else {
            // Without mounted external storage there is no public folder to write into.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                throw new MediaException("ExternalStorage Error");
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new MediaException("ExternalStorage Error");
            }
            // An existing file of the same name in Pictures is overwritten.
            File target = new File(dir, displayName);
            InputStream in = new FileInputStream(source);
            OutputStream out;
            // If the target cannot be opened, the already opened input is closed before the
            // exception is rethrown.
            try {
                out = new FileOutputStream(target);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            copy(in, out);
            // The gallery lists a directly written file only after it is scanned; the scan result
            // is not awaited.
            MediaScannerConnection.scanFile(context(), new String[]{target.getAbsolutePath()},
                    new String[]{"image/png"}, null);
        }
    }

    /**
     * Downloads the full image into the cache under the name, on a background thread. An image
     * kept before is not fetched again.
     */
    public static void downloadBigImage(final String url, final String imageName,
                                        final ImageDownloadProgressListener progressListener,
                                        final ImageDownloadLoadListener loadListener) throws IOException {
        // An empty url or name fails at once on the caller's thread, before any listener is
        // called.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(imageName)) {
            throw new IOException("no image to download");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // A cache hit still reports through a post to the main thread, so onLoad timing matches a
        // download; the progress listener is not called in this case.
        final String kept = getDownloadImagePath(imageName);
        if (!TextUtils.isEmpty(kept)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onLoad(kept);
                    }
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File target = new File(cacheDir(), imageName);
                // Data goes here first, so a half-written file never exists under the final name.
                File partial = new File(cacheDir(), imageName + ".part");
                String error = null;
                if (progressListener != null) {
                    // onStart and onProgress run on the download thread, while onEnd and the load
                    // callbacks run on the main thread.
                    progressListener.onStart();
                }
                try {
                    // execute blocks this background thread until the response headers arrive.
                    Response response = client().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            // A non-2xx response or one without a body becomes an error such as
                            // "http 404".
                            error = "http " + response.code();
                        } else {
                            // contentLength is -1 when unknown, and progress is then not reported;
                            // 8192 of 32768 bytes gives 0.25.
                            long total = body.contentLength();
                            InputStream in = body.byteStream();
                            OutputStream out = new FileOutputStream(partial);
                            try {
                                byte[] buffer = new byte[BUFFER_SIZE];
                                long done = 0;
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                    done += read;
                                    if (progressListener != null && total > 0) {
                                        progressListener.onProgress((float) done / total);
                                    }
                                }
                            } finally {
                                out.close();
                            }
                            // The rename puts the finished file under its final name in one step.
                            if (!partial.renameTo(target)) {
                                error = "rename failed";
                            }
                        }
                    } finally {
                        response.close();
                    }
                } catch (IOException | RuntimeException e) {
                    // Any I/O or runtime failure becomes the error text, which is "null" when the
                    // exception has no message.
                    error = String.valueOf(e.getMessage());
                }
                if (error != null) {
                    // Removes what a failed download or rename left in the ".part" file.
                    partial.delete();
                }
                final String failure = error;
                // onEnd always comes before onLoad or onFail on the main thread, and onLoad gets
                // the final cached path.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null) {
                            progressListener.onEnd();
                        }
                        if (loadListener == null) {
                            return;
                        }
                        if (failure != null) {
                            loadListener.onFail(failure);
                        } else {
                            loadListener.onLoad(target.getAbsolutePath());
                        }
                    }
                });
            }
        }, "image-download").start();
    }

    /**
     * Closes both streams in every case, so callers hand over ownership of both; output is flushed
     * before it is closed.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
