/*
 * Opens a minimal subclass of the app's activity base and asks it for the camera permission, using
 * a listener that records each callback it receives. It then delivers a cancelled permission
 * result. After the main looper runs its queued work, the listener must have heard a single
 * failure and nothing else.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.alibaba.support.base.listener.OnPermissionResultListener;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The page base's permission request: its answer reaches the listener that asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BaseAppCompatActivityTest {

    /**
     * An empty public subclass, so Robolectric can build and start the base activity as a concrete
     * page.
     */
    public static class Page extends BaseAppCompatActivity {
    }

    @Test
    public void anInterruptedPermissionRequestIsReportedAsFailed() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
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

        // the system cancels the request and answers with empty arrays
        page.onRequestPermissionsResult(124, new String[0], new int[0]);
        // Runs queued main-thread work, so a callback posted to the looper is delivered before the
        // check.
        ShadowLooper.idleMainLooper();
        // Exactly one entry: neither the success nor the never-ask-again callback may also fire
        // for the empty answer.
        assertEquals(Collections.singletonList("failed"), heard);
    }
}
