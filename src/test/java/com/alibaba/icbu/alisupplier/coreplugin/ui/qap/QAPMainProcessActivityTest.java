/*
 * Builds a page record for app 31 whose page intent names QAPMainProcessActivity, starts it
 * through the page stack from a bare caller, and builds the container from the intent that was
 * started. It then checks that the container holds the app's key and that the fragment in
 * lyt_ge_container is a QAPContainerFragment. It also checks that the fragment's qapAppPageRecord
 * argument carries the same page url, so the record passes from the stack to the hosted fragment.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The plug-in page container of the main process, as the page stack starts it for a plug-in that runs
 * there (PluginCallerBuilder names it in the page intent): it hosts the plug-in's page and keeps the plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QAPMainProcessActivityTest {

    @Test
    public void hostsThePageOfThePluginItIsStartedFor() {
        QAPApp app = new QAPApp();
        app.setId("31");
        app.setAppKey("21281452");
        app.setName("Order helper");
        QAPAppPageIntent pageIntent = new QAPAppPageIntent(16);
        pageIntent.setAppId("31");
        pageIntent.setPageValue("https://plugin.example/index.html");
        // This class name makes the stack launch the main-process container, as the assertion on
        // the started intent confirms.
        pageIntent.setActivityClass(QAPMainProcessActivity.class.getName());
        pageIntent.setPageParams(new JSONObject());
        QAPAppPage page = new QAPAppPage();
        page.setAppId("31");
        page.setName("index");
        page.setValue("https://plugin.example/index.html");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QAPStackInstance.start(caller, null, new QAPAppPageRecord(app, page, pageIntent, "token-31"));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(QAPMainProcessActivity.class.getName(), started.getComponent().getClassName());

        QAPMainProcessActivity container = Robolectric.buildActivity(QAPMainProcessActivity.class, started).setup().get();

        assertEquals("21281452", container.mQAPApp.getAppKey());
        // The hosted page is looked up by the lyt_ge_container id, so it must be the fragment
        // placed in that container.
        Fragment hosted = container.getSupportFragmentManager().findFragmentById(R.id.lyt_ge_container);
        assertTrue(hosted instanceof QAPContainerFragment);
        // The record is read back from the fragment's arguments under the qapAppPageRecord key,
        // and its page value must match the url given to the stack.
        QAPAppPageRecord record = hosted.getArguments().getParcelable("qapAppPageRecord");
        assertEquals("https://plugin.example/index.html", record.getQAPAppPage().getValue());
    }
}
