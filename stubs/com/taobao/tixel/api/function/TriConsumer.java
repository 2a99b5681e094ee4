/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.function): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.function;

import android.media.MediaFormat;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;

public class TriConsumer<T, U, V> {
    public void accept(AudioCaptureDevice p0, MediaFormat p1, Throwable p2) {
    }
}
