/*
 * Checks the selected-items page by filling the static SelectedActivity.staffEntityList before
 * launch and reading back the count and the rows it shows. The test registers itself on MsgBus so
 * that onEventMainThread collects each DeleteSelectEvent the page posts. clear unregisters the
 * test and empties both static lists, because they outlive the activity and would otherwise carry
 * a staff member into the next test. Deleting the only row is expected both to empty the adapter
 * and to swap the content for the status layout.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The page of what is selected: the selected staff with their count; removing the last one shows no result and tells the other screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SelectedActivityTest {

    /**
     * DeleteSelectEvents received while the test is registered, in arrival order.
     */
    private final List<SelectedActivity.DeleteSelectEvent> deleted = new ArrayList<>();

    /**
     * Receives each DeleteSelectEvent while the test is registered on MsgBus.
     */
    public void onEventMainThread(SelectedActivity.DeleteSelectEvent event) {
        deleted.add(event);
    }

    @After
    public void clear() {
        MsgBus.unregister(this);
        SelectedActivity.staffEntityList.clear();
        SelectedActivity.tribes.clear();
    }

    @Test
    public void listsTheSelectedStaffAndRemovingTheLastShowsNoResult() {
        EStaff staff = new EStaff();
        staff.setOpenAccountId(8901L);
        staff.setStaffId(9901L);
        staff.setNick("Mei");
        staff.setStatus(1);
        // The page reads the list when it is created, so the staff member must be added before the
        // page is built.
        SelectedActivity.staffEntityList.add(staff);
        MsgBus.register(this);
        SelectedActivity page = Robolectric.buildActivity(SelectedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectedActivity.class)).setup().get();

        // The count is passed as the string 1 to the format resource, the way the page fills
        // staff_text.
        assertEquals(page.getString(R.string.selected_staff, "1"), ((TextView) page.findViewById(R.id.staff_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.staff_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tribe_layout).getVisibility());
        RecyclerView list = page.findViewById(R.id.staff_list);
        // A RecyclerView creates no view holders until it is measured and laid out, so the list is
        // given a fixed 480 by 800 size before the row is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_staff).performClick();
        // Idling runs any posted event delivery and view update before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_status).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.content_layout).getVisibility());
        assertEquals(1, deleted.size());
        // assertSame checks that the event carries the very object added to the static list, not a
        // copy.
        assertSame(staff, deleted.get(0).staff);
    }
}
