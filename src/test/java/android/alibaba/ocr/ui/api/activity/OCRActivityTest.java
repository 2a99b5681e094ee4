/*
 * Calls the scanCardInfo method of the container's ocr module with an empty JSON argument and a
 * list as the callback. It then drives the started OCRActivity through pause and stop. The page
 * must get exactly one answer, only after the scanner is left: a success whose result field is the
 * string "false".
 */
package android.alibaba.ocr.ui.api.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.init.ContainerModules;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The bank-card scanner, opened through the container's "ocr" module as a page's scanCardInfo call opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OCRActivityTest {

    @Test
    public void leavingTheScannerAnswersThePageThatNoCardWasRead() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result> answers = new ArrayList<>();
        // onMethodCall returns true when the module takes the method, and the scanner is started
        // from the calling page.
        assertTrue(ContainerModules.getModules("ocr").onMethodCall(page, "scanCardInfo", new JSONObject(), answers::add));
        Intent intent = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(OCRActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<OCRActivity> scanner = Robolectric.buildActivity(OCRActivity.class, intent).setup();
        // Nothing is answered while the scanner is still up.
        assertTrue(answers.isEmpty());
        // Pause and stop stand for leaving the scanner; that finishes it and sends the single
        // reply.
        scanner.pause().stop();
        assertTrue(scanner.get().isFinishing());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).isSuccess());
        // A success carrying result "false" means the call itself worked but no card was read.
        assertEquals("false", answers.get(0).getResultJSONObject().getString("result"));
    }
}
