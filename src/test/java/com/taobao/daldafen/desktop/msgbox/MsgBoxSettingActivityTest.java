/*
 * Opens the settings page the way its companion start does, feeds one category into the page's
 * view model and idles the looper so the list has a row. It binds a row by hand and unchecks its
 * switch while a listener is registered on the default EventBus, then checks the one published
 * event. It then polls until the category's needNotice is true again. A freshly bound row must
 * show the switch checked.
 */
package com.taobao.daldafen.desktop.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxSubcribeEvent;
import com.taobao.daldafen.desktop.msgbox.data.TabListDTO;
import com.taobao.daldafen.desktop.msgbox.vm.MsgBoxCategoryViewModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The message box settings, opened from the message box's settings button: a switch per category; turning one off tells the other screens, and a refused change puts the switch back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MsgBoxSettingActivityTest {

    /**
     * The bus finds onEvent by name and calls it on the posting thread, so the event is recorded
     * inside setChecked.
     */
    public static class Listener {
        final List<MsgBoxSubcribeEvent> events = new ArrayList<>();

        public void onEvent(MsgBoxSubcribeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void showsASwitchPerCategoryAndTellsOfAChangedOne() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MsgBoxSettingActivity.Companion.start(caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        MsgBoxSettingActivity page = Robolectric.buildActivity(MsgBoxSettingActivity.class, intent).setup().get();

        TabListDTO.TabData trade = new TabListDTO.TabData();
        trade.name = "trade";
        trade.chineseName = "Trade";
        // needNotice true is what the bound switch is expected to show as checked.
        trade.needNotice = true;
        TabListDTO categories = new TabListDTO();
        categories.result = Collections.singletonList(trade);
        new ViewModelProvider(page).get(MsgBoxCategoryViewModel.class).getCategoryList().setValue(categories);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.findViewById(R.id.msg_setting_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // Creating and binding a holder directly gives a row view to read and toggle without
        // laying out the list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Trade", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        SwitchCompat notice = row.itemView.findViewById(R.id.category_switch);
        assertTrue(notice.isChecked());

        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            // Unchecking fires the switch's listener while this listener is registered. The
            // unregister in finally keeps the default bus free of it for later tests.
            notice.setChecked(false);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // Exactly one event is expected, with its topic taken from the category's name and
        // needNotice false from the new switch state.
        assertEquals(1, listener.events.size());
        assertEquals("trade", listener.events.get(0).getTopic());
        assertFalse(listener.events.get(0).getNeedNotice());

        // the change is sent on a worker; with no gateway here it fails, and the held list takes the
        // old state back (the worker may answer before setChecked returns, or later on the main thread)
        for (int i = 0; i < 100 && !trade.needNotice; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop above stops once trade.needNotice is true again, or after 100 rounds of 50 ms.
        assertTrue(trade.needNotice);
        // A new holder is bound so the check reads the state back from the data, not from the
        // switch that was toggled.
        RecyclerView.ViewHolder again = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(again, 0);
        assertTrue(((SwitchCompat) again.itemView.findViewById(R.id.category_switch)).isChecked());
    }
}
