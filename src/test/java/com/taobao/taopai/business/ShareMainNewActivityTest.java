/*
 * Robolectric tests for the publish page, opened with recording params parsed from a record link's
 * query. The open helper starts a plain caller activity and idles the main looper. It then builds
 * the page from an intent that carries the params and has its class set explicitly. Each test
 * reads which views are visible and what text they show. One query carries a topic and also checks
 * the back button; the other selects the material scene.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.common.model.TaopaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The publish page (uploadmanager.html): shows the recording's topic, or only a save button in the material scene; back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareMainNewActivityTest {

    /**
     * The intent also has an explicit class, so this URI is data the page can read, not what
     * routes the intent.
     */
    private static final String PAGE = "http://h5.m.taobao.com/taopai/uploadmanager.html";

    /** Opened as the merge page opens it: the recording's params under taopai_enter_param. */
    private static ShareMainNewActivity open(String recordQuery) {
        // The query string is the only input that changes between tests; TaopaiParams.from turns
        // it into the params the page receives.
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?" + recordQuery));
        Activity merge = Robolectric.buildActivity(Activity.class).setup().get();
        // the start's own events (a clean-up of pages among them) are over before the page opens
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).setClass(merge, ShareMainNewActivity.class)
                .putExtra("taopai_enter_param", params);
        return Robolectric.buildActivity(ShareMainNewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheQuestionTopicOfTheRecordingAndBackCloses() {
        // topic_title is percent-encoded. The label is expected to show it decoded with a leading
        // '#', and the question text to show it decoded without one.
        ShareMainNewActivity page = open("topic_id=9&topic_title=How%20we%20pack&topic_type=6");
        assertFalse(page.isFinishing());
        assertEquals("#How we pack", ((TextView) page.findViewById(R.id.icbu_topic_label)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tp_share_qan_root).getVisibility());
        assertEquals("How we pack", ((TextView) page.findViewById(R.id.tv_qna_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_share_content_root).getVisibility());

        // The back image's click is expected to finish the page; nothing started is checked.
        page.findViewById(R.id.img_share_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMaterialSceneShowsOnlyTheSaveButton() {
        // The query sets only biz_scene, so every visibility checked below follows from that one
        // parameter.
        ShareMainNewActivity page = open("biz_scene=qnMaterial");
        assertEquals(View.GONE, page.findViewById(R.id.ll_share_content_root).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_share_material_save).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.icbu_topic_label).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tp_share_qan_root).getVisibility());
    }
}
