/*
 * Builds a video capture config with limits, destination paths, a location and extras, starts the
 * review screen through ActivityVideoPlayer.start from a plain host, and builds the screen from
 * the recorded intent. Tapping use finishes with RESULT_USE and a config whose output and
 * first-frame paths are the reviewed files, while location and extras come from the given config;
 * tapping retake finishes with RESULT_RETAKE and the config's own values.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The video review screen as the capture go-between opens it: "use" answers the reviewed files with the capture's place, "retake" answers the capture settings as given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityVideoPlayerTest {

    private static ActivityVideoPlayer review(String video, String frame) {
        // The numbers are not interpreted here; only the first, kept as duration, is checked
        // again, in the retake test. The destination paths differ from the reviewed ones so the
        // two answers can be told apart.
        VideoCaptureConfig config = new VideoCaptureConfig(30000L, 20969472L, 1048376L, "/data/dest.mp4", "/data/dest.jpg");
        config.setLongitude(120.15);
        config.setLatitude(30.27);
        config.setAddress("West Lake");
        Bundle extras = new Bundle();
        extras.putString("task", "T1");
        // The extras bundle shows that custom values travel with the config through both
        // hand-offs.
        config.setExtras(extras);
        Activity transfer = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVideoPlayer.start(transfer, config, video, frame, 102);
        ShadowActivity.IntentForResult started = shadowOf(transfer).getNextStartedActivityForResult();
        // The request code given to start, 102 here, is the one the screen is started with.
        assertEquals(102, started.requestCode);
        return Robolectric.buildActivity(ActivityVideoPlayer.class, started.intent).setup().get();
    }

    @Test
    public void usingTheVideoAnswersTheReviewedFilesWithThePlaceOfTheCapture() {
        ActivityVideoPlayer page = review("/data/taken.mp4", "/data/taken.jpg");
        assertEquals(page.getString(R.string.title_shipment_video_player), page.getSupportActionBar().getTitle().toString());
        // The first-frame view is visible once a frame path is given.
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_player_first_frame_iv).getVisibility());

        page.findViewById(R.id.video_player_use_tv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(ActivityVideoPlayer.RESULT_USE, shadowOf(page).getResultCode());
        // The config comes back as a Parcelable under _VIDEO_RESULT.
        VideoCaptureConfig used = shadowOf(page).getResultIntent().getParcelableExtra(ActivityVideoPlayer._VIDEO_RESULT);
        // Output and first-frame paths become the reviewed files, while longitude, address and
        // extras keep the config's values.
        assertEquals("/data/taken.mp4", used.getOutPutPath());
        assertEquals("/data/taken.jpg", used.getFirstFramePath());
        // A delta of 0 demands the exact double back after parceling.
        assertEquals(120.15, used.getLongitude(), 0);
        assertEquals("West Lake", used.getAddress());
        assertEquals("T1", used.getExtras().getString("task"));
    }

    @Test
    public void retakingAnswersTheCaptureSettingsUnchanged() {
        ActivityVideoPlayer page = review("/data/taken.mp4", "/data/taken.jpg");
        page.findViewById(R.id.video_player_retake_tv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(ActivityVideoPlayer.RESULT_RETAKE, shadowOf(page).getResultCode());
        VideoCaptureConfig again = shadowOf(page).getResultIntent().getParcelableExtra(ActivityVideoPlayer._VIDEO_RESULT);
        // Retake returns the destination path from the config, not the reviewed file, and the
        // duration unchanged.
        assertEquals("/data/dest.mp4", again.getOutPutPath());
        assertEquals(30000L, again.duration);
    }
}
