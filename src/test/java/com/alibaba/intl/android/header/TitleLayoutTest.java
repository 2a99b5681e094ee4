/*
 * Sets a badge on title element 0x10, rebuilds the title, turns the badge off and expects no view
 * tagged 0x11 to remain.
 */
package com.alibaba.intl.android.header;

import static org.junit.Assert.assertNull;

import android.view.ContextThemeWrapper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The title bar's badges on its elements. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TitleLayoutTest {

    @Test
    public void aBadgeCanBeTurnedOffAfterTheTitleIsAssembledAgain() {
        TitleLayout title = new TitleLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_AppCompat_Light_NoActionBar));
        title.setHint(0x10, true, "3");
        title.assembleTitle();
        // Turning the badge off after assembleTitle checks the views as rebuilt, not only those
        // present at the first setHint.
        title.setHint(0x10, false, null);
        assertNull(title.findViewWithTag(0x11));
    }
}
