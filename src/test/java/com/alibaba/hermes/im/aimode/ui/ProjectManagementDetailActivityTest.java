package com.alibaba.hermes.im.aimode.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListGroup;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A project's detail, opened from the project list: it asks for the detail and tells a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProjectManagementDetailActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void asksForItsDataAndTellsAFailedLoad() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectListGroup group = new ProjectListGroup();
        group.projectId = "p1";
        group.projectName = "Chairs";
        group.projectNameSuffix = "team1";
        group.status = 1;
        ProjectManagementDetailActivity.start(from, "220001", group);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ProjectManagementDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProjectManagementDetailActivity page = Robolectric.buildActivity(ProjectManagementDetailActivity.class, intent).setup().get();
        // the request fails off the main thread (no server here); its failure comes back as a toast
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page.getString(R.string.common_failed_retry), ShadowToast.getTextOfLatestToast());
    }
}
