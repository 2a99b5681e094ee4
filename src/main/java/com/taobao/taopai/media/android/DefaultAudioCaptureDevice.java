/*
 * Captures PCM audio with AudioRecord on a dedicated HandlerThread and hands each read to the
 * current receiver port. configure stores a pending format and source; once realized, a
 * create-session message on the capture thread releases any old record, builds and starts a new
 * one, and begins a read loop that reschedules itself. Results are posted to the caller's handler
 * and ignored when pendingFormat has been replaced in the meantime, compared by object identity.
 * Receivers are swapped on the capture thread, and when none is set a NullReceiver keeps draining
 * the record into a discarded buffer.
 */
package com.taobao.taopai.media.android;

import android.media.AudioRecord;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DefaultAudioCaptureDevice implements
    AudioCaptureDevice,
    Handler.Callback,
    ExternalByteBufferSource
{

    private static final String TAG = "AudioCaptureDevice";

    /**
     * Message codes handled in handleMessage on the capture thread.
     */
    private static final int WHAT_READ = 0x01;
    private static final int WHAT_CREATE_SESSION = 0x02;
    private static final int WHAT_RELEASE = 0x04;
    private static final int WHAT_UNREALIZE = 0x05;

    /**
     * Lower bound for the AudioRecord buffer size and the size of NullReceiver's buffer.
     */
    private static final int MIN_BUFFER_SIZE = 8192;

    private final HandlerThread thread;
    /**
     * Thread where configure results are delivered and where doConfigured and the failure handler
     * run.
     */
    private final Handler callbackHandler;
    /**
     * Bound to the capture thread; every AudioRecord call and receiver swap goes through it.
     */
    private final Handler handler;

    /**
     * When false, realize does nothing.
     */
    private boolean permissiongranted=true;
    private boolean realized = false;

    /**
     * Set when a session starts; isConfigured also requires it to be the same object as
     * pendingFormat.
     */
    private MediaFormat activeFormat;

    private MediaFormat pendingFormat;
    private int pendingAudioSource;
    private AudioRecord record;
    private BiConsumer<AudioCaptureDevice, MediaFormat> onConfigured;
    private TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> onConfigureFailed;
    /**
     * Never null: doSetReceiver replaces null with a NullReceiver.
     */
    private TypedConsumerPort<ByteBuffer> receiver = new NullReceiver();

    public DefaultAudioCaptureDevice(Handler handler) {
        this.callbackHandler = handler;
        this.thread = new HandlerThread("AudioCapture");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper(), this);
    }

    @Override
    public void close() {
        // The release message is queued before quitSafely, so it still runs and stops the record
        // before the thread ends.
        this.handler.obtainMessage(WHAT_RELEASE).sendToTarget();
        this.thread.quitSafely();
    }

    @Override
    public void configure(int audioSource, MediaFormat format) {
        // The call is skipped only when already configured with the same audio source and a format
        // whose channel mask, channel count, encoding and sample rate all match.
        if (this.isConfigured() && audioSource == this.pendingAudioSource
                && isEqual(format, this.pendingFormat)) {
            return;
        }

        // activeFormat is cleared so isConfigured stays false until the new session reports
        // success.
        this.pendingFormat = format;
        this.pendingAudioSource = audioSource;
        this.activeFormat = null;

        // While unrealized the format is only stored; realize sends it later.
        if (!this.realized) {
            return;
        }

        this.handler
            .obtainMessage(WHAT_CREATE_SESSION, audioSource, 0, format)
            .sendToTarget();
    }

    /**
     * Runs on callbackHandler; activeFormat is set even for a stale result, but the listener is
     * told only about the current one.
     */
    private void doConfigured(final MediaFormat format) {
        this.activeFormat = format;

        // Identity test: a later configure call has replaced pendingFormat with another object.
        if (format != this.pendingFormat) {
            Log.w(TAG, "obsoleted configure success");
            return;
        }

        final BiConsumer<AudioCaptureDevice, MediaFormat> listener = this.onConfigured;
        if (null != listener) {
            listener.accept(this, format);
        }
    }

    /**
     * Runs on the capture thread.
     */
    private void doCreateSession(int audioSource, MediaFormat format) {

        // Any previous record is stopped and released and queued reads are removed before a new
        // record is built.
        this.doUnrealize();

        int sampleRate = MediaFormatSupport.getAudioSampleRate(format);
        int channelConfig = MediaFormatSupport.getAudioChannelMask(format);
        int audioFormat = MediaFormatSupport.getAudioSampleEncoding(format);

        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        // getMinBufferSize reports unsupported parameters with a negative error code, which this
        // check turns into a configure failure.
        if (minBufferSize <= 0) {
            sendConfigureFailed(format, null);
            return;
        }

        // Example: a minimum of 3584 bytes gives 8192, while a minimum of 15360 gives 15360.
        int recordBufferSize = Math.max(minBufferSize, MIN_BUFFER_SIZE);

        AudioRecord record;

        try {
            record = new AudioRecord(
                audioSource,
                sampleRate,
                channelConfig,
                audioFormat,
                recordBufferSize
            );
        } catch (Throwable ex) {
            Log.e(TAG, "failed to initialize AudioRecord", ex);
            sendConfigureFailed(format, ex);
            return;
        }

        // A record can be built without throwing yet not be usable; it is released and reported as
        // a failure.
        if (AudioRecord.STATE_INITIALIZED != record.getState()) {
            record.release();
            sendConfigureFailed(format, null);
            return;
        }


        record.startRecording();

        this.record = record;
        // Success is posted to the callback thread, and reading starts at once on this thread.
        this.callbackHandler.post(() -> doConfigured(format));
        scheduleRead();
    }

    /**
     * Posted to the callback thread; if still current, pendingFormat is cleared so realize will
     * not try the same format again.
     */
    private void sendConfigureFailed(MediaFormat format, Throwable cause) {
        this.callbackHandler.post(() -> {
            if (format != this.pendingFormat) {
                Log.w(TAG, "obsoleted configure failure");
                return;
            }

            this.pendingFormat = null;
            TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> listener = this.onConfigureFailed;
            if (null != listener) {
                listener.accept(this, format, cause);
            }
        });
    }

    @Override
    public MediaFormat getActiveFormat() {
        return this.activeFormat;
    }

    @Override
    public ExternalByteBufferSource getAudioSource() {
        return this;
    }

    @Override
    public boolean isConfigured() {
        // True only when a session has started for the latest configure call.
        return (
                (null != this.activeFormat)
                    &&
                (this.activeFormat == this.pendingFormat)
        );
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case WHAT_READ:
                doRead();
                break;
            case WHAT_CREATE_SESSION:
                doCreateSession(msg.arg1, (MediaFormat) msg.obj);
                break;
            case WHAT_RELEASE:
                doRelease();
                break;
            case WHAT_UNREALIZE:
                doUnrealize();
                break;
        }
        // Returning false lets Handler.handleMessage run as well, which does nothing for a plain
        // Handler.
        return false;
    }

    /**
     * The receiver supplies its buffer and the record fills it from position up to remaining;
     * direct buffers use the ByteBuffer read, heap buffers their backing array at arrayOffset plus
     * position.
     */
    private void doRead() {
        int bytesRead = this.receiver.consumeSample((buffer) -> {
            if (buffer.isDirect()) {
                return this.record.read(
                    buffer,
                    buffer.remaining()
                );
            } else {
                return this.record.read(
                    buffer.array(),
                    buffer.arrayOffset() + buffer.position(),
                    buffer.remaining()
                );
            }
        });

        // Zero bytes or a negative error code waits 100 ms before retrying; a successful read
        // schedules the next one at once, so reads run back to back on the capture thread.
        if (bytesRead <= 0) {
            Log.e(TAG, "no audio data from AudioRecord");
            scheduleRead(100);
            return;
        }

        scheduleRead();
    }

    @Override
    public void realize() {
        // No-op when already realized or when the permission flag is false.
        if (this.realized) {
            return;
        }
        if(!this.permissiongranted) {
            return;
        }
        this.realized = true;

        // A format configured while unrealized is sent now.
        MediaFormat format = this.pendingFormat;
        if (null != format) {
            this.handler.obtainMessage(WHAT_CREATE_SESSION, this.pendingAudioSource, 0, format)
                .sendToTarget();
        }
    }

    @Override
    public void setPermissionGranted(boolean permissiongranted) {
        // Only affects later realize calls.
        this.permissiongranted = permissiongranted;
    }

    @Override
    public void unrealize() {
        if (!this.realized) {
            return;
        }

        // Cleared at once so configure stops sending session messages; the record itself is
        // released later on the capture thread.
        this.realized = false;

        this.handler.sendEmptyMessage(WHAT_UNREALIZE);
    }

    private void doRelease() {
        // Release does the same work as unrealize; the thread itself is quit by close.
        this.doUnrealize();
    }

    private void doUnrealize() {
        // Queued reads are removed first, since a read that ran after the record is cleared would
        // have no record to read from.
        this.handler.removeMessages(WHAT_READ);

        final AudioRecord audioRecord = this.record;

        if (null != audioRecord) {
            audioRecord.stop();
            audioRecord.release();
            this.record = null;
        }
    }

    private void scheduleRead() {
        this.handler.sendEmptyMessage(WHAT_READ);
    }

    private void scheduleRead(int delayMs) {
        this.handler.sendEmptyMessageDelayed(WHAT_READ, delayMs);
    }

    /**
     * On the capture thread the swap happens directly and null is returned; otherwise a FutureTask
     * is posted and returned so the caller can wait for it, and null is returned if the post
     * fails.
     */
    private Future<Void> setReceiver(TypedConsumerPort<ByteBuffer> receiver) {
        if (ThreadCompat.isCurrentThread(this.handler)) {
            this.doSetReceiver(receiver);
            return null;
        } else {
            final FutureTask<Void> task = new FutureTask<>(() -> {
                this.doSetReceiver(receiver);
                return null;
            });

            if (this.handler.post(task)) {
                return task;
            }
        }

        return null;
    }

    private void doSetReceiver(TypedConsumerPort<ByteBuffer> port) {
        this.receiver = null != port ? port : new NullReceiver();
    }

    @Override
    public void setOnConfigureFailed(
        TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> listener
    ) {
        this.onConfigureFailed = listener;

    }

    @Override
    public void setOnConfigured(
        BiConsumer<AudioCaptureDevice, MediaFormat> listener
    ) {
        this.onConfigured = listener;
    }

    @Override
    public void startReceiving(TypedConsumerPort<ByteBuffer> receiver) {
        // The future from setReceiver is discarded here.
        this.setReceiver(receiver);
    }

    @Override
    public Future<Void> stopReceiving(TypedConsumerPort<ByteBuffer> receiver) {
        // The argument is not checked: whatever receiver is active is replaced by a NullReceiver.
        return this.setReceiver(null);
    }

    /**
     * Compares only channel mask, channel count, sample encoding and sample rate; other keys and
     * object identity are not considered.
     */
    private static boolean isEqual(MediaFormat a, MediaFormat b) {
        return (
                MediaFormatSupport.getAudioChannelMask(a) == MediaFormatSupport.getAudioChannelMask(b)
                    &&
                        MediaFormatSupport.getAudioChannelCount(a) == MediaFormatSupport.getAudioChannelCount(b)
                    &&
                        MediaFormatSupport.getAudioSampleEncoding(a) == MediaFormatSupport.getAudioSampleEncoding(b)
                    &&
                        MediaFormatSupport.getAudioSampleRate(a) == MediaFormatSupport.getAudioSampleRate(b)
        );
    }

    /**
     * Drains the record into one reused direct buffer of MIN_BUFFER_SIZE bytes and discards the
     * data; clear resets position and limit before each read.
     */
    static public class NullReceiver implements TypedConsumerPort<ByteBuffer> {

        final private ByteBuffer buffer = ByteBuffer.allocateDirect(MIN_BUFFER_SIZE);

        private NullReceiver() {
        }

        @Override
        public int consumeSample(TypedReader<ByteBuffer> reader) {
            this.buffer.clear();
            return reader.readSample(this.buffer);
        }

    }
}
