/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android.media): a microphone that is
 * configured for a format, realized while needed, and read as a byte buffer source.
 */
package com.taobao.tixel.api.android.media;

import android.media.MediaFormat;

import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

public interface AudioCaptureDevice {
    ExternalByteBufferSource getAudioSource();

    void setPermissionGranted(boolean granted);

    boolean isConfigured();

    void configure(int audioSource, MediaFormat format);

    void unrealize();

    void realize();

    void close();

    MediaFormat getActiveFormat();

    void setOnConfigureFailed(TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> callback);

    void setOnConfigured(BiConsumer<AudioCaptureDevice, MediaFormat> callback);
}
