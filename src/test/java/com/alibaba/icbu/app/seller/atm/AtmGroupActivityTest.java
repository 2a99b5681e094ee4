/*
 * Builds the group page through setup and checks that its pinned-header list and its add-contact
 * button are present and that getPageInfo reports the page name "atmgroup".
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.activity.ui.PinnedHeaderExpandListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The IM group page: its list layout under the "atmgroup" page name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmGroupActivityTest {

    @Test
    public void showsTheGroupListUnderItsPageName() {
        AtmGroupActivity page = Robolectric.buildActivity(AtmGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmGroupActivity.class)).setup().get();
        // The cast makes the test fail with a ClassCastException if the view under R.id.list is
        // not a PinnedHeaderExpandListView.
        assertNotNull((PinnedHeaderExpandListView) page.findViewById(R.id.list));
        assertNotNull(page.findViewById(R.id.contact_add_btn));
        assertEquals("atmgroup", page.getPageInfo().getPageName());
    }
}
