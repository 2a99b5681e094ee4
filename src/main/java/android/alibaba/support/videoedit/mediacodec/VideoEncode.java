package android.alibaba.support.videoedit.mediacodec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Cuts the part from startUs to endUs out of a local video into a new MP4, on a thread of its own.
 * The video and audio samples of that part are copied as they are; the listener hears of the start,
 * the progress in percent, the end and a failure on the main thread.
 */
public class VideoEncode {

    public interface OnEncoderListener {
        void onStart();

        void onStop();

        void onFailed(String message);

        void onProgress(int process);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnEncoderListener encoderListener;

    public void setEncoderListener(OnEncoderListener listener) {
        this.encoderListener = listener;
    }

    /**
     * Starts the cut. width and height are the output's size and must be positive; matrix is the
     * texture transform of the frames, which copying keeps as they are.
     */
    public void init(final String srcPath, final String dstPath, final long startUs, final long endUs,
                     final int width, final int height, final float[] matrix) {
        post(() -> {
            if (encoderListener != null) {
                encoderListener.onStart();
            }
        });
        new Thread(() -> {
            try {
                if (width <= 0 || height <= 0 || endUs <= startUs) {
                    throw new IllegalArgumentException("bad size " + width + "x" + height + " or range " + startUs + "-" + endUs);
                }
                cut(srcPath, dstPath, startUs, endUs);
                post(() -> {
                    if (encoderListener != null) {
                        encoderListener.onStop();
                    }
                });
            } catch (Exception e) {
                new File(dstPath).delete();
                final String message = String.valueOf(e.getMessage());
                post(() -> {
                    if (encoderListener != null) {
                        encoderListener.onFailed(message);
                    }
                });
            }
        }, "VideoEncode").start();
    }

    private void cut(String srcPath, String dstPath, long startUs, long endUs) throws Exception {
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Map<Integer, Integer> tracks = new HashMap<>();
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    tracks.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (tracks.isEmpty()) {
                throw new IllegalStateException("no video or audio in " + srcPath);
            }
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastProgress = -1;
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (info.size < 0 || time > endUs) {
                    break;
                }
                Integer track = tracks.get(extractor.getSampleTrackIndex());
                if (track != null) {
                    info.offset = 0;
                    info.presentationTimeUs = Math.max(0, time - startUs);
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(track, buffer, info);
                }
                final int progress = (int) (Math.max(0, time - startUs) * 100 / (endUs - startUs));
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(() -> {
                        if (encoderListener != null) {
                            encoderListener.onProgress(progress);
                        }
                    });
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
