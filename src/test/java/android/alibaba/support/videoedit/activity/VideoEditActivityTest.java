/*
 * Drives the video trim screen under Robolectric. The shadow metadata retriever supplies each
 * video's duration, frames or failure. A long video is opened through its router link, so the
 * started intent can be checked before the activity is built from that same intent. A broken video
 * and an intent without data cover the failure paths. Registered videos live in the shadow's
 * static state, so they are cleared after every test to keep one test's videos out of the next.
 */
package android.alibaba.support.videoedit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.support.videoedit.view.RangeSeekBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The "videoEdit" trim screen opened for a local video: it plays the video, shows a thumbnail a second and lets the trim bar select at most the given maximum; without a video it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class VideoEditActivityTest {

    @After
    public void forgetVideos() {
        // Metadata, frames and exceptions added to the shadow stay registered across tests until
        // this reset.
        ShadowMediaMetadataRetriever.reset();
    }

    @Test
    public void aLongVideoIsTrimmedToTheMaximumFromItsStart() throws Exception {
        String path = "/sdcard/DCIM/clip.mp4";
        // 24.6 s counts as 24 s, within the video: ten thumbnails for each 10 s of the video, one a second
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "24600");
        // One frame per whole second from 0 to 24, keyed in microseconds (second × 1,000,000). The
        // 25 frames cover every thumbnail time the 24 s video can ask for.
        for (int second = 0; second < 25; second++) {
            ShadowMediaMetadataRetriever.addFrame(path, second * 1000_000L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        }
        // opened by the router from its link
        String link = "enalibaba://videoEdit?path=" + path + "&maxDuration=10000";
        // The router needs a live activity as its context. The intent it starts is recorded by the
        // shadow application rather than launched, so the next lines can read it back.
        Router.getInstance().getRouteApi().jumpPage(Robolectric.buildActivity(Activity.class).setup().get(), link);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getDataString());
        // setup() runs create, start and resume. The trim bar and the thumbnail strip are filled
        // later, hence the waits below.
        ActivityController<VideoEditActivity> c = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        LinearLayout bar = c.get().findViewById(R.id.id_seekBarLayout);

        // The bar gets its single child only once the duration has been read. With
        // maxDuration=10000 and a 24,600 ms video, the selection runs from 0 to 10,000 ms.
        assertTrue(LocalGateway.await(() -> bar.getChildCount() == 1));
        RangeSeekBar seekBar = (RangeSeekBar) bar.getChildAt(0);
        assertEquals(0L, seekBar.getSelectedMinValue());
        assertEquals(10000L, seekBar.getSelectedMaxValue());
        RecyclerView strip = c.get().findViewById(R.id.video_thumb_listview);
        // 24 cells: the 24,600 ms duration is cut to 24 whole seconds, one thumbnail each.
        assertTrue(LocalGateway.await(() -> strip.getAdapter().getItemCount() == 24));
        assertEquals(1, ((FrameLayout) c.get().findViewById(R.id.video_view)).getChildCount());
        // Runs the rest of the lifecycle so the screen is destroyed before the next test starts.
        c.pause().stop().destroy();
    }

    @Test
    public void anUnreadableVideoOpensInThePlayerWithoutATrimBar() throws Exception {
        String path = "/sdcard/DCIM/broken.mp4";
        // Setting this path as data source throws, so neither a duration nor frames can be read
        // for it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException("not a video"));
        Intent intent = new Intent().setData(Uri.parse("enalibaba://videoEdit?path=" + path));
        ActivityController<VideoEditActivity> c = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        // There is no condition to wait on, since the bar should stay empty. The main looper is
        // idled twenty times 10 ms apart, about 200 ms, so late posts can land before the asserts.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, ((FrameLayout) c.get().findViewById(R.id.video_view)).getChildCount());
        assertEquals(0, ((LinearLayout) c.get().findViewById(R.id.id_seekBarLayout)).getChildCount());
        // A failed read keeps the screen open with its player, unlike the intent without data
        // below.
        assertFalse(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void withoutAVideoTheScreenCloses() {
        // An intent with no data carries no path, so the screen calls finish() during setup.
        VideoEditActivity page = Robolectric.buildActivity(VideoEditActivity.class, new Intent()).setup().get();
        assertTrue(page.isFinishing());
    }
}
