/*
 * Starts the Flutter page host from a deep link and reads back what it derived: the route path,
 * the query parameters as a serializable map extra, and the window animations it queued. The
 * second test drives the permission flow by hand: it asks for the camera, feeds a denial into
 * onRequestPermissionsResult, cancels the dialog that follows and idles the main looper before
 * checking what the listener heard.
 */
package com.alibaba.android.intl.darnassus.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.idlefish.flutterboost.containers.AliBoostFlutterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Flutter page host: it hands the Flutter container the page path and the parameters of its link, slides in and out, and answers a permission request once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DarnassusActivityTest {

    @Test
    public void handsThePagePathAndParametersToTheFlutterContainer() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DarnassusActivity.class)
                .setData(Uri.parse("enalibaba://openFlutter/orders?tab=2"));
        DarnassusActivity page = Robolectric.buildActivity(DarnassusActivity.class, link).setup().get();

        assertEquals("openFlutter/orders", page.getUrl());
        // The query is stored under "url_param" as a map of strings; tab=2 becomes the single
        // entry tab to "2", compared with a singleton map through Map equality.
        AliBoostFlutterActivity.SerializableMap params =
                (AliBoostFlutterActivity.SerializableMap) page.getIntent().getSerializableExtra("url_param");
        assertEquals(Collections.singletonMap("tab", "2"), params);
        ShadowActivity shadow = Shadows.shadowOf(page);
        // The enter animation is read after setup, the exit animation only after finish(), since
        // each is queued at a different point of the page's life.
        assertEquals(R.anim.anim_window_in, shadow.getPendingTransitionEnterAnimationResourceId());

        page.finish();
        assertEquals(R.anim.anim_window_close_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void aPermanentDenialIsReportedOnceWhenItsDialogIsClosed() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DarnassusActivity.class)
                .setData(Uri.parse("enalibaba://openFlutter/orders"));
        DarnassusActivity page = Robolectric.buildActivity(DarnassusActivity.class, link).setup().get();
        List<String> heard = new ArrayList<>();
        page.checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                heard.add("succeed");
            }

            @Override
            public void onFailed(String[] permissions) {
                heard.add("failed");
            }

            @Override
            public void onNotAskAgain(String[] permissions) {
                heard.add("notAskAgain");
            }
        }, Manifest.permission.CAMERA);

        // The result is fed in directly because Robolectric shows no system prompt; a denial here
        // leads to a dialog rather than an immediate callback.
        page.onRequestPermissionsResult(124, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Cancelling the dialog and then idling the main looper runs whatever is posted on close;
        // the singleton list shows notAskAgain came once and neither succeed nor failed came at
        // all.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("notAskAgain"), heard);
    }
}
