/*
 * Turns a media id string into a usable path or url and reports it to a LoadListener. Both load
 * methods parse the id with MediaId.parse and choose a path by type. Image and file urls are
 * returned as they are. Voice is served from a local file or a cached download. Video and save
 * media are streamed over HTTP into the public Pictures, Movies or Download folder. Each outcome
 * is logged as a "LoadMsgResource" tracking event.
 */
package android.alibaba.im.common.asset;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;

public class AssetHelper {
    /**
     * This is a single static field that each load call resets, so the reported cost is measured
     * from the most recent call.
     */
    private static long startLoadTime;

    /**
     * Like {@link #load(String, ProgressListener, LoadListener)}; with saveToSystem an image, file or
     * video is downloaded into the folder where saved media go, and that copy is delivered.
     */
    public static void load(String mediaId, boolean saveToSystem, ProgressListener progressListener, LoadListener listener) {
        // Without saveToSystem, the id goes to the type-based load instead.
        if (!saveToSystem) {
            load(mediaId, progressListener, listener);
            return;
        }
        Media media = MediaId.parse(mediaId);
        if (media == null) {
            if (null != listener) {
                listener.onFail("Parse mediaId failed!");
            }
            return;
        }
        // Voice is never copied to the system folder; it takes the normal cached-download path.
        if (MediaType.VOICE.equals(media.type)) {
            load(mediaId, progressListener, listener);
            return;
        }
        // Timing starts only after a successful parse on this path.
        startLoadTime = System.currentTimeMillis();
        try {
            // Failures thrown out of saveImageOrVideo reach the listener here as their message,
            // for example from the HTTP request or from UUID parsing in getFileName.
            saveImageOrVideo(media, progressListener, listener);
        } catch (Exception e) {
            if (null != listener) {
                listener.onFail(e.getMessage());
            }
        }
    }

    /**
     * Dispatches on the id's scheme. An unrecognised scheme falls to default, and the listener
     * then receives neither onLoad nor onFail.
     */
    public static void load(String mediaId, ProgressListener progressListener, LoadListener listener) {
        startLoadTime = System.currentTimeMillis();
        Media media = MediaId.parse(mediaId);
        if (media == null) {
            if (null != listener) {
                listener.onFail("Parse mediaId failed!");
            }
            return;
        }

        switch (media.type) {
            case MediaType.VOICE:
                audio(media.url, progressListener, listener);
                break;
            case MediaType.IMAGE:
            case MediaType.FILE:
                if (listener != null) {
                    listener.onLoad(media.url);
                    // Nothing is downloaded here, so size is tracked as 0. The tracked type is
                    // "file" for file media and "imageUrl" for images.
                    track("file".equals(media.type) ? "file" : "imageUrl", "url",
                            System.currentTimeMillis() - startLoadTime, 0L, 0);
                }
                break;
            case MediaType.VIDEO:
            // Both go to saveImageOrVideo. There isVideo is true only for "video", so "save" media
            // are stored as .jpg images.
            case MediaType.SAVE:
                try {
                    saveImageOrVideo(media, progressListener, listener);
                } catch (Exception e) {
                    if (null != listener) {
                        listener.onFail(e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Load voice.
     *
     * @param url          将音频优先下载到附件目录, 如果本身是本地文件. 则直接返回.
     */
    private static void audio(String url, final ProgressListener progressListener, final LoadListener listener) {

        // The url is first tried as a local path, and a readable existing file is returned
        // directly.
        File file = new File(url);
        if (file.exists() && file.canRead()) {
            if (listener != null) {
                listener.onLoad(url);
                track("audio", "local",
                        System.currentTimeMillis() - startLoadTime, file.length(), 0);
            }
            return;
        }

        // This looks up a copy for this url under the same "atm_download_temp" type that the
        // download task below is given.
        File temp = DiskManager.getInstance().getFile("atm_download_temp", url);
        if (temp != null && temp.exists()) {
            if (listener != null) {
                listener.onLoad(temp.getPath());
                track("audio", "url",
                        System.currentTimeMillis() - startLoadTime, temp.length(), 0);
            }
        } else {
            Fs2DownloadTask imFileDownloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
            imFileDownloadTask.setFileType("atm_download_temp");
            imFileDownloadTask.setDownloadUrl(url);
            imFileDownloadTask.setCallback(new FileCallback<String, File>() {
                @Override
                public void onStart(FileTask task, String path) {
                }

                @Override
                public void onUpdate(FileTask task, String path, long total, long current) {
                    if (null != progressListener) {
                        // Progress here is a 0..1 fraction: 512 of 2048 bytes gives 0.25.
                        // saveImageOrVideo reports 0..100 instead.
                        progressListener.onProgress((float)current / (float)total);
                    }
                }

                @Override
                public void onSuccess(FileTask task, String oldPath, File newFile) {
                    // If there is no listener or no file, the listener is not called and the event
                    // is tracked with error 4. This holds even when the file did arrive but the
                    // listener is null.
                    if (listener != null && newFile != null) {
                        listener.onLoad(newFile.getPath());
                        track("audio", "im",
                                System.currentTimeMillis() - startLoadTime, newFile.length(), 0);
                    } else {
                        track("audio", "im",
                                System.currentTimeMillis() - startLoadTime, 0L, 4);
                    }
                }

                @Override
                public void onFailure(FileTask task, String path, Throwable throwable) {
                    if (null != listener) {
                        // The failure message joins the path and the throwable's message, for
                        // example "path:timeout".
                        listener.onFail(path + ":" + throwable.getMessage());
                    }
                }
            });
            imFileDownloadTask.asyncStart();
        }
    }

    /**
     * 下载图片
     */
    private static void saveImageOrVideo(Media media, final ProgressListener progressListener, LoadListener loadListener) throws Exception {

        // A url that failed Base64 decoding in MediaId.parse arrives here as null and is rejected.
        if (null == media || null == media.url) {
            if (null != loadListener) {
                loadListener.onFail("media or url error!");
            }
            return;
        }

        boolean isVideo = "video".equals(media.type);
        // The name is the message id plus .mp4 or .jpg. Only when the message id is empty is the
        // url itself parsed as a UUID.
        String fileName = getFileName(media.url, media.messageId, isVideo);
        File file = getOutputFile(fileName, isVideo);
        // The file's canonical path must lie inside the save folder. A message id such as "../x"
        // resolves outside it and is rejected.
        if (!isInSaveDirectory(file, isVideo)) {
            if (null != loadListener) {
                loadListener.onFail("media or url error!");
            }
            return;
        }
        // An existing non-empty copy is reused without any network request.
        if (file.exists()
                && file.canRead()
                && file.length() > 0) {
            if (loadListener != null) {
                loadListener.onLoad(file.getAbsolutePath());
                track(media.type, "local",
                        System.currentTimeMillis() - startLoadTime, file.length(), 0);
            }
            return;
        }

        if (null != progressListener) {
            progressListener.onStart();
        }

        AbsRequestChannel channel = ChannelPool.getInstance().getHttpChannel();
        Request request = new Request(media.url, "GET");
        HashMap<String, String> map = new HashMap<>();
        map.put("Content-Type", "");
        request.setHeaders(map);
        // This request sits outside the try block, so its exceptions leave the method and the
        // caller reports them through onFail.
        Response response = channel.requestStream(request);
        // The length is held as a float so that read / length divides without integer truncation.
        final float length = response.getContenteLength();

        InputStream input = null;
        OutputStream output = null;
        try {
            input = response.getStream();
            // On Q and later the bytes go to a new MediaStore entry under Pictures or Movies, and
            // `file` is written only on the older branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String mime = isVideo ? "video/mp4" : "image/jpeg";
                String path = getSavePath(isVideo);
                Context appContext = SourcingBase.getInstance().getApplicationContext();
                ContentResolver resolver = appContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
                Uri insert = isVideo ?
                        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                        : resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                output = resolver.openOutputStream(insert);
            } else {
                output = new BufferedOutputStream(new FileOutputStream(file));
            }

            IOUtils.copyStream(input, output, new IOUtils.ReadCallback() {
                @Override
                public void read(long read) {
                    if (null != progressListener) {
                        // Progress here is a percentage: 512 read of 2048 gives 25.
                        progressListener.onProgress(read / length * 100);
                    }
                }
            });
        } catch (Exception e) {
            // Copy errors are only printed, and the finally block still runs.
            e.printStackTrace();
        } finally {
            // The finally block runs whether or not copying succeeded, so onEnd and onLoad are
            // called in both cases.
            if (null != progressListener) {
                progressListener.onEnd();
            }

            if (null != loadListener) {
                loadListener.onLoad(file.getAbsolutePath());
                track(isVideo ? "video" : "originImage", "url",
                        System.currentTimeMillis() - startLoadTime, file.length(), 0);
            }

            // Streams are closed last, after the listeners have been notified.
            IOUtils.closeStream(input, output);
        }
    }

    private static File getOutputFile(String fileName, boolean isVideo) {
        File dest;
        // The folder sits under external storage and is created if missing.
        File dir = new File(Environment.getExternalStorageDirectory(), getSavePath(isVideo));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dest = new File(dir, fileName);
        return dest;
    }

    private static boolean isInSaveDirectory(File file, boolean isVideo) throws IOException {
        String dirPath = new File(Environment.getExternalStorageDirectory(), getSavePath(isVideo))
                .getCanonicalPath();
        // The appended separator keeps a sibling such as ".../Download2/a.jpg" from matching the
        // prefix ".../Download".
        return file.getCanonicalPath().startsWith(dirPath + File.separator);
    }

    private static String getFileName(String url, String messageId, boolean isVideo) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String id = messageId;
        if (TextUtils.isEmpty(messageId)) {
            // UUID.fromString throws IllegalArgumentException unless the url has UUID form, and
            // that exception propagates to the caller of load.
            id = UUID.fromString(url).toString();
        }
        return id + (isVideo ? ".mp4" : ".jpg");
    }

    private static String getSavePath(boolean isVideo) {
        // From Q the standard Movies or Pictures folder is used, matching the MediaStore
        // RELATIVE_PATH. Older versions use "Download".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        } else {
            return "Download";
        }
    }

    /**
     * Sends one custom event per outcome. Error 0 marks success; 4 marks a download callback that
     * produced no file or had no listener.
     */
    private static void track(String type, String channel, long costTime, long size, int error) {
        BusinessTrackInterface.getInstance().onCustomEvent(
                "LoadMsgResource",
                new TrackMap("type", type)
                        .addMap("channel", channel)
                        .addMap("costTime", costTime)
                        .addMap("size", size)
                        .addMap("error", error));
    }
}
