/*
 * Opens the clip page with the extras the video picker sends: a one-item list of picked VideoInfo,
 * the taopai params with srcScene set to localVideo, and the template-page flag off. Confirming a
 * 2000 ms clip posts the time-limit toast formatted with 3 seconds, and the page stays open. Back
 * then finishes the page.
 */
package com.taobao.taopai.business.record.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The clip page (clip.html) opened by the video picker: refuses a picked video shorter than the three-second minimum; back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ClipLocalVideoActivityTest {

    @Test
    public void aTwoSecondVideoIsRefusedAndBackCloses() {
        VideoInfo picked = new VideoInfo("/sdcard/DCIM/short.mp4");
        // 2000 ms is below the 3-second minimum named in the toast, so confirming must be refused.
        picked.setDuration(2000);
        picked.setWidth(720);
        picked.setHeight(1280);
        ArrayList<VideoInfo> pickedList = new ArrayList<>();
        pickedList.add(picked);
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?max_duration=60"));
        // srcScene is set on the parsed params, not through the link.
        params.srcScene = "localVideo";
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets the caller's posted lifecycle work finish before the clip page is built against it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/clip.html"))
                .setClass(picker, ClipLocalVideoActivity.class)
                .putExtra("taopai_clip_local_video_info", pickedList)
                .putExtra("taopai_enter_param", params)
                .putExtra("from_qn_templete_record_page", false);
        ClipLocalVideoActivity page = Robolectric.buildActivity(ClipLocalVideoActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());

        page.findViewById(R.id.img_ok).performClick();
        // The expected text is the same resource formatted with 3f, so this assertion fails if the
        // page names a different minimum or uses another message.
        assertEquals(page.getString(R.string.taopai_recorder_video_time_limit, 3f), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.img_back).performClick();
        assertTrue(page.isFinishing());
    }
}
