/*
 * Initializes PermissionUtil with the application and asks it to check CAMERA, using a listener
 * that collects granted names and lets rationale prompts continue. The check is expected to start
 * PermissionCheckActivity from the application, and the test builds that page from the recorded
 * intent. The page must request exactly CAMERA, and nothing may reach the listener before the
 * answer arrives. The test then grants the permission, delivers the request result by hand, and
 * idles the looper. CAMERA must now be reported as granted and the page must be finishing.
 */
package com.obravex.permission.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obravex.permission.PermissionUtil;
import com.obravex.permission.PermissonResult;
import com.obravex.permission.RationaleCallBack;
import com.obravex.permission.listener.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A missing permission is asked for in the check window; the answer reaches the caller and the window closes. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {

    @Test
    public void asksForTheMissingPermissionAndReportsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> granted = new ArrayList<>();
        // Initialization comes before checkPermission because the check starts its activity from
        // the application passed in here.
        PermissionUtil.initialize(app);
        PermissionUtil.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionChecked(List<PermissonResult> yes, List<PermissonResult> no) {
                for (PermissonResult result : yes) {
                    granted.add(result.getPermissionName());
                }
            }

            @Override
            public void onShouldShowRationale(String[] permissions, RationaleCallBack callBack) {
                // Calling continueCheck keeps the flow going instead of stopping at the rationale
                // step.
                callBack.continueCheck();
            }
        }, Manifest.permission.CAMERA);
        // The window is started from the application context, so its intent is read from the
        // application's shadow rather than from an activity's.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), intent.getComponent().getClassName());

        PermissionCheckActivity page = Robolectric.buildActivity(PermissionCheckActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The listener has not run yet, because the request is still unanswered.
        assertTrue(granted.isEmpty());

        // The permission is granted on the shadow application as well, so a later check of its
        // state also finds it granted.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests by itself, so the result is delivered
        // with the page's own request code and requested names.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Manifest.permission.CAMERA), granted);
        assertTrue(page.isFinishing());
    }
}
