/*
 * One test sends a link through BaseHelper.openBrowser while Robolectric checks activity
 * resolution, so no browser takes the link. It checks that the in-app WebActivity is started with
 * the link in its "url" extra. It then builds that screen, checks its title, and calls its
 * download callback directly to see the download handed on as a view intent.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.util.BaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The in-app web page that a link opens when no browser takes it: its title, and downloads handed to the system. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WebActivityTest {

    @Test
    public void aLinkNoBrowserTakesOpensHereAndADownloadGoesToTheSystem() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With checking on, starting an intent that no installed activity resolves throws, which
        // is the case in which openBrowser turns to WebActivity.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BaseHelper.openBrowser("https://help.example/faq", from);
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("https://help.example/faq", sent.getStringExtra("url"));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, sent).setup().get();
        assertEquals(page.getString(R.string.app_name), page.getSupportActionBar().getTitle().toString());

        // Checking is turned off so the download's view intent is recorded even though nothing
        // here handles it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Only the URL matters for the assertions; the other arguments are passed as they stand.
        page.onDownloadStart("https://help.example/guide.pdf", "agent", "attachment", "application/pdf", 1024L);
        Intent download = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The intent's data is the download link parsed as a Uri.
        assertEquals(Uri.parse("https://help.example/guide.pdf"), download.getData());
    }
}
