/*
 * Opens ParentSecondaryActivity and calls onDisplayFinishDialog with a message. It checks that the
 * latest dialog shows that message and that the screen finishes only after the positive button is
 * clicked.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The secondary screen base under its newer name: a finishing notice shows its message and closes the screen once confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ParentSecondaryActivityTest {

    @Test
    public void theFinishNoticeClosesTheScreenWhenConfirmed() {
        ParentSecondaryActivity page = Robolectric.buildActivity(ParentSecondaryActivity.class, new Intent()).setup().get();

        page.onDisplayFinishDialog("The offer has expired");
        // getLatestDialog returns the most recently shown dialog; the cast expects it to be an
        // androidx AlertDialog.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The offer has expired", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertFalse(page.isFinishing());

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before isFinishing is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
