/*
 * Checks that FloatUrgentController.onClose starts UrgentGuideActivity only while the
 * "urgent_guide" preference is false, reading each start through AppContextStarts.nextActivity. It
 * then builds the guide from the captured intent, expects portrait orientation, and expects its
 * negative button to finish it.
 */
package com.daldafen.mc.bussiness.urgentmessage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.mc.bussiness.urgentmessage.controller.FloatUrgentController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The urgent-message guide, opened by the floating card's first close only; its button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class UrgentGuideActivityTest {

    @Test
    public void theFirstCloseOfTheCardShowsTheGuideOnce() {
        // Resetting the flag makes this close count as the first one, whatever earlier tests in
        // the same process did.
        PriviVel.global().putBoolean("urgent_guide", false);
        FloatUrgentController.getInstance().onClose();
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(UrgentGuideActivity.class.getName(), intent.getComponent().getClassName());
        // A null from nextActivity means the second close must start no activity at all.
        FloatUrgentController.getInstance().onClose();
        assertNull(AppContextStarts.nextActivity());

        UrgentGuideActivity guide = Robolectric.buildActivity(UrgentGuideActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, guide.getRequestedOrientation());
        guide.findViewById(R.id.alert_negativebutton).performClick();
        assertTrue(guide.isFinishing());
    }
}
