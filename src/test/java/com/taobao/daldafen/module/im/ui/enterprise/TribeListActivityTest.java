/*
 * Opens the tribe list as the enterprise contacts would, through TribeListActivity.start on a bare
 * host, and feeds it tribes by posting a WWTribeListController.TribeEvent of type TYPE_LOCAL on
 * MsgBus. A picked tribe is expected to close the page and post a SelectBottomBar.EndSelectEvent,
 * which the test catches by registering itself so that onEventMainThread records it. close
 * unregisters the test and takes the page through pause, stop and destroy, and answer idles the
 * main looper so each posted list has reached the page before the assertions.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.taobao.daldafen.module.im.controller.WWTribeListController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tribe list, opened from the enterprise contacts to pick one tribe: the listed tribes, the pick handed back as the selection, and no tribes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TribeListActivityTest {

    /**
     * EndSelectEvents received while the test is registered, in arrival order.
     */
    private final List<SelectBottomBar.EndSelectEvent> ended = new ArrayList<>();
    private ActivityController<TribeListActivity> controller;

    public void onEventMainThread(SelectBottomBar.EndSelectEvent event) {
        ended.add(event);
    }

    @After
    public void close() {
        MsgBus.unregister(this);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private TribeListActivity openToPickOne() {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        TribeListActivity.start(contacts, 6501L, true, false);
        // The started intent is replayed into the page, so the page reads the same extras start
        // wrote.
        controller = Robolectric.buildActivity(TribeListActivity.class, Shadows.shadowOf(contacts).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static void answer(List<YWTribe> tribes) {
        // TribeEvent is an inner class, so it needs an enclosing WWTribeListController instance; a
        // fresh one is made just to build the event.
        WWTribeListController.TribeEvent event = new WWTribeListController().new TribeEvent(WWTribeListController.TribeEvent.TYPE_LOCAL);
        event.setObj(tribes);
        MsgBus.postMsg(event);
        // The page handles the event on the main thread, so the looper is idled before the list is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedTribeIsHandedBackAsTheSelectionAndClosesTheList() throws Exception {
        TribeListActivity page = openToPickOne();
        assertEquals(page.getString(R.string.select_tribe), ((TextView) page.findViewById(R.id.title)).getText().toString());
        // An anonymous subclass overrides only the id and name getters, the two values the
        // selection JSON is expected to carry.
        YWTribe tribe = new YWTribe() {
            @Override
            public long getTribeId() {
                return 4401L;
            }

            @Override
            public String getTribeName() {
                return "lamp makers";
            }
        };
        answer(Collections.singletonList(tribe));
        RecyclerView list = page.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.layout_status).getVisibility());

        // Registering only now means the one recorded event comes from the row click.
        MsgBus.register(this);
        // A fixed layout size makes the RecyclerView create the row view holder the click needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tribe_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(1, ended.size());
        // selectData is a JSON array string; its first entry has type 3 and a contents array whose
        // first object holds tribe_id 4401 and tribe_name "lamp makers".
        JSONObject picked = new JSONArray(ended.get(0).selectData).getJSONObject(0);
        assertEquals(3, picked.getInt("type"));
        assertEquals(4401L, picked.getJSONArray("contents").getJSONObject(0).getLong("tribe_id"));
        assertEquals("lamp makers", picked.getJSONArray("contents").getJSONObject(0).getString("tribe_name"));
    }

    @Test
    public void noTribesShowsTheNoTribeStatus() {
        TribeListActivity page = openToPickOne();
        // The page receives an empty list here, and the status layout becomes visible in place of
        // rows.
        answer(new ArrayList<YWTribe>());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_status).getVisibility());
    }
}
