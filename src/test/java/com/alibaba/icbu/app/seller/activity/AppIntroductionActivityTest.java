package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The introduction pages of the older version: with no page images of the account's kind it goes straight on to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AppIntroductionActivityTest {

    @Test
    public void withoutPageImagesItGoesOnToTheMainScreen() {
        AppIntroductionActivity page = Robolectric.buildActivity(AppIntroductionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppIntroductionActivity.class)).setup().get();

        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
