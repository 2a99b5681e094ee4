/*
 * Robolectric tests for the clip preview page. The open helper builds a project with three video
 * clips and writes it into the intent as session data, next to the recording params. It then
 * starts the page from a plain activity. Each test acts on the page and reads the remaining clip
 * indices from the result intent with LivePreviewActivity.getSelection. One test deletes a clip
 * and exits; the other hides the delete button and goes back.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The recorder's clip preview (live_preview.html): lists the session's clips, deletes the selected one and returns the clips that remain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LivePreviewActivityTest {

    /** Opened as the recorder opens it: the session's project with three recorded clips, and the recording's params. */
    private static LivePreviewActivity open(boolean hideDelete) {
        DefaultProject recording = new DefaultProject(null);
        for (int i = 0; i < 3; i++) {
            // Each clip is added, given a path, appended to the project and given raw index i. The
            // clips therefore carry indices 0, 1 and 2, the values the results are checked
            // against.
            VideoTrack clip = ProjectCompat.addVideoTrack(recording);
            ProjectCompat.setPath(clip, "/sdcard/clip" + i + ".mp4");
            ProjectCompat.appendVideoTrack(recording, clip);
            ProjectCompat.setRawIndex(clip, i);
        }
        Activity recorder = Robolectric.buildActivity(Activity.class).setup().get();
        // Idling lets the caller activity's queued work finish before the preview is started.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/live_preview.html"))
                .setClass(recorder, LivePreviewActivity.class)
                .putExtra("HIDE_DELETE_BUTTON", hideDelete)
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html")));
        // The project reaches the page only through the session data written into this intent.
        recording.writeSessionData(intent);
        return Robolectric.buildActivity(LivePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void deletingTheSelectedClipLeavesTheOthersInTheResult() {
        LivePreviewActivity page = open(false);
        RecyclerView clips = page.findViewById(R.id.taopai_thumb_list);
        assertEquals(3, clips.getAdapter().getItemCount());

        // No clip is tapped, so delete acts on the clip selected when the page opens. The result
        // 0, 1 shows that this is the last clip, index 2.
        page.findViewById(R.id.btn_remove_item).performClick();
        assertEquals(2, clips.getAdapter().getItemCount());
        // Exit, not back, ends the page here; it is expected to set RESULT_OK and finish.
        page.findViewById(R.id.btn_exit).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertArrayEquals(new int[] {0, 1}, LivePreviewActivity.getSelection(Shadows.shadowOf(page).getResultIntent()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRecordersPreviewHidesDeleteAndBackReturnsEveryClip() {
        LivePreviewActivity page = open(true);
        // With HIDE_DELETE_BUTTON true the delete button is GONE, taking no space, rather than
        // merely disabled.
        assertEquals(View.GONE, page.findViewById(R.id.btn_remove_item).getVisibility());

        // Back with nothing deleted returns all three raw indices, 0 to 2.
        page.onBackPressed();
        assertArrayEquals(new int[] {0, 1, 2}, LivePreviewActivity.getSelection(Shadows.shadowOf(page).getResultIntent()));
    }
}
