/*
 * Builds the example screen the way a capture screen starts it, through the static start helper
 * and the recorded start-for-result, and checks how the item's media type decides the title, the
 * capture button text and the video-play control. A picture item's button starts the photo capture
 * with the item attached; a video item shows the play control; an unknown type such as doc gets an
 * error label whose click closes the screen. Results come back through onActivityResult, where a
 * cancel keeps the screen open and a capture result is passed on.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The example screen the capture screen opens for an item: its title and capture button by media type, the photo capture it starts, and the capture result it hands back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityImagePreviewBeforeCaptureTest {

    /**
     * Builds a wrapper for the given name and media type with an asset example image, starts the
     * screen from a plain host, checks request code 908 and builds the screen from that recorded
     * intent.
     */
    private static ActivityImagePreviewBeforeCapture openFor(String name, String mediaType) {
        MediaFileCaptureWrapper item = new MediaFileCaptureWrapper();
        item.setName(name);
        item.mediaType = mediaType;
        item.demoURL = "assets://_over_packaging.jpg";
        // A plain Activity is enough as host because start uses it only to start for result, which
        // its shadow then records.
        Activity capture = Robolectric.buildActivity(Activity.class).setup().get();
        // The two 0L arguments and the prompt text are passed as given and are not checked by
        // these tests.
        ActivityImagePreviewBeforeCapture.start(capture, item, 0L, 0L, "Show the seal");
        ShadowActivity.IntentForResult started = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(908, started.requestCode);
        return Robolectric.buildActivity(ActivityImagePreviewBeforeCapture.class, started.intent).setup().get();
    }

    @Test
    public void aPictureItemShowsItsNameWithoutTheIndexAndStartsThePhotoCapture() {
        ActivityImagePreviewBeforeCapture page = openFor("Carton_3", AMediaFile.TYPE_PIC);
        // The name Carton_3 is shown as Carton, so the underscore and index are cut from the
        // title, while the wrapper keeps the full name as checked at the end of this test.
        assertEquals("Carton", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView capture = page.findViewById(R.id.start_camera);
        assertEquals(page.getString(R.string.action_shipment_task_capture_pic_take), capture.getText().toString());
        // GONE rather than INVISIBLE, so the play control takes no space for a picture.
        assertEquals(View.GONE, page.findViewById(R.id.id_video_play).getVisibility());

        capture.performClick();
        // The photo capture is started for result with the same request code 908 the screen itself
        // was opened with.
        ShadowActivity.IntentForResult photo = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaCaptureTransferActivity.class.getName(), photo.intent.getComponent().getClassName());
        assertEquals(908, photo.requestCode);
        assertEquals("pic", photo.intent.getStringExtra("media_type"));
        // The size limit travels as a long extra; the default 0 would show here if it were
        // missing.
        assertEquals(1048376L, photo.intent.getLongExtra("max_length", 0));
        // The wrapper goes as a Parcelable, so its full name surviving here shows the item was put
        // on the intent.
        MediaFileCaptureWrapper media = photo.intent.getParcelableExtra("media");
        assertEquals("Carton_3", media.getName());
    }

    @Test
    public void aVideoItemOffersTheExampleAndAnUnknownTypeOnlyCloses() {
        ActivityImagePreviewBeforeCapture video = openFor("Loading", AMediaFile.TYPE_VIDEO);
        assertEquals(video.getString(R.string.action_shipment_task_capture_video_take),
                ((TextView) video.findViewById(R.id.start_camera)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.id_video_play).getVisibility());

        // doc is neither the picture nor the video type, so it takes the error branch.
        ActivityImagePreviewBeforeCapture unknown = openFor("Other", "doc");
        TextView button = unknown.findViewById(R.id.start_camera);
        assertEquals(unknown.getString(R.string.action_shipment_task_capture_take_error), button.getText().toString());
        // For an unknown type the button only closes the screen; no capture is started.
        button.performClick();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void onlyATakenCaptureIsHandedBackToTheCaptureScreen() {
        ActivityImagePreviewBeforeCapture page = openFor("Carton_3", AMediaFile.TYPE_PIC);
        // A cancel from the capture leaves the screen open for another attempt.
        page.onActivityResult(908, Activity.RESULT_CANCELED, new Intent());
        assertFalse(page.isFinishing());

        Intent taken = new Intent().putExtra("out_put_path", "/data/photo.jpg");
        // A result code of 120 with an output path makes the screen finish and return that same
        // code and the path unchanged to its opener.
        page.onActivityResult(908, 120, taken);
        assertTrue(page.isFinishing());
        assertEquals(120, shadowOf(page).getResultCode());
        assertEquals("/data/photo.jpg", shadowOf(page).getResultIntent().getStringExtra("out_put_path"));
    }
}
