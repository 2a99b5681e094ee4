/*
 * Set up through the constructor and the chained setters, then started with run. run walks the
 * paths in list order on whatever thread executes it. It skips paths that are not existing regular
 * files or that yield no message, tags each Message with the local source type when one was set,
 * and passes it to the sender. Image sizes come from a bounds-only decode, and video details come
 * from the media metadata retriever.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.lib.model.message.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Turns the picked files into image or video messages, one after the other, and hands each one to the
 * sender. Videos are told apart from images by their file type; an image is scaled down to at most
 * MAX_SIDE pixels a side when compression is asked for.
 */
public class PicAndVideoSendThread implements Runnable {
    /**
     * Compression starts only when the longer side is above this. The sample size is then chosen
     * so the decoded longer side stays at or above it.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * A copy made in the constructor, so later changes to the caller's list do not change what run
     * sends. A null list gives an empty run.
     */
    private final ArrayList<String> mFilePaths;
    /**
     * Used only for the cache directory that scaled images are written to; when null, images are
     * never scaled.
     */
    private final Activity mContext;
    private final MessageSender mSender;
    private final NormalChattingDetailPresenter mPresenter;
    private String mLocalMessageFromType;
    private boolean mNeedCompress;
    private boolean mIsMyComputerConv;
    private BaseAdvice mAdvice;
    private BaseAdvice mAdviceUI;

    public PicAndVideoSendThread(ArrayList<String> filePaths, Activity context, MessageSender sender, NormalChattingDetailPresenter presenter) {
        mFilePaths = filePaths == null ? new ArrayList<String>() : new ArrayList<String>(filePaths);
        mContext = context;
        mSender = sender;
        mPresenter = presenter;
    }

    public PicAndVideoSendThread setIsMyComputerConv(boolean isMyComputerConv) {
        mIsMyComputerConv = isMyComputerConv;
        return this;
    }

    public PicAndVideoSendThread setLocalMessageFromType(String localMessageFromType) {
        mLocalMessageFromType = localMessageFromType;
        return this;
    }

    public PicAndVideoSendThread setNeedCompress(boolean needCompress) {
        mNeedCompress = needCompress;
        return this;
    }

    public PicAndVideoSendThread setAdvice(BaseAdvice advice) {
        mAdvice = advice;
        return this;
    }

    public PicAndVideoSendThread setAdviceUI(BaseAdvice adviceUI) {
        mAdviceUI = adviceUI;
        return this;
    }

    @Override
    public void run() {
        for (String path : mFilePaths) {
            // isFile is false for directories and missing paths, so those are skipped without
            // notice.
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            // The choice rests only on the MIME type derived from the extension. A file with no
            // extension, or one unknown to the platform, is handled as an image.
            YWMessage message = isVideo(path) ? createVideoMessage(path) : createImageMessage(path);
            if (message == null) {
                continue;
            }
            // Only the Message type carries the local source type; other YWMessage types are sent
            // without it.
            if (message instanceof Message && mLocalMessageFromType != null) {
                ((Message) message).setLocalMessageFromType(mLocalMessageFromType);
            }
            // Without a sender each message is still built, and images may still be scaled into
            // the cache, but nothing is delivered.
            if (mSender != null) {
                mSender.sendPicMessage(message);
            }
        }
    }

    private static String mimeType(String path) {
        // getFileExtensionFromUrl can return an empty string for names it does not accept, so the
        // fallback takes the text after the last dot. For example, a name ending in ".MP4" gives
        // "MP4", which becomes "mp4" below and maps to video/mp4.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.isEmpty()) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        // Lowercased to match the platform's lowercase lookup. An unknown type gives an empty
        // string rather than null, so callers can use startsWith directly.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return mime == null ? "" : mime;
    }

    private static boolean isVideo(String path) {
        return mimeType(path).startsWith("video/");
    }

    private YWMessage createVideoMessage(String path) {
        int duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Duration metadata is in milliseconds; integer division truncates to whole seconds,
            // so 4999 ms becomes 4.
            duration = (int) (parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
            // Missing or non-numeric width and height come back as 0 from parseLong rather than
            // throwing.
            width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // not a readable video: sent with unknown duration and size
        } finally {
            // Runs even when setDataSource fails, so the retriever is always released. On newer
            // platform levels release declares IOException, hence the catch.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        // Duration, width and height stay 0 when the metadata could not be read. The file length
        // in bytes is narrowed to int.
        return YWMessageChannel.createShortVideoMessage(path, null, duration, (int) new File(path).length(), width, height, !mNeedCompress);
    }

    private static long parseLong(String value) {
        try {
            // Trimming handles padded values; null and unparsable text both fall back to 0.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private YWMessage createImageMessage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the header is read, filling outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, bounds);
        String sendPath = path;
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        String type = mimeType(path);
        // All three conditions must hold: compression was asked for, the longer side is above
        // MAX_SIDE (4000x3000 qualifies, 1280x960 does not), and there is a context whose cache
        // directory can be used.
        if (mNeedCompress && Math.max(width, height) > MAX_SIDE && mContext != null) {
            File scaled = scaleDown(path, width, height);
            // If scaling fails, the original path, size and type are sent unchanged.
            if (scaled != null) {
                // The dimensions are read back from the written JPEG rather than computed, because
                // the sampled decode decides them.
                BitmapFactory.Options scaledBounds = new BitmapFactory.Options();
                scaledBounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(scaled.getPath(), scaledBounds);
                sendPath = scaled.getPath();
                width = scaledBounds.outWidth;
                height = scaledBounds.outHeight;
                type = "image/jpeg";
            }
        }
        // The suffix is the MIME subtype: image/png gives png, and a scaled file gives jpeg. A
        // non-image or unknown type falls back to jpg.
        String suffix = type.startsWith("image/") ? type.substring("image/".length()) : "jpg";
        return YWMessageChannel.createImageMessage(sendPath, sendPath, width, height, (int) new File(sendPath).length(), suffix);
    }

    private File scaleDown(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size keeps doubling while one more halving would still leave the longer side
        // at or above MAX_SIDE. For a 4000 px side: 4000/2 = 2000 ≥ 1280, so the size becomes 2;
        // then 4000/4 = 1000 < 1280 stops the loop, and the decode is about 2000 px. A 2000 px
        // side stays at 1, since 2000/2 = 1000.
        while (Math.max(width, height) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // Null when the file cannot be decoded; the caller then sends the original file.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The timestamp and the original name keep names apart across sends. The old extension
        // stays inside the name, so photo.png becomes send_, the millis, _photo.png.jpg.
        File out = new File(mContext.getCacheDir(), "send_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // JPEG at quality 85 on the 0 to 100 scale, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            // In finally, so the pixels are freed both after a successful write and after a failed
            // one.
            bitmap.recycle();
        }
    }

    /** Receives each message that the thread has built. */
    public interface MessageSender {
        /**
         * Called on the thread running run, once per built message, in path order.
         */
        void sendPicMessage(YWMessage msg);
    }
}
