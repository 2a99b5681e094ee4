/*
 * Opens the chat product picker through its route from a plain host activity. It then checks the
 * empty state shown when the seller has no product groups, and checks that search still gets the
 * chat ids. The empty note is not read until it can be found, so the test waits for it before
 * checking any view. In that state both the list and the search area end up gone.
 */
package com.alibaba.icbu.app.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The chat product picker, opened through its "po_product_select" route as the chat's card panel opens it: with no groups for the seller it shows its empty note; its search gets the chat ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProductSelectActivityTest {

    @Test
    public void withoutGroupsItShowsTheEmptyNoteAndItsSearchGetsTheChatIds() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageProductSelect(chat,
                new Intent().putExtra("_self_id", "s1").putExtra("_target_id", "t1"));
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ProductSelectActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The route starts the picker for a result with request code 7004.
        assertEquals(7004, sent.requestCode);

        ProductSelectActivity page = Robolectric.buildActivity(ProductSelectActivity.class, sent.intent).setup().get();
        // Waits until the view with the note's id can be found. The test fails if await reports
        // false.
        assertTrue(LocalGateway.await(() -> page.findViewById(R.id.id_product_select_viewstub_text) != null));
        assertEquals(page.getString(R.string.productgroup_search_result),
                ((TextView) page.findViewById(R.id.id_product_select_viewstub_text)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.id_products_select_list).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_product_select_search_area).getVisibility());

        // performClick ignores visibility, so the gone search area can still be clicked here to
        // see which intent it starts.
        page.findViewById(R.id.id_product_select_search_area).performClick();
        Intent search = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ProductSelectSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("s1", search.getStringExtra("_self_id"));
        assertEquals("t1", search.getStringExtra("_target_id"));
    }
}
