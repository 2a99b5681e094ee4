/*
 * Builds a recorder on the Robolectric application and checks that its audio-video merge and
 * audio-removal jobs both return 0 for plain relative file names.
 */
package com.taobao.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recorder's file jobs that go to the native encoder. */
@RunWith(RobolectricTestRunner.class)
public class TBMediaRecorderTest {

    @Test
    public void aRecorderOnTheSystemEncoderStillMergesAndRemovesAudio() {
        TBMediaRecorder recorder = new TBMediaRecorder(RuntimeEnvironment.getApplication());

        assertEquals(0, recorder.encAvMerger("video.mp4", "audio.aac", "out.mp4"));
        assertEquals(0, recorder.encAudioRemove("video.mp4", "out.mp4"));
    }
}
