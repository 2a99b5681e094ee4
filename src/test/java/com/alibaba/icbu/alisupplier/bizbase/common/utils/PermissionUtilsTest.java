/*
 * Asks for the record-audio permission on a bare activity that has never asked before. Through
 * Robolectric's record of the last permission request, it checks that the system request was made
 * with the helper's record request code.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.utils;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The runtime permission request that the voice button makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PermissionUtilsTest {

    @Test
    public void theFirstRequestShowsTheSystemDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionUtils.requestPermission(activity, Manifest.permission.RECORD_AUDIO, PermissionUtils.REQUEST_CODE_RECORD);

        // The request code has to come back unchanged so the activity's result handler can tell
        // this request apart.
        assertEquals(PermissionUtils.REQUEST_CODE_RECORD, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
