package com.taobao.daldafen.common.sound;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The voice recorder of the record bar: a recording cancelled at once is never reported as recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChattingRecorderTest {

    @Test
    public void aRecordingCancelledRightAfterItsStartIsNotSent() throws Exception {
        final AtomicInteger recorded = new AtomicInteger();
        ChattingRecorder recorder = new ChattingRecorder(new ChattingRecorder.ICallback() {
            @Override
            public void onSuccess(Object... args) {
                recorded.incrementAndGet();
            }

            @Override
            public void onProgress(int time) {
            }

            @Override
            public void onError(int errorCode, String reason) {
            }
        }, 300L, 0L, 100L, new ChattingRecorder.TimeOutListener() {
            @Override
            public void onTimeout() {
            }
        });
        recorder.startRecorder();
        recorder.cancel();
        // the recorder works on its own thread; the clock passes its 300 ms limit, where a
        // recording still running stops and reports itself
        for (int i = 0; i < 8; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        recorder.recycle();
        assertEquals(0, recorded.get());
    }
}
