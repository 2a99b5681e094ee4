/*
 * Tests the quick message list, whose messages are stored in the seller preferences through
 * QuickMessageStore. Each test seeds the store, opens the page with the bare intent the reply page
 * sends, and checks a result or the store afterwards. A tap returns the chosen text with
 * RESULT_OK. Adding or editing goes through the editor as requests 1001 and 1002, whose answers
 * are fed back by hand, and pausing the page writes the list back. With twenty messages stored,
 * adding is refused.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quick message list the reply page opens: a tap hands a message back; add, modify and delete change the stored list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InquiryQuickMessageActivityTest {

    // The seller settings live in the context of the first application of the test process.
    @Before
    @After
    public void clearSettings() {
        // Clearing both before and after each test keeps messages stored by one test from reaching
        // the next; commit writes at once, so the clear is done before the test goes on.
        PreferenceManager.getInstance().getContext().getSharedPreferences("seller_preferences", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    private static void store(String... messages) {
        // Saves through the same store the page reads, so it starts from exactly these messages,
        // in this order.
        new QuickMessageStore().saveMessages(new ArrayList<>(Arrays.asList(messages)));
    }

    private static ArrayList<String> stored() {
        // Reads back what the store holds, to check what the page wrote when it paused.
        return new QuickMessageStore().loadMessages(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs setup and returns the controller, so a test can later pause the page to make it save.
     */
    private static ActivityController<InquiryQuickMessageActivity> open() {
        // InquiryReplyActivity opens the list for request 1000, with no extras.
        return Robolectric.buildActivity(InquiryQuickMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InquiryQuickMessageActivity.class)).setup();
    }

    @Test
    public void aTapHandsTheChosenMessageBack() {
        store("Thanks for your inquiry", "We ship in a week");
        InquiryQuickMessageActivity page = open().get();
        ListView list = page.findViewById(R.id.quick_message_list);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 picks the second message, which comes back under "message" while the page
        // finishes.
        list.performItemClick(null, 1, 1);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("We ship in a week", Shadows.shadowOf(page).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void anAddedMessageIsListedAndStoredWhenThePagePauses() {
        store("Thanks for your inquiry");
        ActivityController<InquiryQuickMessageActivity> controller = open();
        InquiryQuickMessageActivity page = controller.get();

        // The add button starts the editor for a result, with request code 1001.
        page.findViewById(R.id.add_new_message).performClick();
        ShadowActivity.IntentForResult input = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(InquiryQuickMsgInputActivity.class.getName(), input.intent.getComponent().getClassName());
        assertEquals(1001, input.requestCode);
        // The editor's answer is delivered as onActivityResult would receive it: index -1 marks a
        // new message, which is appended, giving two rows.
        Shadows.shadowOf(page).receiveResult(input.intent, Activity.RESULT_OK,
                new Intent().putExtra("message", "Samples are free").putExtra("index", -1));
        assertEquals(2, ((ListView) page.findViewById(R.id.quick_message_list)).getAdapter().getCount());

        // Pausing makes the page write its list, so the store now holds both messages in order.
        controller.pause();
        assertEquals(Arrays.asList("Thanks for your inquiry", "Samples are free"), stored());
    }

    @Test
    public void aLongPressModifiesOrDeletesTheMessageInItsPlace() {
        store("Thanks for your inquiry", "We ship in a week", "Samples are free");
        ActivityController<InquiryQuickMessageActivity> controller = open();
        InquiryQuickMessageActivity page = controller.get();
        ListView list = page.findViewById(R.id.quick_message_list);

        // A long press on position 1 opens a sheet; its first button starts the editor with
        // request 1002 and that position's message.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult input = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1002, input.requestCode);
        assertEquals("We ship in a week", input.intent.getStringExtra("message"));
        // Index 1 coming back from the editor replaces the second message in place rather than
        // adding one.
        Shadows.shadowOf(page).receiveResult(input.intent, Activity.RESULT_OK,
                new Intent().putExtra("message", "We ship in two weeks").putExtra("index", 1));

        // A long press on position 0 and the sheet's second button remove the first message, so
        // the three become the edited one followed by the third.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        controller.pause();
        assertEquals(Arrays.asList("We ship in two weeks", "Samples are free"), stored());
    }

    @Test
    public void withTwentyMessagesNoneCanBeAdded() {
        // Twenty copies of one text fill the store to the point where adding is refused.
        String[] full = new String[20];
        Arrays.fill(full, "Thanks");
        store(full);
        InquiryQuickMessageActivity page = open().get();

        page.findViewById(R.id.add_new_message).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fastreply_full),
                ShadowToast.getTextOfLatestToast());
        // null means no activity was started for a result, so the editor never opened.
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivityForResult());
    }
}
