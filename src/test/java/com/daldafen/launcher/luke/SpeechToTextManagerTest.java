/*
 * Starts transcription on the SpeechToTextManager singleton with a script callback registered. It
 * then feeds two sentence-end messages straight into the transcriber the manager created and
 * checks what reaches the callback. The main looper is drained before counting, so results handed
 * over through it are included.
 */
package com.daldafen.launcher.luke;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Speech to text for the script pages: each recognised sentence reaches the page's callback with the text so far. */
@RunWith(RobolectricTestRunner.class)
public class SpeechToTextManagerTest {

    @Test
    public void theScriptGetsTheSentencesJoinedSoFar() {
        List<Object> received = new ArrayList<>();
        SpeechToTextManager manager = SpeechToTextManager.getInstance();
        // Both invoke paths record into one list, so the test passes whichever of them the manager
        // calls.
        manager.registerJSCallback(new JSCallback() {
            @Override
            public void invoke(Object data) {
                received.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                received.add(data);
            }
        });
        manager.startTranscribe();
        // The transcriber field is read only after startTranscribe, which is where the manager
        // sets it up.
        SpeechTranscriberWithRecorder transcriber = ReflectionHelpers.getField(manager, "speechTranscriber");

        transcriber.onSentenceEnd("{\"header\":{\"name\":\"SentenceEnd\"},\"payload\":{\"index\":1,\"time\":1200,\"result\":\"hello\"}}", 20000000);
        transcriber.onSentenceEnd("{\"header\":{\"name\":\"SentenceEnd\"},\"payload\":{\"index\":2,\"time\":2400,\"result\":\"world\"}}", 20000000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals("hello", ((JSONObject) received.get(0)).getString("fullResult"));
        // Each result carries all sentences so far, joined by a newline: "hello", then
        // "hello\nworld".
        assertEquals("hello\nworld", ((JSONObject) received.get(1)).getString("fullResult"));
    }
}
