/*
 * Covers the shop picker that startActivity opens for a plugin. open() calls the helper with a new
 * Plugin, the "openPlugin" name, a one-entry map and request code 7, then builds the page from the
 * intent recorded on the caller. The first test expects the shop dialog to be showing after setup
 * and the page to finish once that dialog is dismissed. The second starts an activity from the
 * page under code 7, feeds it a result, and expects the page to pass that result back and finish.
 */
package com.daldafen.workbench.business.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The shop picker that startActivity opens for a plugin: it shows the shop dialog, closes with it, and hands the plugin's result back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SelectShopActivityTest {

    private SelectShopActivity open(Activity caller) {
        Plugin plugin = new Plugin();
        SelectShopActivity.startActivity(caller, null, 3300L, plugin, "openPlugin", Collections.singletonMap("k", "v"), 7);
        // The shadow records launches made for a result together with their request code, so the
        // next line proves the helper asked for a result with code 7.
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, sent.requestCode);
        return Robolectric.buildActivity(SelectShopActivity.class, sent.intent).setup().get();
    }

    @Test
    public void showsTheShopDialogAndClosesWhenItIsDismissed() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectShopActivity page = open(caller);
        // The latest dialog is assumed to be the shop dialog, because building the page is the
        // last thing done before this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checking that the page is not finishing yet shows that the later finish comes from the
        // dismissal.
        assertFalse(page.isFinishing());
        dialog.dismiss();
        // Work that the dismissal posts to the main looper runs here, before the finishing check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void passesThePluginsResultBackAndCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectShopActivity page = open(caller);
        // the plugin that the picked shop calls is started for the same request code
        Intent pluginPage = new Intent(Intent.ACTION_VIEW);
        // Starting the activity under code 7 registers a pending request, which lets receiveResult
        // below find it and deliver the result to the page.
        page.startActivityForResult(pluginPage, 7);
        Intent data = new Intent().putExtra("ret", "ok");
        // The shadow matches the pending request by its intent and calls the page's
        // onActivityResult with code 7, RESULT_OK and this data.
        Shadows.shadowOf(page).receiveResult(pluginPage, Activity.RESULT_OK, data);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("ok", Shadows.shadowOf(page).getResultIntent().getStringExtra("ret"));
    }
}
