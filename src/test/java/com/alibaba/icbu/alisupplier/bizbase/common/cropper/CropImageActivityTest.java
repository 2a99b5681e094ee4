/*
 * Opens the crop screen with serialized crop parameters in its extras, lets the main looper settle
 * and gives the window focus. It then finds buttons by their text and clicks them. OK must finish
 * with RESULT_OK and a RESPONSE string whose success.res is itself a JSON string holding the path
 * of a square saved image. Cancel, and opening with no picture, must both give RESULT_CANCELED
 * with a fail object. The picture is a 400 x 300 red JPEG written to the app's cache directory.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.CropImageParams;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen with the intent the profile settings send for a new avatar (fixed 200 x 200 box). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CropImageActivityTest {

    /**
     * Builds the parameters the screen reads: clipping on, a file URL as the source and a 200 x
     * 200 box, put into the extras as a serializable under the screen's key.
     */
    private static CropImageActivity open(String path) {
        CropImageParams params = new CropImageParams();
        params.needClip = true;
        params.type = "fileurl";
        params.data = path;
        params.clipWidth = 200;
        params.clipHeight = 200;
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.taobao.daldafen.biz.protocol.ProtocolManager.ser", params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class);
        intent.putExtras(bundle);
        // setup() creates, starts and resumes the page.
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, intent).setup();
        // laid out, then the window gets focus, as on a device (the crop box is set up then)
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static String picture() throws Exception {
        // A landscape picture, so a square result has to come from the crop box and not from the
        // source's shape.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Searches the view tree depth-first for the first text view whose text equals the given
     * string. It returns null when nothing matches, so a missing button fails with a
     * NullPointerException at the click.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void okSavesTheCropAndReturnsItsPathAsTheCallersParseIt() throws Exception {
        // The source is given with the file scheme, as a file URL.
        CropImageActivity page = open("file://" + picture());
        withText(page.getWindow().getDecorView(), page.getString(R.string.common_ok)).performClick();

        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // parsed as ProfileSettingsActivity.onActivityResult parses it
        JSONObject response = new JSONObject(shadow.getResultIntent().getStringExtra("RESPONSE"));
        // The res value is a JSON string nested inside the response, so it is parsed a second time
        // to reach data.
        String path = new JSONObject(response.optJSONObject("success").optString("res")).getString("data");
        Bitmap crop = BitmapFactory.decodeFile(path);
        assertNotNull(crop);
        // Equal width and height match the fixed square box; the exact pixel size is not checked.
        assertTrue(crop.getWidth() > 0 && crop.getWidth() == crop.getHeight());
    }

    @Test
    public void cancelOrNoPictureReturnsAFailure() throws Exception {
        CropImageActivity page = open(picture());
        // cancel goes the back way (whose finish the system grants; the host here does not)
        withText(page.getWindow().getDecorView(), page.getString(R.string.cancel)).performClick();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        // A fail object with no fields, compared as an exact string.
        assertEquals("{\"fail\":{}}", Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));

        // no picture given: it closes at once with the reason
        CropImageActivity missing = open("");
        // The screen finishes itself during setup, so isFinishing is already true without any
        // click.
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(missing).getResultCode());
        JSONObject fail = new JSONObject(Shadows.shadowOf(missing).getResultIntent().getStringExtra("RESPONSE"));
        // The reason travels as fail.msg inside the same RESPONSE extra.
        assertEquals("picture not readable", fail.getJSONObject("fail").getString("msg"));
    }
}
