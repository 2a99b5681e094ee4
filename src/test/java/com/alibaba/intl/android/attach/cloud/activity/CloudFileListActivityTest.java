/*
 * Opens the cloud file list the way a chat does. A plain activity calls the attach manager's jump
 * method, and the intent it started is captured and used to build the list activity. Mode 1 and
 * mode 0 are then compared by action-bar title and by the visibility of the bottom bar.
 */
package com.alibaba.intl.android.attach.cloud.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.attach.interfaceimpl.AttachManagerInterfaceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The cloud drive list that the attachment picker opens: picking mode is titled for selecting and shows the send bar; browsing hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CloudFileListActivityTest {

    /**
     * Returns the list activity launched with the given mode; the other arguments 3, 9 and "pdf"
     * are the same for both modes.
     */
    private static CloudFileListActivity open(int mode) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new AttachManagerInterfaceImpl().jumpToCloudFileListForResult(chat, mode, 3, 9, "pdf");
        // Robolectric doesn't launch the activity; the shadow hands back the started intent, so
        // its extras reach the list activity built on the next line.
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(CloudFileListActivity.class, intent).setup().get();
    }

    @Test
    public void pickingModeIsTitledForSelectingAndShowsTheSendBar() {
        CloudFileListActivity page = open(1);
        assertEquals(page.getString(R.string.tools_alicould_drive_select_files), page.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, page.getBottomContainer().getVisibility());

        CloudFileListActivity browse = open(0);
        assertEquals(browse.getString(R.string.tools_alicould_drive), browse.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, browse.getBottomContainer().getVisibility());
    }
}
