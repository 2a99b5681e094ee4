/*
 * Starts scans through the MMOCRManager singleton, which returns a task id and puts it in the
 * launching intent as extra_task_id. The page built from that intent answers through the listener
 * given to startNewOCR. The second test fills every slot up to OCR_MAX_TASK_NUM and stops them all
 * in finally, because the manager is shared by every test in the run.
 */
package android.alibaba.ocr.ui.api.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.icbu.app.seller.R;
import android.alibaba.ocr.ui.api.manager.MMOCRManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The new card scanner, started through the OCR manager: "enter manually" closes it and answers the caller with code 5; the manager runs at most fifty scans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NewOCRActivityTest {

    @Test
    public void enterManuallyClosesAndAnswersTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<MMOCRManager.OCRResult> answers = new ArrayList<>();
        // The third argument collects each OCRResult the manager delivers; the fourth is not
        // needed here and stays null.
        int task = MMOCRManager.getInstance().startNewOCR(caller, new MMOCRManager.OCRRequest(), answers::add, null);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // The returned id and the intent's extra must agree; the -1 default would show the extra
        // was missing.
        assertEquals(task, intent.getIntExtra("extra_task_id", -1));

        NewOCRActivity page = Robolectric.buildActivity(NewOCRActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.ocr_scan_your_card), ((TextView) page.findViewById(R.id.ocr_title)).getText().toString());
        // Enter manually must finish the page and deliver exactly one answer, whose code is 5.
        page.findViewById(R.id.ocr_enter_manually).performClick();

        assertTrue(page.isFinishing());
        assertEquals(1, answers.size());
        assertEquals(5, answers.get(0).code);
    }

    @Test
    public void atMostFiftyScansRunAtOnceAndAStoppedOnesSlotIsReused() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MMOCRManager manager = MMOCRManager.getInstance();
        List<Integer> tasks = new ArrayList<>();
        try {
            // Starts OCR_MAX_TASK_NUM tasks, fifty per the test's name, and keeps each id so the
            // finally block can stop it.
            for (int i = 0; i < MMOCRManager.OCR_MAX_TASK_NUM; i++) {
                tasks.add(manager.startNewOCR(caller, new MMOCRManager.OCRRequest(), null, null));
            }
            try {
                // Once every slot is taken, one more start must throw a RuntimeException;
                // returning normally reaches fail.
                manager.startNewOCR(caller, new MMOCRManager.OCRRequest(), null, null);
                fail("a 51st scan was started");
            } catch (RuntimeException expected) {
                // every slot is taken
            }
            // Stopping task 7 frees its slot, and the next start must hand back that same id.
            manager.stopNewOCR(tasks.get(7), null, null);
            assertEquals(tasks.get(7), Integer.valueOf(manager.startNewOCR(caller, new MMOCRManager.OCRRequest(), null, null)));
        } finally {
            // The reused id is already in the list, so each id is stopped once and no slot stays
            // taken for later tests.
            for (int task : tasks) {
                manager.stopNewOCR(task, null, null);
            }
        }
    }
}
