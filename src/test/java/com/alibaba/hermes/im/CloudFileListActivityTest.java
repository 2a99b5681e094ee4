package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

/** The cloud drive's file list, opened by the chat's file card in select mode: titled for choosing files; with no files it shows its empty page and hides the send bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CloudFileListActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void theSelectLinkOpensTheListInSelectModeAndShowsNoFiles() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        android.alibaba.hermes.AliSourcingHermesRouteImpl.jumpToPageAliCloudDriveSelectMode(from, "seller01", "buyer01");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(CloudFileListActivity.class.getName(), intent.getComponent().getClassName());
        CloudFileListActivity page = Robolectric.buildActivity(CloudFileListActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.tools_alicould_drive_select_files), page.getSupportActionBar().getTitle().toString());
        View list = page.findViewById(R.id.id_swipe_in_cloud_file_list);
        // the route's before asks for the files; no answer here (no server) shows the empty page
        for (int i = 0; i < 200 && list.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_empty_view_in_cloud_file_list).getVisibility());
        assertEquals(View.GONE, page.getBottomContainer().getVisibility());
    }
}
