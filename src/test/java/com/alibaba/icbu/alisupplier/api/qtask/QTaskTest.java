/*
 * Builds a task whose status, the last constructor argument, is null, and checks that the status
 * helpers treat it as neither pending nor finished and fall back to the app's other-status text.
 */
package com.alibaba.icbu.alisupplier.api.qtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A task's status helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskTest {

    @Test
    public void aTaskWithNoStatusYetIsNeitherToDoNorDone() {
        QTask task = new QTask("TRADE", "TRADE", "9001", "buyer_ann", null);

        assertFalse(task.isTodo());
        assertFalse(task.isDone());
        // The expected text is read through the app's own context, so the check follows whatever
        // that resource holds in the test's locale.
        assertEquals(AppContext.getInstance().getContext().getString(R.string.qtask_other_status), task.getStatusDesc());
    }
}
