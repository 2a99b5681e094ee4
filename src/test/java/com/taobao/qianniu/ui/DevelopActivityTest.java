/*
 * Opens DevelopActivity from an explicit intent, clicks two of its buttons, and reads the message
 * of the dialog each one shows. The database button's dialog appears later, so that test polls;
 * the memory button's dialog is there right after the click. ShadowDialog is reset after each
 * test, so getLatestDialog never returns a dialog from an earlier test.
 */
package com.taobao.qianniu.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The develop screen, opened by its manifest entry: its buttons show the table counts and the memory figures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DevelopActivityTest {

    @After
    public void noDialog() {
        ShadowDialog.reset();
    }

    private static DevelopActivity open() {
        return Robolectric.buildActivity(DevelopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevelopActivity.class)).setup().get();
    }

    @Test
    public void theDbButtonShowsTheCountOfEachTable() throws Exception {
        DevelopActivity page = open();
        page.findViewById(R.id.get_db_info).performClick();
        // the counts are made on a worker thread and shown through the main looper
        Dialog shown = null;
        // Polls up to 250 times at 20 ms, about 5 seconds, draining the main looper each round,
        // and stops as soon as a dialog appears.
        for (int i = 0; i < 250 && shown == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
        }
        assertNotNull(shown);
        String message = ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
        // The message is passed as the assertion text so a failure prints it. The first table's
        // label must open the message; the others may appear anywhere.
        assertTrue(message, message.startsWith("MESSAGES column size: "));
        assertTrue(message, message.contains("MC_CATEGORY column size: "));
        assertTrue(message, message.contains("PROTOCOL column size: "));
    }

    @Test
    public void theMemoryButtonShowsTheMemoryFigures() {
        DevelopActivity page = open();
        page.findViewById(R.id.eat_memory).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        String message = ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
        // The pattern needs three lines, each ending in a number of MB and a newline. (?s) lets
        // the dots match across line breaks.
        assertTrue(message, message.matches("(?s)\u624b\u673a\u5f53\u524d\u5269\u4f59\u5185\u5b58\uff1a\\d+MB\n.*\\d+MB\n.*\\d+MB\n"));
    }
}
