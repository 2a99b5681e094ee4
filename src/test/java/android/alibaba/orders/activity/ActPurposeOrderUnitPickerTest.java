/*
 * Builds the picker with "Piece" as the current unit, then replaces its adapter's rows so the
 * positions are known. Item clicks go straight to the ListView, with no row view.
 */
package android.alibaba.orders.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.alibaba.orders.adapter.AdapterRfqUnit;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The unit picker of a purchase order: a tapped unit goes back as the result, a group header does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActPurposeOrderUnitPickerTest {

    @Test
    public void aTappedUnitIsReturnedAndAHeaderIsNot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPurposeOrderUnitPicker.class)
                .putExtra("fobPriceUnit", "Piece");
        ActPurposeOrderUnitPicker page = Robolectric.buildActivity(ActPurposeOrderUnitPicker.class, intent).setup().get();
        assertEquals(page.getString(R.string.rfq_select_unit_title), page.getSupportActionBar().getTitle().toString());
        ListView list = page.findViewById(R.id.id_list_activity_buying_request_unit_picker);
        AdapterRfqUnit units = (AdapterRfqUnit) list.getAdapter();
        // "Common" is marked as a group before the rows are set. notifyDataSetChanged lets the
        // ListView see the new rows: "Common" at 0, "Piece" at 1 and "Ton" at 2.
        units.addGroup("Common");
        units.setArrayList(new ArrayList<>(Arrays.asList("Common", "Piece", "Ton")));
        units.notifyDataSetChanged();

        // Position 0 is the "Common" header, so the page keeps running. Position 2 is "Ton", which
        // comes back with RESULT_OK under the same "fobPriceUnit" key the picker was opened with.
        list.performItemClick(null, 0, 0);
        assertFalse(page.isFinishing());
        list.performItemClick(null, 2, 2);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Ton", shadowOf(page).getResultIntent().getStringExtra("fobPriceUnit"));
    }
}
