/*
 * Drives MediaCaptureTransferActivity through Robolectric, building each page from the intent its
 * own start helper creates, so every test sees the extras that helper really puts in. The shadow
 * location manager decides which providers are on and what reading they return. Results that
 * appear after setup are read through LocalGateway.await, and each assertion checks its boolean
 * result. Dialog texts, saved state and started activities are read through Robolectric shadows.
 * The video tests first write small real files into the cache directory, so the page has files on
 * disk to review and measure.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityVideoPlayer;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The capture go-between opened by startForPic and startForVideoPlayFirst: the place and server time it needs before the camera, the messages when either is missing, and the review of an already taken video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MediaCaptureTransferActivityTest {

    /**
     * Set again before each test; the tests use its shadow to switch providers on or off and to
     * feed a location reading.
     */
    private LocationManager mLocationManager;

    /**
     * Grants both location permissions before each test, so every page built below starts with the
     * same permission state.
     */
    @Before
    public void locationAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mLocationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a bare host activity, lets the given start helper launch from it, and takes what it
     * started for a result. The checks fix request code 908 and the MediaCaptureTransferActivity
     * target. The returned intent is the one the page is then built from.
     */
    private static Intent startedBy(java.util.function.Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        // The host is new on every call, so only what this helper started can be read here.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(908, started.requestCode);
        assertEquals(MediaCaptureTransferActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /**
     * The path, the number and the empty bundle are passed exactly as startForPic takes them.
     */
    private static Intent forPic() {
        return startedBy(host -> MediaCaptureTransferActivity.startForPic(host, "/data/out.jpg", 1048376L, new Bundle()));
    }

    /**
     * Reads the page's location by saving its instance state and taking the parcelable stored
     * under "position". It stays null until the page holds a location, and the second test waits
     * on exactly that.
     */
    private static LocationResult located(ActivityController<MediaCaptureTransferActivity> controller) {
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        return state.getParcelable("position");
    }

    /**
     * Scans every dialog shown so far for a MaterialDialog whose content text equals the message.
     * String.valueOf turns a null text into "null" instead of throwing, so a dialog without text
     * simply fails the match.
     */
    private static boolean wasShown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog
                    && message.equals(String.valueOf(((MaterialDialog) dialog).getContentView().getText()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withoutAnyLocationTheCaptureIsRefusedAndClosingTheMessageEndsThePage() throws Exception {
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MediaCaptureTransferActivity page = Robolectric.buildActivity(MediaCaptureTransferActivity.class, forPic()).setup().get();

        String locateFailed = page.getString(R.string.opt_locate_failed);
        assertTrue(LocalGateway.await(() -> wasShown(locateFailed)));
        // Nothing was started for a result, so the page went no further toward capture without a
        // location.
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());

        // The server-time message is the latest dialog here, and its positive button ends the
        // page.
        assertTrue(LocalGateway.await(() -> wasShown(page.getString(R.string.opt_fetch_server_time_failed))));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * A GPS reading stamped with the current time is fed before the page starts. The page keeps
     * it, yet it still stops at the server-time message and launches nothing.
     */
    @Test
    public void aRecentFixIsTakenButWithoutTheServerTimeNoPhotoIsTaken() throws Exception {
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(mLocationManager).simulateLocation(fix);
        ActivityController<MediaCaptureTransferActivity> controller = Robolectric.buildActivity(MediaCaptureTransferActivity.class, forPic()).setup();
        MediaCaptureTransferActivity page = controller.get();

        // Waits until the saved state holds a location before comparing coordinates. A delta of 0
        // demands exactly 30.27 and 120.15, the values fed in.
        assertTrue(LocalGateway.await(() -> located(controller) != null));
        assertEquals(30.27, located(controller).getLatitude(), 0);
        assertEquals(120.15, located(controller).getLongitude(), 0);
        String noTime = page.getString(R.string.opt_fetch_server_time_failed);
        assertTrue(LocalGateway.await(() -> wasShown(noTime)));
        // The locate-failed message must not appear, so the reading fed above was accepted.
        assertFalse(wasShown(page.getString(R.string.opt_locate_failed)));
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void aTakenVideoIsReviewedAtOnceAndACancelledReviewEndsThePage() throws Exception {
        // The video and its first frame must exist on disk; three and two bytes are enough here.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "taken.mp4");
        File frame = new File(dir, "taken.jpg");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        try (FileOutputStream out = new FileOutputStream(frame)) {
            out.write(new byte[]{4, 5});
        }
        MediaCaptureTransferActivity page = Robolectric.buildActivity(MediaCaptureTransferActivity.class,
                startedBy(host -> MediaCaptureTransferActivity.startForVideoPlayFirst(host, video.getPath(), frame.getPath(),
                        "/data/dest.mp4", "/data/dest.jpg", 30000L, 20969472L, 1048376L, new Bundle()))).setup().get();
        // The review player is started after setup returns, so the test waits until a
        // started-for-result intent appears. peek leaves that intent in place for the get on the
        // next line.
        assertTrue(LocalGateway.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null));

        // The review goes to ActivityVideoPlayer under request code 102 and carries the taken
        // files. Its VideoCaptureConfig holds the destination path and the 30000 duration given to
        // startForVideoPlayFirst.
        ShadowActivity.IntentForResult review = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ActivityVideoPlayer.class.getName(), review.intent.getComponent().getClassName());
        assertEquals(102, review.requestCode);
        assertEquals(video.getPath(), review.intent.getStringExtra(ActivityVideoPlayer._VIDEO_FILE));
        assertEquals(frame.getPath(), review.intent.getStringExtra(ActivityVideoPlayer._FIRST_FRAME_FILE));
        VideoCaptureConfig config = review.intent.getParcelableExtra(ActivityVideoPlayer._VIDEO_CONFIG);
        assertEquals("/data/dest.mp4", config.getOutPutPath());
        assertEquals(30000L, config.duration);

        // A cancelled review result handed straight to the page is enough to end it.
        page.onActivityResult(102, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTakenVideoUsedAfterItsReviewIsAnsweredWithItsFiles() throws Exception {
        // Here the destinations are in the writable cache directory, because the page reports
        // these paths back once the review is accepted.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "kept.mp4");
        File frame = new File(dir, "kept.jpg");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        try (FileOutputStream out = new FileOutputStream(frame)) {
            out.write(new byte[]{4, 5});
        }
        String destVideo = new File(dir, "dest.mp4").getPath();
        String destFrame = new File(dir, "dest.jpg").getPath();
        MediaCaptureTransferActivity page = Robolectric.buildActivity(MediaCaptureTransferActivity.class,
                startedBy(host -> MediaCaptureTransferActivity.startForVideoPlayFirst(host, video.getPath(), frame.getPath(),
                        destVideo, destFrame, 30000L, 20969472L, 1048376L, new Bundle()))).setup().get();
        assertTrue(LocalGateway.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null));

        ShadowActivity.IntentForResult review = shadowOf(page).getNextStartedActivityForResult();
        // Builds the real player from the review intent and taps its use button. The player's
        // result code and intent are then forwarded to the page, as the system would do on return.
        ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class, review.intent).setup().get();
        player.findViewById(R.id.video_player_use_tv).performClick();
        page.onActivityResult(102, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());

        // The page finishes after work that runs later, hence the wait. It then answers with
        // result code 120 and the two destination paths.
        assertTrue(LocalGateway.await(page::isFinishing));
        assertEquals(120, shadowOf(page).getResultCode());
        Intent answer = shadowOf(page).getResultIntent();
        assertEquals(destVideo, answer.getStringExtra("out_put_path"));
        assertEquals(destFrame, answer.getStringExtra("first_frame_path"));
        // file_size is 3 because the taken video written above holds the three bytes 1, 2 and 3.
        assertEquals(3L, answer.getLongExtra("file_size", 0L));
    }

    @Test
    public void aProcessedVideoIsReviewedWithItsDigestTypeAndCode() {
        // Only create() is driven, so the page is never started or resumed.
        // videoCaptureCaptureConfirm is then called directly, with two type-and-code pairs.
        MediaCaptureTransferActivity page = Robolectric.buildActivity(MediaCaptureTransferActivity.class,
                startedBy(host -> MediaCaptureTransferActivity.startForVideo(host, "/data/dest.mp4", "/data/dest.jpg",
                        30000L, 20969472L, 1048376L, new Bundle()))).create().get();
        page.videoCaptureCaptureConfirm("/data/dest.mp4", "/data/dest.jpg", 30000L, 20969472L, 1048376L,
                "MD5", "5289df737df57326fcdd22597afb1fac", "MD5", "b026324c6904b2a9cb4b88d6d61c81d1");

        // The review intent is already there without waiting, and its config carries the first
        // type-and-code pair.
        ShadowActivity.IntentForResult review = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ActivityVideoPlayer.class.getName(), review.intent.getComponent().getClassName());
        VideoCaptureConfig config = review.intent.getParcelableExtra(ActivityVideoPlayer._VIDEO_CONFIG);
        assertEquals("MD5", config.encryptType);
        assertEquals("5289df737df57326fcdd22597afb1fac", config.encryptCode);
    }
}
