/*
 * Starts the AtmTest activity under Robolectric, clicks its R.id.atm view and checks which
 * activity the click asked to start.
 */
package com.alibaba.icbu.app.seller.atm.demo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.atm.AtmMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The IM demo screen: its button opens the IM friend list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmTestTest {

    @Test
    public void theAtmButtonOpensTheFriendList() {
        AtmTest page = Robolectric.buildActivity(AtmTest.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmTest.class)).setup().get();

        page.findViewById(R.id.atm).performClick();

        // Robolectric records a start instead of performing it, so the intent is read from the
        // activity's shadow. If the click started nothing this is null and the next line fails.
        Intent sent = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AtmMain.class.getName(), sent.getComponent().getClassName());
    }
}
