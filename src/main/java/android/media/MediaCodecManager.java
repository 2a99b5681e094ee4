/*
 * Encodes raw PCM into AMR-NB with an Android MediaCodec and appends the encoded bytes to one
 * file. The constructor opens the file and starts the encoder, so pcm2Amr can be called right
 * away, once per block of PCM. Each call feeds its input in chunks and drains any ready output
 * into the shared stream.
 */
package android.media;

import android.util.Log;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class MediaCodecManager {

    private static final int SAMPLE_RATE	= 8000; // Hertz
    private static final int CHANNEL_CONFIG = 1; // channel count
    /**
     * Largest number of PCM bytes queued into one input buffer.
     */
    private static final int UNIT			= 320;//bytes
    private MediaCodec mMediaCodec;
    private MediaFormat mMediaFormat;
    private FileOutputStream mOutputStream;
    public MediaCodecManager(String outPath){
        initMediaFormat(outPath);
    }

    public void pcm2Amr(byte[] buffer) {
        int size = buffer.length;
        int offset = 0;

        while (offset < size) {
            try {
                // A timeout of 0 makes this non-blocking. A negative index means no input buffer
                // is free, so offset stays put and the loop tries again.
                int index = mMediaCodec.dequeueInputBuffer(0);
                int len = size - offset;
                if(len >= UNIT){
                    len = UNIT;
                }
                if (index >= 0) {
                    ByteBuffer byteBuffer = mMediaCodec.getInputBuffer(index);
                    byteBuffer.clear();
                    byteBuffer.put(buffer, offset, len);
                    mMediaCodec.queueInputBuffer(index, 0, len, 0, 0);
                    // Advancing by UNIT even after a short last chunk still ends the loop. With
                    // 700 bytes the chunks are 320, 320 and 60, and offset goes 0, 320, 640, 960.
                    offset += UNIT;
                }

                //Encoded data must be released from the output.
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                index = mMediaCodec.dequeueOutputBuffer(info, 0);

                while (index >= 0) {

                    ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(index);
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);

                    byte[] buff = new byte[info.size];
                    outputBuffer.get(buff);

                    outputBuffer.clear();
                    mOutputStream.write(buff);
                    mMediaCodec.releaseOutputBuffer(index, false);

                    index = mMediaCodec.dequeueOutputBuffer(info, 0);
                }
            } catch (Exception e) {
                // Any codec or write error ends this call, and the rest of the buffer is dropped.
                Log.e("asr", "pcm2Amr", e);
                break;
            }
        }
    }

    private void initMediaFormat(String outPath) {

        try {
            mOutputStream = new FileOutputStream(outPath, true);

            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            mMediaFormat = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AMR_NB,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG
            );
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 67000);

            mMediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();

        } catch (Exception e) {
            Log.e("asr", e.toString());
            // Failing here means no instance exists without a started codec.
            throw new IllegalStateException(e);
        }
    }
}
