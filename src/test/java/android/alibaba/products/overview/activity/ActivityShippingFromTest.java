/*
 * Runs without the consented app config and registers a BusinessTrackInterface implementation with
 * SourcingBase before opening the picker. Two places are passed in under
 * _name_shipping_country_list, with China selected. The RecyclerView is measured and laid out by
 * hand so its rows exist, and then the second row is tapped. The page finishes with RESULT_OK and
 * returns the list under the same key, with the selection moved.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.MobilePlacesInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product's "shipping from" picker: a tapped origin becomes the only one selected and goes back as the result. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShippingFromTest {

    private static MobilePlacesInfo place(String name, String fullName, boolean selected) {
        MobilePlacesInfo info = new MobilePlacesInfo();
        info.countryName = name;
        info.countryFullName = fullName;
        info.isSelected = selected;
        return info;
    }

    @Test
    public void aTappedOriginReplacesTheSelectionAndIsReturned() {
        // Set as the default tracking implementation before the activity is built, so it is in
        // place when the page starts.
        SourcingBase.getInstance().setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
        ArrayList<MobilePlacesInfo> places = new ArrayList<>();
        places.add(place("CN", "China", true));
        // US has no full name, so its row text comes from the short name.
        places.add(place("US", null, false));
        Intent intent = new Intent().putParcelableArrayListExtra("_name_shipping_country_list", places);
        ActivityShippingFrom page = Robolectric.buildActivity(ActivityShippingFrom.class, intent).setup().get();

        RecyclerView list = page.findViewById(R.id.lv_shipping_country);
        list.measure(0, 0);
        // Rows are only created once the list is measured and laid out; 1000 by 2000 pixels gives
        // room for both rows.
        list.layout(0, 0, 1000, 2000);
        assertEquals("China", ((TextView) list.getChildAt(0).findViewById(R.id.tv_shipping_country_name)).getText().toString());
        // With countryFullName null the row shows countryName, so US appears as "US" while China
        // shows its full name.
        assertEquals("US", ((TextView) list.getChildAt(1).findViewById(R.id.tv_shipping_country_name)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_shipping_country_selected)).isChecked());

        // Tapping row 1 selects US and finishes the page in the same step.
        list.getChildAt(1).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ArrayList<MobilePlacesInfo> result = shadowOf(page).getResultIntent()
                .getParcelableArrayListExtra("_name_shipping_country_list");
        // CN's flag is cleared, so exactly one of the two places is selected in the result.
        assertFalse(result.get(0).isSelected);
        assertTrue(result.get(1).isSelected);
    }
}
