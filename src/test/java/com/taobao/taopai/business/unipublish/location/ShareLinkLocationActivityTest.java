/*
 * Opens the location page from a plain caller with the enter-params extra, then plays out the
 * permission answers by hand. Each test follows one branch: refused, interrupted, or granted with
 * no known position, where the settings dialog's cancel button closes the page. Main-looper idles
 * run posted work before each check.
 */
package com.taobao.taopai.business.unipublish.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.CheckLocationPermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The location picker (share_link_loaction.html): asks for the location permission, closes when it is refused, and offers the settings when no position is known. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareLinkLocationActivityTest {

    /**
     * Builds a fresh caller and page on each call, so every test starts from its own pair of
     * activities.
     */
    private static ShareLinkLocationActivity open() {
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs tasks that the caller's setup posted to the main looper before the page is opened.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Attaches TaopaiParams parsed from another taopai URI under the taopai_enter_param key.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/share_link_loaction.html"))
                .setClass(publish, ShareLinkLocationActivity.class)
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html")));
        return Robolectric.buildActivity(ShareLinkLocationActivity.class, intent).setup().get();
    }

    @Test
    public void asksForTheLocationAndClosesWhenItIsRefused() {
        ShareLinkLocationActivity page = open();
        // Robolectric records the page's last requestPermissions call, so the test can read back
        // the request code and the permissions that were asked for.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(page).getLastRequestedPermission();
        assertEquals(CheckLocationPermissionUtil.REQUEST_CODE_ASK_LOCATION_PERMISSIONS, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // Feeds a denial straight into the callback, with the same code and permission array the
        // page sent.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("请先开启定位权限", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withThePermissionButNoPositionItOffersTheSettingsAndCancelCloses() {
        // Granted before the page opens, so the refusal branch is not reached.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShareLinkLocationActivity page = open();
        // Runs the work the page posted while opening, which includes showing the settings dialog
        // checked below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启系统GPS位置权限", Shadows.shadowOf(settings).getMessage().toString());
        // Showing the dialog alone leaves the page open; the cancel answer is what closes it.
        assertFalse(page.isFinishing());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the work posted by the click run before the finishing check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anInterruptedPermissionRequestClosesThePage() {
        ShareLinkLocationActivity page = open();
        // Empty arrays are what Android delivers when the permission request is interrupted, so
        // the result carries neither a grant nor a denial, and the page must still close.
        page.onRequestPermissionsResult(CheckLocationPermissionUtil.REQUEST_CODE_ASK_LOCATION_PERMISSIONS, new String[0], new int[0]);
        assertTrue(page.isFinishing());
    }
}
