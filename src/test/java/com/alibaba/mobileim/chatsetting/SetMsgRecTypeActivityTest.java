/*
 * Builds SetMsgRecTypeActivity directly with the extras ChatSettingActivity puts on its intent,
 * and msgRecType picks the starting radio button: 2 checks receive_and_remind and 1 checks
 * only_receive. Pressing back finishes the page with the current type as its result code. In the
 * third test a newly picked type is not accepted, so the dialog closes, a failure toast appears
 * and the old choice is checked again, which back then hands on.
 */
package com.alibaba.mobileim.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.conversation.YWConversationType;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message receive setting of a chat, opened as the chat settings open it: it checks the current choice, hands it back on leaving and keeps it when the server refuses a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SetMsgRecTypeActivityTest {

    /**
     * Set only by open() and used by close(), so every test must open the page before it ends.
     */
    private ActivityController<SetMsgRecTypeActivity> controller;

    @After
    public void close() {
        // Destroys the activity built in open() so the next test starts with a fresh one.
        controller.pause().stop().destroy();
    }

    /**
     * The extra keys match those ChatSettingActivityTest reads from the intent it starts, and
     * msgRecType is the type currently in force.
     */
    private SetMsgRecTypeActivity open(int msgRecType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetMsgRecTypeActivity.class)
                .putExtra("user_context", new UserContext("enaliintseller", "enaliint"))
                .putExtra("conversationType", YWConversationType.P2P.getValue())
                .putExtra("conversationId", "enaliintbuyer")
                .putExtra("msgRecType", msgRecType);
        controller = Robolectric.buildActivity(SetMsgRecTypeActivity.class, intent).setup();
        SetMsgRecTypeActivity page = controller.get();
        // Idling runs work posted during setup, so the radio group shows the starting choice
        // before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void checksReceiveAndRemindAndHandsItBackOnBack() {
        SetMsgRecTypeActivity page = open(2);
        assertTrue(shows(page.findViewById(R.id.cotitle), page.getString(R.string.msg_receive_setting)));
        assertEquals(R.id.receive_and_remind, ((RadioGroup) page.findViewById(R.id.msg_rec_type_radio_group)).getCheckedRadioButtonId());

        // Back with no change hands the starting type, 2, back as the result code.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(2, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void checksOnlyReceiveForAChatSetToReceiveOnly() {
        SetMsgRecTypeActivity page = open(1);
        assertEquals(R.id.only_receive, ((RadioGroup) page.findViewById(R.id.msg_rec_type_radio_group)).getCheckedRadioButtonId());
        page.onBackPressed();
        // The result code is the type itself, so 1 here, matching the only_receive button checked
        // above.
        assertEquals(1, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void aChoiceTheServerDoesNotTakePutsBackTheOldOneAndSaysSo() {
        SetMsgRecTypeActivity page = open(2);
        RadioGroup choices = page.findViewById(R.id.msg_rec_type_radio_group);
        // Checking a button through the RadioGroup fires its change listener, which is what tries
        // the new type, and idling runs the posted outcome.
        choices.check(R.id.only_receive);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog, shown while the change was tried, must be closed again once the
        // attempt ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(page.getString(R.string.modify_msg_rec_fail), ShadowToast.getTextOfLatestToast());
        // The group is reset to receive_and_remind, so back hands back 2 and not the refused 1.
        assertEquals(R.id.receive_and_remind, choices.getCheckedRadioButtonId());
        page.onBackPressed();
        assertEquals(2, Shadows.shadowOf(page).getResultCode());
    }

    /**
     * Depth-first search for a TextView whose text equals the given string anywhere under view; it
     * returns true at the first match and false once the tree is exhausted.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
