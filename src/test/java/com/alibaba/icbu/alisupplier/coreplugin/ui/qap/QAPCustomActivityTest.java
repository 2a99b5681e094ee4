/*
 * Builds a page record for app 32 whose page intent names QAPCustomActivity, starts it through the
 * page stack from a bare caller and reads the started intent back. The test then builds the
 * container from that intent. It checks that no enter animation was set when the transition flag
 * is false and that the app key came through. Last it presses back on the only page and idles the
 * main looper before checking that the container finishes.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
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
 * The plug-in page container (the container class the QAP set-up names), as the page stack starts it:
 * a page asked to open without a transition slides in only when asked to, and backing out of its only page closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QAPCustomActivityTest {

    /**
     * Returns the intent the stack started for a one-page app, with the given flag copied into the
     * pending_transition argument.
     */
    private static Intent started(boolean transition) {
        QAPApp app = new QAPApp();
        app.setId("32");
        app.setAppKey("21281453");
        QAPAppPageIntent pageIntent = new QAPAppPageIntent(16);
        pageIntent.setAppId("32");
        pageIntent.setPageValue("https://plugin.example/list.html");
        // The activity class set here decides which container the stack launches, which the test's
        // first assertion checks.
        pageIntent.setActivityClass(QAPCustomActivity.class.getName());
        pageIntent.setPageParams(new JSONObject());
        // PluginCallerBuilder puts the caller's pending_transition among the page's arguments
        Bundle arguments = new Bundle();
        arguments.putBoolean("pending_transition", transition);
        pageIntent.setArgumentsBundle(arguments);
        QAPAppPage page = new QAPAppPage();
        page.setAppId("32");
        page.setName("list");
        page.setValue("https://plugin.example/list.html");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QAPStackInstance.start(caller, null, new QAPAppPageRecord(app, page, pageIntent, "token-32"));
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void opensWithoutASlideWhenAskedAndBackOutOfItsOnlyPageCloses() {
        Intent intent = started(false);
        assertEquals(QAPCustomActivity.class.getName(), intent.getComponent().getClassName());

        QAPCustomActivity container = Robolectric.buildActivity(QAPCustomActivity.class, intent).setup().get();
        // Zero means that no enter animation resource was recorded for the container.
        assertEquals(0, Shadows.shadowOf(container).getPendingTransitionEnterAnimationResourceId());
        assertEquals("21281453", container.mQAPApp.getAppKey());

        assertFalse(container.isFinishing());
        container.onBackPressed();
        // The looper is idled after the back press so that any posted close work runs before the
        // finishing check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.isFinishing());
    }
}
