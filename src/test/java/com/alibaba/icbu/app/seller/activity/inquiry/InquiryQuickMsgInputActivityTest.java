/*
 * Tests the quick message editor that the quick message list starts. It reads an optional title,
 * message and index from the intent and falls back to the add title when none is given. On save it
 * returns the text under "message" with the given index, or -1 when none was given. Saving is
 * refused with a toast when the text is empty or longer than 300 characters; exactly 300 is
 * accepted.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The quick message editor: the message and title it is given, and save returning the message with its index, or a toast for an empty or too long one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InquiryQuickMsgInputActivityTest {

    /**
     * Points any intent at the editor, so each test sets only the extras it needs.
     */
    private static InquiryQuickMsgInputActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), InquiryQuickMsgInputActivity.class);
        return Robolectric.buildActivity(InquiryQuickMsgInputActivity.class, intent).setup().get();
    }

    @Test
    public void editsTheGivenMessageAndSaveReturnsItWithItsIndex() {
        // The extras mirror what the list sends when modifying: a title, the current text and its
        // position.
        InquiryQuickMsgInputActivity page = open(new Intent().putExtra("title", "Edit")
                .putExtra("message", "We ship in a week").putExtra("index", 2));
        EditText input = page.findViewById(R.id.reply_input_zone);
        assertEquals("Edit", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("We ship in a week", input.getText().toString());
        // The cursor is placed at the end of the given text, so typing continues after it.
        assertEquals(input.length(), input.getSelectionStart());

        input.setText("We ship in two weeks");
        page.findViewById(R.id.title_rightbtn).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        assertEquals("We ship in two weeks", result.getStringExtra("message"));
        // The index comes back unchanged, telling the list which message to replace.
        assertEquals(2, result.getIntExtra("index", 0));
    }

    @Test
    public void aNewMessageMustBeNeitherEmptyNorLongerThan300Characters() {
        Application app = RuntimeEnvironment.getApplication();
        // With no extras the page treats the text as a new message and shows the add title.
        InquiryQuickMsgInputActivity page = open(new Intent());
        assertEquals(app.getString(R.string.add_inquiry_quickreply_title),
                ((TextView) page.findViewById(R.id.title)).getText().toString());

        // Saving with empty text shows the empty toast and keeps the page open.
        page.findViewById(R.id.title_rightbtn).performClick();
        assertEquals(app.getString(R.string.quick_reply_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        EditText input = page.findViewById(R.id.reply_input_zone);
        // A String of 300 NUL characters with each replaced by 'a' gives exactly 300 letters,
        // which is still accepted.
        input.setText(new String(new char[300]).replace('\0', 'a'));
        page.findViewById(R.id.title_rightbtn).performClick();
        assertTrue(page.isFinishing());
        // With no index given, -1 comes back, the value the list treats as a new message.
        assertEquals(-1, Shadows.shadowOf(page).getResultIntent().getIntExtra("index", 0));
    }

    @Test
    public void aMessageOfMoreThan300CharactersIsRefused() {
        // Index 1 makes this an edit; the length limit applies to edits as well.
        InquiryQuickMsgInputActivity page = open(new Intent().putExtra("index", 1));
        EditText input = page.findViewById(R.id.reply_input_zone);
        input.setText(new String(new char[301]).replace('\0', 'a'));
        // Earlier toasts are cleared, so the latest toast checked below must come from the save.
        ShadowToast.reset();

        page.findViewById(R.id.title_rightbtn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.quick_reply_limit),
                ShadowToast.getTextOfLatestToast());
        // A refused save leaves the page open, so no result is taken as final.
        assertFalse(page.isFinishing());
    }
}
