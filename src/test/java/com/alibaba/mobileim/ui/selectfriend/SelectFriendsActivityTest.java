/*
 * Opens SelectFriendsActivity with the extras a group chat's call button builds, and drives it
 * through the view tree. open sets the activity up and drains the main looper. close pauses, stops
 * and destroys it after each test; every test calls open, so controller is set by then. The tests
 * check the title, the disabled confirm and the member list, and that cancelling finishes with
 * RESULT_CANCELED. They also check that the finish broadcast closes the screen and that, without
 * the action flag, it finishes at once.
 */
package com.alibaba.mobileim.ui.selectfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The people picker as a group chat's call button opens it (pick up to ten members of the group): its title and actions, cancelling, and the close broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SelectFriendsActivityTest {

    /** The intent of VoiceChatPluginActionHandler for a group conversation. */
    private static Intent pickGroupMembers() {
        return new Intent(RuntimeEnvironment.getApplication(), SelectFriendsActivity.class)
                .putExtra("user_context", new UserContext("enaliintseller", "enaliint"))
                .putExtra("action_param_flag", "actionGetSelectedFriends")
                .putExtra("show_tribe", false)
                .putExtra("needMultiChoose", true)
                .putExtra("maxChooseNumberLimit", 10)
                .putExtra("customTitle", "Select people")
                .putExtra("tribeMemberList", true)
                .putExtra("tribeId", 5L);
    }

    private ActivityController<SelectFriendsActivity> controller;

    private SelectFriendsActivity open(Intent intent) {
        controller = Robolectric.buildActivity(SelectFriendsActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void close() {
        // Runs the rest of the lifecycle so each test's screen is destroyed before the next test
        // builds its own.
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheGroupMemberPickerAndCancelsWithoutAResult() {
        SelectFriendsActivity page = open(pickGroupMembers());
        assertFalse(page.isFinishing());
        View title = page.findViewById(R.id.cotitle);
        assertNotNull(find(title, "Select people"));
        assertFalse("nothing picked yet", find(title, page.getString(R.string.aliyw_common_confirm)).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tribe_member_listview).getVisibility());

        // The cancel label may not carry the listener itself, so click walks up to the parent that
        // does.
        click(find(title, page.getString(R.string.cancel)));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void theCloseBroadcastClosesThePicker() {
        SelectFriendsActivity page = open(pickGroupMembers());
        // sendBroadcastSync delivers to registered receivers before it returns, so the finishing
        // state can be checked at once without idling the looper.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent(SelectFriendsActivity.BROADCAST_ACTION_FINISH_ACTIVITY));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAnActionThereIsNothingToPickFor() {
        Intent intent = pickGroupMembers();
        // Only the action_param_flag extra is removed; everything else is the group-member intent.
        intent.removeExtra("action_param_flag");
        assertTrue(open(intent).isFinishing());
    }

    /** Clicks the view or, when it has no listener, the nearest parent that has one. */
    private static void click(View view) {
        // Walks from the view up through its View parents; the loop stops when a parent is not a
        // View, such as the view root, and the test then fails.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to click");
    }

    private static TextView find(View view, String text) {
        // Depth-first search returning the first TextView whose text equals the given string
        // exactly, or null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
