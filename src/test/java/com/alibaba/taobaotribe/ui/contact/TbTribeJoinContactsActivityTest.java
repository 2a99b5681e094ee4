/*
 * Builds the linked-tribe screen from explicit extras: the user, a PAGE_LAYOUT of 1, the main
 * tribe's VIRTUAL_CCODE and VIRTUAL_NAME, and the CCODE_LIST of linked tribes. With an empty list,
 * the name appears in the title bar and the status layout shows as the empty hint. With the
 * fixture's CCODE listed and that tribe stored, the list adapter holds that one Group. Both tests
 * run inside a LocalGateway that answers no API and both require the fail layout to stay gone, so
 * neither result depends on a server answer. Teardown destroys the activity and resets the
 * fixture.
 */
package com.alibaba.taobaotribe.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.taobaotribe.TribeFixture;
import com.taobao.tao.amp.db.model.Group;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The tribes linked to a main tribe, opened from the tribe list's main-tribe row: the main tribe's name as title, the empty hint for a main tribe that links no tribe, and the linked tribe that the store holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbTribeJoinContactsActivityTest {
    /**
     * Null until a test builds the activity; close() checks this before tearing it down.
     */
    private ActivityController<TbTribeJoinContactsActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TribeFixture.reset();
    }

    @Test
    public void showsTheMainTribeNameAndTheEmptyHintForAMainTribeWithoutLinkedTribes() throws Exception {
        try (LocalGateway gw = new LocalGateway()) {
            // An empty CCODE_LIST stands for a main tribe that links no tribe.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbTribeJoinContactsActivity.class)
                    .putExtra("user_context", TribeFixture.user())
                    .putExtra("PAGE_LAYOUT", 1)
                    .putExtra("VIRTUAL_CCODE", "0_V_13001_9")
                    .putExtra("VIRTUAL_NAME", "Tea Circle")
                    .putStringArrayListExtra("CCODE_LIST", new ArrayList<String>());
            controller = Robolectric.buildActivity(TbTribeJoinContactsActivity.class, intent).setup();
            TbTribeJoinContactsActivity page = controller.get();
            // The title comes from VIRTUAL_NAME and is found by its text inside cotitle.
            assertTrue(LocalGateway.await(() -> TribeFixture.find(page.findViewById(R.id.cotitle), "Tea Circle") != null));
            // Awaited because the empty hint may appear only after setup() returns.
            assertTrue(LocalGateway.await(() -> page.findViewById(R.id.status_layout).getVisibility() == View.VISIBLE));
            // With fail_layout gone, the empty hint is shown as a normal state, not as an error.
            assertEquals(View.GONE, page.findViewById(R.id.fail_layout).getVisibility());
        }
    }

    @Test
    public void listsTheLinkedTribeThatTheStoreHolds() throws Exception {
        try (LocalGateway gw = new LocalGateway()) {
            // Stored before the activity opens, so the screen can find the tribe when it reads the
            // store.
            TribeFixture.storeTribe("Green Tea Buyers", null, null, TribeFixture.AMP_ID);
            ArrayList<String> linked = new ArrayList<>();
            // The single linked ccode is the fixture's CCODE; the name check below shows that
            // storeTribe's tribe is found under it.
            linked.add(TribeFixture.CCODE);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbTribeJoinContactsActivity.class)
                    .putExtra("user_context", TribeFixture.user())
                    .putExtra("PAGE_LAYOUT", 1)
                    .putExtra("VIRTUAL_CCODE", "0_V_13001_9")
                    .putExtra("VIRTUAL_NAME", "Tea Circle")
                    .putStringArrayListExtra("CCODE_LIST", linked);
            controller = Robolectric.buildActivity(TbTribeJoinContactsActivity.class, intent).setup();
            TbTribeJoinContactsActivity page = controller.get();
            ListView list = page.findViewById(R.id.list);
            // The count must reach exactly 1: the listed ccode gives one row, and no duplicate or
            // extra row is allowed.
            assertTrue(LocalGateway.await(() -> list.getAdapter().getCount() == 1));
            // The adapter's items are Group objects, so the name shown is the one storeTribe
            // saved.
            assertEquals("Green Tea Buyers", ((Group) list.getAdapter().getItem(0)).getName());
            // Although the gateway answers nothing, no failure shows, so the list is built from
            // the store alone.
            assertEquals(View.GONE, page.findViewById(R.id.fail_layout).getVisibility());
        }
    }
}
