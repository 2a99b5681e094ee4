/*
 * Drives the archived-chats page the way the app reaches it. A route string goes through the
 * Router, the started Intent is taken back from the shadow application, and the page is built from
 * that Intent so it gets the same extras a real launch would. With nothing archived, the test
 * checks the title, the visible empty tips, and the hidden list and banner, then presses the
 * toolbar's navigation button.
 */
package com.alibaba.hermes.im.conversationlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Archived chats, opened by the route the conversation list's settings menu sends: with none archived, the empty tips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ArchiveConversationActivityTest {

    @Test
    public void withNothingArchivedShowsTheEmptyTipsAndBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric this starts nothing; the Intent is only recorded, and the next line
        // takes it back out.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://archiveConversationNew");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ArchiveConversationActivity.class.getName(), intent.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity, so the views asserted below
        // exist with their visibility already applied.
        ArchiveConversationActivity page = Robolectric.buildActivity(ArchiveConversationActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.im_cl_archive_archived_name), page.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_archive_no_tips).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.info_banner).getVisibility());

        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The toolbar builds its navigation button as an ImageButton child, so each such child is
        // clicked rather than looked up by id; any of them finishing the page satisfies the last
        // check.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());
    }
}
