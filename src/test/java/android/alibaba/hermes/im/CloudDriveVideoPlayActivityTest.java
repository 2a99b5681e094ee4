/*
 * Builds the cloud-drive video page straight from an intent carrying the extras its route uses. It
 * checks that the page hosts a VideoPlayFragment given the video and cover URLs and that the
 * action bar is hidden. A second intent with only a display name makes the page finish during
 * setup.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.livevideo.activity.VideoPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A cloud-drive video, opened with the extras the file detail page gives its "cloudVideoPreview" route: plays in a player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CloudDriveVideoPlayActivityTest {

    @Test
    public void playsTheVideoAndClosesWithoutOne() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", "http://127.0.0.1/v.mp4");
        bundle.putString("imageUrl", "http://127.0.0.1/v.jpg");
        bundle.putString("displayName", "factory.mp4");
        Intent intent = new Intent(app, CloudDriveVideoPlayActivity.class).putExtras(bundle);

        CloudDriveVideoPlayActivity page = Robolectric.buildActivity(CloudDriveVideoPlayActivity.class, intent).setup().get();
        Fragment player = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(player instanceof VideoPlayFragment);
        // The page's "videoUrl" and "imageUrl" extras reach the player under the player's own
        // INTENT_VIDEO_URL and INTENT_IMAGE_URL keys.
        assertEquals("http://127.0.0.1/v.mp4", player.getArguments().getString(VideoPlayFragment.INTENT_VIDEO_URL));
        assertEquals("http://127.0.0.1/v.jpg", player.getArguments().getString(VideoPlayFragment.INTENT_IMAGE_URL));
        // The action bar is present but hidden, so the player gets the whole screen.
        assertFalse(page.getSupportActionBar().isShowing());
        assertFalse(page.isFinishing());

        // This intent lacks only "videoUrl"; displayName is set, so the missing URL alone is what
        // makes the page finish.
        Intent noVideo = new Intent(app, CloudDriveVideoPlayActivity.class).putExtra("displayName", "x.mp4");
        assertTrue(Robolectric.buildActivity(CloudDriveVideoPlayActivity.class, noVideo).setup().get().isFinishing());
    }
}
