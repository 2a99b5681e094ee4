/*
 * Drives the dark-mode page against the process-wide DarkModeController state: the mode is forced
 * off first, the follow-system switch is clicked twice, and the stored mode and the manual list's
 * visibility are read after each click. The mode is kept in PriviVel's global store under
 * "darkmode_uimode", so the After method resets it for other tests.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dark-mode settings: the follow-system switch flips the stored mode and hides or shows the manual list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DarkModeActivityTest {

    @After
    public void backToLight() {
        DarkModeController.setMode(DarkModeController.DARK_MODE_OFF);
    }

    @Test
    public void followSystemSwitchStoresTheModeAndLeavingItPinsTheCurrentLook() {
        // The page reads the mode when it opens, so it is set off before the page is built.
        DarkModeController.setMode(DarkModeController.DARK_MODE_OFF);
        DarkModeActivity page = Robolectric.buildActivity(DarkModeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DarkModeActivity.class)).setup().get();
        View manual = page.findViewById(R.id.manual_select_group);
        CoMenuSwitchView follow = page.findViewById(R.id.follow_system_btn);
        assertEquals(View.VISIBLE, manual.getVisibility());
        assertFalse(follow.isChecked());
        // While the manual group is visible, its list offers two entries.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.mode_list_view)).getAdapter().getItemCount());

        follow.performClick();
        assertTrue(DarkModeController.isFollowSystem());
        // The default of -1 makes a missing stored value fail the check.
        assertEquals(DarkModeController.DARK_MODE_SYSTEM, PriviVel.global().getInt("darkmode_uimode", -1));
        assertEquals(View.GONE, manual.getVisibility());

        // Turning follow-system off stores OFF here, the light look the page showed before the
        // switch was turned on.
        follow.performClick();
        assertEquals(DarkModeController.DARK_MODE_OFF, DarkModeController.getMode());
        assertEquals(View.VISIBLE, manual.getVisibility());

        // Setting ON on the page makes isDarkMode report dark for that page.
        page.setMode(DarkModeController.DARK_MODE_ON);
        assertTrue(DarkModeController.isDarkMode(page));
    }
}
