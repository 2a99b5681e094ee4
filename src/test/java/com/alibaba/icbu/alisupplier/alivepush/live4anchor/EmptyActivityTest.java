/*
 * Checks the image picking page that the live plugin's "chooseImage" opens. On setup the page
 * starts the album picker for result. When the picker returns an image, the page starts a crop
 * request for the asked ratio. When the pick is cancelled, the page finishes. The test drives both
 * results through the page's shadow and reads each request it starts.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.export.AlivePushPlugin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The live plugin's "chooseImage" opens this page, which picks a picture from the album and sends it to be cropped at the asked ratio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EmptyActivityTest {

    @Test
    public void picksFromTheAlbumThenCropsSquare() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject param = new JSONObject();
        param.put("ratio", "1_1");
        // The ratio is sent as "1_1", and the crop request below is expected to receive it split
        // into x = 1 and y = 1.
        assertTrue(new AlivePushPlugin().onMethodCall(caller, "chooseImage", param, result -> { }));
        Intent opened = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), opened.getComponent().getClassName());

        EmptyActivity page = Robolectric.buildActivity(EmptyActivity.class, opened).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);
        // The album pick is started on setup, with request code 8, against the external image
        // collection.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(8, pick.requestCode);

        // Returns a content Uri as the picked image. The page must pass this exact string on to
        // the crop request.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop request targets a fixed crop page URL with request code 1003. The picked image
        // path travels as the IMAGE_PATH extra.
        assertEquals("http://h5.m.taobao.com/taopai/crop.html", crop.intent.getDataString());
        assertEquals(1, crop.intent.getIntExtra("video_cover_crop_ratio_x", 0));
        assertEquals(1, crop.intent.getIntExtra("video_cover_crop_ratio_y", 0));
        assertEquals("content://media/external/images/media/5", crop.intent.getStringExtra("IMAGE_PATH"));
        assertEquals(1003, crop.requestCode);
    }

    @Test
    public void aCancelledPickClosesThePage() {
        // Launched directly with an empty intent, skipping the plugin, so no ratio is given. The
        // album pick is still started on setup.
        EmptyActivity page = Robolectric.buildActivity(EmptyActivity.class, new Intent()).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // A cancelled pick comes back with null data, and the page must finish rather than start a
        // crop.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }
}
