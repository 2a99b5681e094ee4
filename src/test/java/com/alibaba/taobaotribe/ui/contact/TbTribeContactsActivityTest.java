/*
 * Opens the tribe list through the intent that TbYWExtraActivity.getTribeListActivity builds,
 * inside a LocalGateway that answers nothing. It then checks that the fail layout appears, the
 * title bar keeps its title and the status layout stays gone. Teardown destroys any built activity
 * and resets the fixture.
 */
package com.alibaba.taobaotribe.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.taobaotribe.TribeFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The user's tribe list, opened through the tribe start helper's list intent (TbYWExtraActivity): its title, and the error view when the server gives no list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbTribeContactsActivityTest {
    /**
     * Null until the test builds the activity, so close() skips the lifecycle calls when building
     * failed.
     */
    private ActivityController<TbTribeContactsActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TribeFixture.reset();
    }

    @Test
    public void showsTheErrorViewWhenTheServerGivesNoTribeList() throws Exception {
        try (LocalGateway gw = new LocalGateway()) {
            controller = Robolectric.buildActivity(TbTribeContactsActivity.class,
                    TbYWExtraActivity.getTribeListActivity(TribeFixture.user())).setup();
            TbTribeContactsActivity page = controller.get();
            // The null check keeps the condition from throwing while fail_layout cannot yet be
            // found.
            assertTrue(LocalGateway.await(() -> page.findViewById(R.id.fail_layout) != null
                    && page.findViewById(R.id.fail_layout).getVisibility() == View.VISIBLE));
            assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.aliyw_tb_tribe_contacts_title)));
            // status_layout, which serves as the empty hint in the linked-tribe test, stays gone
            // here, so a failed load is not shown as an empty list.
            assertEquals(View.GONE, page.findViewById(R.id.status_layout).getVisibility());
        }
    }
}
