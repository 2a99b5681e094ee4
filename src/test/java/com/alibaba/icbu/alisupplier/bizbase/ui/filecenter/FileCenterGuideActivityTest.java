/*
 * Opens FileCenterGuideActivity the way callers do, through its static start with a request code,
 * then replays the recorded intent into a built activity. The bundle's KEY_OPT picks the
 * operation. Each test passes a bundle that makes that operation fail early, then reads the JSON
 * the page returns under "RESPONSE" and checks its "fail" text against the app's string resources.
 * The permission test answers the page's permission request by calling onRequestPermissionsResult
 * directly.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The file-center page that the file protocols open for a result runs the one operation its mode names and answers its failure: an unknown mode, a cache save without its file, an upload for a user without an account, or a refused permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FileCenterGuideActivityTest {

    /**
     * Starts from a plain caller with user 42, request code 5 and the given bundle. Checking the 5
     * makes a start that is not for a result fail here rather than in a later assertion.
     */
    private static FileCenterGuideActivity open(Bundle bundle) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FileCenterGuideActivity.start(42L, caller, null, 5, bundle, true);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(5, sent.requestCode);
        return Robolectric.buildActivity(FileCenterGuideActivity.class, sent.intent).setup().get();
    }

    /**
     * Each failure path is expected to finish with RESULT_OK, not a cancel code. The error travels
     * inside the JSON string, so parsing it also checks that the payload is well-formed JSON.
     */
    private static JSONObject answer(FileCenterGuideActivity page) throws Exception {
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        return new JSONObject(Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));
    }

    @Test
    public void anUnknownModeAnswersAnInvalidRequest() throws Exception {
        Bundle bundle = new Bundle();
        // 99 names no mode the page handles, so it falls through to the invalid-request answer
        // with error "-1".
        bundle.putInt(FileCenterGuideActivity.KEY_OPT, 99);
        FileCenterGuideActivity page = open(bundle);

        JSONObject answer = answer(page);
        assertEquals("-1", answer.getString("error"));
        assertEquals(page.getString(R.string.invalid_request), answer.getString("fail"));
    }

    @Test
    public void aCacheSaveWithoutItsFileIsRefused() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt(FileCenterGuideActivity.KEY_OPT, FileCenterOpt.OPT_TYPE_SAVE_FILE_TO_CACHE);
        // Only a postfix is given and no file, so the save is refused with a toast and the same
        // text in "fail".
        bundle.putString("postfix", "pdf");
        FileCenterGuideActivity page = open(bundle);

        assertEquals(page.getString(R.string.download_error_param_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(page.getString(R.string.download_error_param_is_null), answer(page).getString("fail"));
    }

    @Test
    public void anUploadToStorageForAUserWithoutAnAccountAnswersAnInvalidRequest() throws Exception {
        Bundle bundle = new Bundle();
        // The upload runs for user 42 from open, who has no account here, so it is answered as an
        // invalid request.
        bundle.putInt(FileCenterGuideActivity.KEY_OPT, FileCenterOpt.OPT_TYPE_UPLOAD_FILE_TO_OOS);
        FileCenterGuideActivity page = open(bundle);

        assertEquals(page.getString(R.string.invalid_request), answer(page).getString("fail"));
    }

    @Test
    public void aPickFromTheAlbumWhoseStoragePermissionIsDeniedAnswersCanceled() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt(FileCenterGuideActivity.KEY_OPT, FileCenterOpt.OPT_TYPE_SELECT);
        bundle.putString("actions", "1");
        // With storage marked mounted, the album pick gets as far as asking for
        // READ_EXTERNAL_STORAGE, which the shadow records.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileCenterGuideActivity page = open(bundle);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, Shadows.shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 1 with a denied result is fed back to the page; the denial ends the pick as
        // canceled with code "QAP_CANCELED".
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        JSONObject answer = answer(page);
        assertEquals("QAP_CANCELED", answer.getString("code"));
        assertEquals(page.getString(R.string.operator_canceled), answer.getString("fail"));
    }
}
