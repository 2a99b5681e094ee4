/*
 * Drives the topic page through its script bridge. open() builds the page from an intent that
 * carries the current topic as the qna_info extra. The tests then call jsCallback.jsFinished with
 * the answer map the page's script would send, and read the outcome through the shadow activity. A
 * map holding an id and a title comes back through getSelectedInfo as the picked topic, with
 * RESULT_OK, and the page finishes. An empty map leaves the page open, and back then ends it,
 * still with RESULT_OK.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The recorder's topic page (qna.html): returns the topic the page picks; an empty answer keeps it open, back ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TPQNAActivityTest {

    /**
     * A plain activity acts as the caller so that setClass has a context, and the page is fully
     * set up before any answer reaches it.
     */
    private static TPQNAActivity open() {
        Activity recorder = Robolectric.buildActivity(Activity.class).setup().get();
        TPQNAActivity.QNAModel current = new TPQNAActivity.QNAModel();
        current.id = "3";
        current.title = "Packing tips";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/qna.html"))
                .setClass(recorder, TPQNAActivity.class).putExtra("qna_info", current);
        return Robolectric.buildActivity(TPQNAActivity.class, intent).setup().get();
    }

    @Test
    public void returnsTheTopicThePagePicks() {
        TPQNAActivity page = open();
        Map<String, String> picked = new HashMap<>();
        // These values differ from the current topic (id 3), so the returned topic can only come
        // from this answer and not from the qna_info extra.
        picked.put("id", "17");
        picked.put("title", "How we test valves");
        page.jsCallback.jsFinished(picked);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        TPQNAActivity.QNAModel topic = TPQNAActivity.getSelectedInfo(Shadows.shadowOf(page).getResultIntent());
        assertEquals("17", topic.id);
        assertEquals("How we test valves", topic.title);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEmptyAnswerKeepsThePageOpenAndBackEndsIt() {
        TPQNAActivity page = open();
        page.jsCallback.jsFinished(Collections.<String, String>emptyMap());
        assertFalse(page.isFinishing());

        // The key handler returns true, so the page handles back itself. It still sets RESULT_OK,
        // so the caller sees the same result code for back as for a pick.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
