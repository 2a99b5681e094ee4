/*
 * Tests the project list screen opened as the archive list, with a member signed in before each
 * test and out after it. One test lets the request fail, since there is no server, and waits for
 * the retry toast. The other opens the create sheet on the screen, enters a 50-character name and
 * checks that no error tip appears.
 */
package com.alibaba.hermes.im.aimode.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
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

/** The archived project list, opened from the project list's menu: it asks for the projects and tells a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProjectManagementListActivityTest {

    /**
     * Member 220001 is signed in around each test so the screen has a signed-in user.
     */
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
        // startArchiveList only records an intent on the host; that intent is then launched by
        // hand.
        ProjectManagementListActivity.startArchiveList(from);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ProjectManagementListActivity.class.getName(), intent.getComponent().getClassName());
        ProjectManagementListActivity page = Robolectric.buildActivity(ProjectManagementListActivity.class, intent).setup().get();
        // the request fails off the main thread (no server here); its failure comes back as a toast
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Polls every 50 ms, up to 100 times, idling the main looper until the failure toast
            // appears.
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed load shows the retry toast.
        assertEquals(page.getString(R.string.common_failed_retry), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewProjectNameOfFiftyCharactersIsTaken() {
        // Built without an intent; the screen only hosts the sheet here.
        ProjectManagementListActivity page = Robolectric.buildActivity(ProjectManagementListActivity.class).setup().get();
        // The create sheet is shown with both extra arguments null.
        ProjectManagementUtil.getInstance().showCreateBottomFragment(page, null, null);
        // Idling lets the fragment transaction finish, so the sheet's view exists before
        // requireView.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View sheet = ProjectManagementUtil.getInstance().getProjectManagementBottomFragment(1).requireView();
        ((EditText) sheet.findViewById(R.id.id_bottom_dialog_edit)).setText("Sourcing plan for the spring trade show in Canton.");
        // The name "Sourcing plan for the spring trade show in Canton." is exactly 50 characters,
        // and the submit tap must accept it.
        sheet.findViewById(R.id.id_bottom_dialog_button).performClick();
        // The error tip staying GONE shows that a 50-character name is not rejected as too long.
        assertEquals(View.GONE, sheet.findViewById(R.id.id_bottom_dialog_error_tips_tv).getVisibility());
    }
}
