/*
 * Checks the page stack's own container activity. A helper starts a page through
 * QAPStackInstance.start and captures the intent it fires. The first intent creates the container,
 * and the second is delivered to the same container through newIntent. Each page becomes a
 * QAPContainerFragment tagged with its record's token, and each Back pops one fragment until the
 * last Back finishes the activity.
 */
package com.alibaba.icbu.iwb.extension.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The plug-in page stack's own container, opened by the page stack's start for a page whose intent names it (the QAP set-up
 * names another container for the rest): each started page is stacked in it, and Back pops pages until none is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QAPActivityTest {

    /**
     * Builds an app, a page and a page intent that all share the same space and app ids, with the
     * page intent naming QAPActivity as its container. The token becomes the fragment tag that the
     * test later looks up.
     */
    private static Intent startIntent(Activity from, String pageName, String token) {
        QAPApp app = new QAPApp();
        app.setId("app1");
        app.setSpaceId("space1");
        QAPAppPage page = new QAPAppPage();
        page.setSpaceId("space1");
        page.setAppId("app1");
        page.setName(pageName);
        page.setValue("qap://" + pageName + ".js");
        QAPAppPageIntent pageIntent = new QAPAppPageIntent();
        pageIntent.setSpaceId("space1");
        pageIntent.setAppId("app1");
        pageIntent.setActivityClass(QAPActivity.class.getName());
        pageIntent.setPageParams(new JSONObject());
        QAPStackInstance.start(from, null, new QAPAppPageRecord(app, page, pageIntent, token));
        // QAPStackInstance.start launches through the given activity, so the launched intent is
        // read back from that activity's shadow.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void stacksEachStartedPageAndBackPopsThemBeforeClosing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent first = startIntent(from, "list", "tok1");
        assertEquals(QAPActivity.class.getName(), first.getComponent().getClassName());
        ActivityController<QAPActivity> controller = Robolectric.buildActivity(QAPActivity.class, first).setup();
        QAPActivity container = controller.get();
        // Fragment transactions run on the main looper, so it is drained before the fragment is
        // looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment list = container.getSupportFragmentManager().findFragmentByTag("tok1");
        assertTrue(list instanceof QAPContainerFragment);
        // The page fragment fills the activity's content view and has no container layout of its
        // own.
        assertEquals(android.R.id.content, list.getId());

        // The second page arrives through onNewIntent on the container that is already running, so
        // it is stacked in that container rather than opening a new activity.
        controller.newIntent(startIntent(from, "detail", "tok2"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("tok2") instanceof QAPContainerFragment);

        // The first Back pops only "tok2". The container stays open and "tok1" is visible again.
        container.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(container.isFinishing());
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("tok1").isVisible());

        // With one page left, Back finishes the container instead of popping.
        container.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.isFinishing());
        // The lifecycle is run to destroy so the container does not stay alive after the test.
        controller.pause().stop().destroy();
    }
}
