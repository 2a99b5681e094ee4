/*
 * Launches SelectPictureActivity for a result from a bare host, then plays the part of the
 * quick-pick dialog by sending its local broadcast, and checks that the page finishes with the
 * chosen paths returned as URIs. The steps run in a fixed order: start writes the limit and the
 * request code into the intent, setup shows the dialog fragment under the tag picture, the
 * broadcast hands back a path list, and idling the main looper lets the page handle it.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The picture picker host, opened for a result as the select-photos protocol opens it: the quick-pick dialog's choice comes back as local URIs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SelectPictureActivityTest {

    @Test
    public void theQuickPickChoiceIsHandedBackAsLocalUris() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        // The limit goes in as the string 3 and comes out as the int extra EXTRA_MAX_NUM, so start
        // converts it.
        params.put("limit", "3");
        SelectPictureActivity.start(caller, null, "cntaobaopicker", params, 21);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        // The request code passed to start, 21, comes through unchanged on the captured launch.
        assertEquals(21, sent.requestCode);
        assertEquals(3, sent.intent.getIntExtra(SelectPictureActivity.EXTRA_MAX_NUM, 0));
        SelectPictureActivity page = Robolectric.buildActivity(SelectPictureActivity.class, sent.intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("picture") instanceof QnPhotoQuickPickDialogFragment);

        Intent picked = new Intent(SelectPictureActivity.PHOTO_QUICK_PICK_ACTION);
        ArrayList<String> paths = new ArrayList<>();
        // The space checks that the page encodes the path: the expected URI is the fixed prefix
        // followed by Uri.encode of the path, which turns each slash into %2F and the space into
        // %20.
        paths.add("/sdcard/DCIM/a b.jpg");
        picked.putStringArrayListExtra("result_list", paths);
        LocalBroadcastManager.getInstance(page).sendBroadcast(picked);
        // The broadcast is handled on the main looper, so the result exists only after it is
        // idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("success", false));
        JSONObject response = new JSONObject(result.getStringExtra("RESPONSE"));
        assertEquals("https://jdylocal?" + Uri.encode("/sdcard/DCIM/a b.jpg"), response.getJSONArray("uris").getString(0));
    }
}
