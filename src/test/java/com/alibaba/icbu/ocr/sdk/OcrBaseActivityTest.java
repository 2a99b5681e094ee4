/*
 * Checks OcrBaseActivity's permission flow through a subclass that only records which callback
 * fired. getPermission calls doAllow at once when everything is granted, and otherwise requests
 * every wanted permission. onRequestPermissionsResult then acts only on the matching request code,
 * and it denies as soon as one result is refused.
 */
package com.alibaba.icbu.ocr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OCR screens' permission rule: granted permissions allow at once, else one refusal denies the request. */
@RunWith(RobolectricTestRunner.class)
public class OcrBaseActivityTest {

    /**
     * The subclass overrides just the two outcome hooks, so outcome stays null until the base
     * class decides, and the last decision overwrites it.
     */
    public static class Scanner extends OcrBaseActivity {
        String outcome;

        @Override
        public void doAllow(String[] permission) {
            outcome = "allow";
        }

        @Override
        public void doDeny(String[] permission) {
            outcome = "deny";
        }
    }

    private static final String[] WANTED = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int[] MESSAGES = {0, 0};

    @Test
    public void grantedPermissionsAllowWithoutAsking() {
        // With both permissions granted, no system request is made and doAllow runs inside
        // getPermission itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WANTED);
        Scanner scanner = Robolectric.buildActivity(Scanner.class).setup().get();
        scanner.getPermission(MESSAGES, WANTED, 7);
        assertEquals("allow", scanner.outcome);
        assertNull(shadowOf(scanner).getLastRequestedPermission());
    }

    @Test
    public void aMissingPermissionAsksForAllAndOneRefusalDenies() {
        // Only CAMERA is granted, so one of the two wanted permissions is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Scanner scanner = Robolectric.buildActivity(Scanner.class).setup().get();
        scanner.getPermission(MESSAGES, WANTED, 7);
        assertNull(scanner.outcome);
        // All wanted permissions are requested, including the CAMERA permission that is already
        // granted, under the caller's code 7.
        assertArrayEquals(WANTED, shadowOf(scanner).getLastRequestedPermission().requestedPermissions);
        assertEquals(7, shadowOf(scanner).getLastRequestedPermission().requestCode);

        int granted = PackageManager.PERMISSION_GRANTED;
        // Results for another request code (8) are ignored, and so is an empty result array for
        // code 7, such as a cancelled request returns.
        scanner.onRequestPermissionsResult(8, WANTED, new int[] {granted, PackageManager.PERMISSION_DENIED});
        scanner.onRequestPermissionsResult(7, WANTED, new int[0]);
        assertNull(scanner.outcome);
        // One refusal among the results is enough for doDeny.
        scanner.onRequestPermissionsResult(7, WANTED, new int[] {granted, PackageManager.PERMISSION_DENIED});
        assertEquals("deny", scanner.outcome);
        // A later answer with every permission granted replaces the earlier deny with allow.
        scanner.onRequestPermissionsResult(7, WANTED, new int[] {granted, granted});
        assertEquals("allow", scanner.outcome);
    }
}
