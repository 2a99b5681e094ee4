/*
 * Opens the older picker from an intent carrying the chat's ids, taps its search area and follows
 * the search request that tap starts. The started intent is checked for its target, its request
 * code and the copied ids. Robolectric's receiveResult then delivers an OK result against that
 * same intent, so the page's result handling runs as it would on a device. The picker is expected
 * to finish and forward the product id.
 */
package com.alibaba.icbu.app.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The older chat product picker, opened from the intent its own code reads (the chat's ids): its search gets those ids, and a card picked further on comes back through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityProductSelectTest {

    @Test
    public void itsSearchGetsTheChatIdsAndAPickedCardComesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductSelect.class)
                .putExtra("_self_id", "s1").putExtra("_target_id", "t1");
        ActivityProductSelect page = Robolectric.buildActivity(ActivityProductSelect.class, intent).setup().get();
        assertEquals(page.getString(R.string.productselect_list_title), page.getSupportActionBar().getTitle().toString());

        // performClick runs the click handler directly; nothing is drawn or laid out.
        page.findViewById(R.id.id_product_select_search_area).performClick();
        ShadowActivity.IntentForResult search = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ProductSelectSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search has to be started with the picker's REQUEST_CODE. receiveResult below finds
        // the code by matching this intent.
        assertEquals(ActivityProductSelect.REQUEST_CODE, search.requestCode);
        assertEquals("s1", search.intent.getStringExtra("_self_id"));
        assertEquals("t1", search.intent.getStringExtra("_target_id"));

        // receiveResult only accepts an intent the page actually started for a result, which is
        // why the search intent from above is reused.
        Shadows.shadowOf(page).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("productId", "6012"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("6012", Shadows.shadowOf(page).getResultIntent().getStringExtra("productId"));
    }
}
