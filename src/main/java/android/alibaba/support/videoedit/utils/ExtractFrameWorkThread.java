/*
 * Runs on its own thread. It opens the video with a MediaMetadataRetriever, samples frames at
 * evenly stepped times, scales each one, writes it as a JPEG at quality 80 and posts one message
 * per saved frame to the handler, which delivers it on that handler's thread. Every setting is
 * fixed at construction, and the handler is the only thing it shares with other threads. Any
 * failure ends the run early, and the retriever is released in every case.
 */
package android.alibaba.support.videoedit.utils;

import android.alibaba.support.videoedit.model.VideoEditInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes thumbnailsCount frames spread evenly from startTime to endTime (milliseconds), scales each
 * to width x height, saves it as a JPEG in the output folder and hands it to the handler as a
 * message with what 0 and a VideoEditInfo.
 */
public class ExtractFrameWorkThread extends Thread {

    public static final int MSG_SAVE_SUCCESS = 0;
    private static final String TAG = "ExtractFrameWorkThread";

    private final int extractW;
    private final int extractH;
    private final Handler mHandler;
    private final String videoPath;
    private final String outPutFileDirPath;
    private final long startTime;
    private final long endTime;
    private final int thumbnailsCount;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler handler, String videoPath, String outPutFileDirPath,
                                  long startTime, long endTime, int thumbnailsCount) {
        this.extractW = extractW;
        this.extractH = extractH;
        this.mHandler = handler;
        this.videoPath = videoPath;
        this.outPutFileDirPath = outPutFileDirPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void run() {
        // Returning here keeps the step below from dividing by zero; no message is sent.
        if (thumbnailsCount <= 0) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // This is an integer step. From 0 to 10000 with 10 thumbnails it is 1000, giving times
            // 0, 1000 … 9000, so endTime itself is never sampled.
            long interval = (endTime - startTime) / thumbnailsCount;
            for (int i = 0; i < thumbnailsCount; i++) {
                long time = startTime + i * interval;
                // The retriever takes microseconds, hence the factor 1000. The nearest sync frame
                // is used, so the image may come from a nearby time.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A missing frame is skipped, so fewer messages than thumbnailsCount may arrive.
                if (frame == null) {
                    continue;
                }
                Bitmap thumb = Bitmap.createScaledBitmap(frame, extractW, extractH, true);
                // Files are named by time. Equal times, which come from a step of 0 when the range
                // is shorter than the count, reuse one file.
                File file = new File(outPutFileDirPath, "thumb_" + time + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                Message msg = mHandler.obtainMessage(MSG_SAVE_SUCCESS, new VideoEditInfo(file.getAbsolutePath(), time));
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.e(TAG, "extract frames failed: " + videoPath, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
