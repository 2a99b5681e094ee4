/*
 * Opens AboutActivity and checks that the version text starts with the app_version string and a
 * space, and contains " build " followed by muppBuildId. It then taps the license row and checks
 * that it starts the hybrid web page with a HybridRequest that carries the terms URL and the
 * license title.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The about page, opened as the settings page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndTheLicenseOpensTheTerms() {
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();

        String version = ((TextView) page.findViewById(R.id.version_text)).getText().toString();
        // The version text is passed as the failure message, so a failing run shows what the page
        // actually displayed.
        assertTrue(version, version.startsWith(page.getString(R.string.app_version) + " "));
        assertTrue(version, version.contains(" build " + page.getString(R.string.muppBuildId)));
        TextView license = page.findViewById(R.id.license);
        assertEquals(page.getString(R.string.app_license), license.getText().toString());

        license.performClick();

        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        // The web page class is compared by its full name as a string.
        assertEquals("android.alibaba.support.hybird.CommonHybridActivity", web.getComponent().getClassName());
        // The request is read under the literal extra "_extra_hybrid_request", and its mUrl and
        // mTitle are compared directly.
        HybridRequest request = web.getParcelableExtra("_extra_hybrid_request");
        assertEquals("http://mobile-eris.alibaba.com/terms.htm", request.mUrl);
        assertEquals(page.getString(R.string.app_license), request.mTitle);
    }
}
