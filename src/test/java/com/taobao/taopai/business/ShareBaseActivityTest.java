/*
 * A Robolectric test that builds the base page directly, calls showProgress with a string
 * resource, and inspects the latest dialog through Robolectric's shadows. It checks the dialog's
 * type and message. It also checks that back sent to the dialog leaves it showing, and that
 * driving the page through pause, stop and destroy dismisses it.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

/** The base of the taopai pages: its progress dialog shows the given message, cannot be cancelled, and goes away with the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareBaseActivityTest {

    @Test
    public void showsItsProgressUntilThePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareBaseActivity.class);
        ActivityController<ShareBaseActivity> controller = Robolectric.buildActivity(ShareBaseActivity.class, intent).setup();
        ShareBaseActivity page = controller.get();

        // showProgress takes a resource id; the message is expected to be that id's string.
        page.showProgress(R.string.taopai_recorder_loading_music);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.taopai_recorder_loading_music),
                ((ShadowProgressDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString());
        // Back goes to the dialog itself, so this checks that the dialog is not cancelable, not
        // how the page handles back.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Only the page's own teardown closes the dialog here; the test makes no dismiss call.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }
}
