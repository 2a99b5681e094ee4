/*
 * Robolectric tests of FullTextActivity.start, which either starts the full-text screen with the
 * text or, for a text holding a cloud drive link, shows a safety warning dialog and starts
 * nothing. In the first case the screen is built from the recorded intent and its text view is
 * read. A hand-made intent whose EXTRA_TEXT is empty must make the screen finish during create.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A chat message's full text, opened as the chat's "show all" opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FullTextActivityTest {

    @Test
    public void showsThePlainTextWithItsLineBreaks() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is false in both tests, and the text breaks its lines with a CRLF
        // pair.
        FullTextActivity.start(chat, "Price list\r\nMOQ 500", false);
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(FullTextActivity.class.getName(), intent.getComponent().getClassName());

        FullTextActivity page = Robolectric.buildActivity(FullTextActivity.class, intent).setup().get();
        TextView text = page.findViewById(R.id.id_text_activity_full_text);
        // The \r is dropped, so the CRLF pair shows as a single \n.
        assertEquals("Price list\nMOQ 500", text.getText().toString());
    }

    @Test
    public void aCloudDriveLinkShowsTheSafetyWarningInsteadAndAnEmptyTextCloses() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        FullTextActivity.start(chat, "see https://clouddisk.example/f/1", false);
        // A null here means no screen was started for this text.
        assertNull(Shadows.shadowOf(chat).getNextStartedActivity());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The warning's submit button must close the dialog.
        warning.findViewById(R.id.cl_seller_warn_safety_submit).performClick();
        assertFalse(warning.isShowing());

        Intent empty = new Intent(chat, FullTextActivity.class).putExtra(Intent.EXTRA_TEXT, "");
        // Only create runs, which is enough for the page to see the empty text and finish.
        assertTrue(Robolectric.buildActivity(FullTextActivity.class, empty).create().get().isFinishing());
    }
}
