/*
 * Opens the older search page with the chat's ids and follows the keyword box. The clear button
 * shows while there is text, and clearing hides both the button and the result list. The box, the
 * clear button and the list are looked up once and then watched across the steps, since the page
 * changes their visibility in place. Finally a result from a card page is fed in and has to come
 * back out.
 */
package com.alibaba.icbu.app.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older picker's product search, opened from the intent its own code reads: the clear button and the list follow the keyword, and a sent card comes back through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityProductSelectSearchTest {

    @Test
    public void theClearButtonFollowsTheKeywordAndASentCardComesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductSelectSearch.class)
                .putExtra("_self_id", "s1").putExtra("_target_id", "t1");
        ActivityProductSelectSearch page = Robolectric.buildActivity(ActivityProductSelectSearch.class, intent).setup().get();
        EditText box = page.findViewById(R.id.toolbar_edit_text);
        View clear = page.findViewById(R.id.toolbar_view_custom);
        View list = page.findViewById(R.id.id_product_search_product_list);
        assertEquals(page.getString(R.string.search), box.getHint().toString());
        // Before any search the list is invisible rather than gone, so it still takes up its space
        // in the layout.
        assertEquals(View.INVISIBLE, list.getVisibility());

        // The clear button is expected to react to setText at once, with no looper idle in
        // between.
        box.setText("lamp");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing returns the page to where it started: an empty box, a hidden clear button and a
        // hidden list.
        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());

        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("productId", "6012"));
        assertTrue(page.isFinishing());
        assertEquals("6012", Shadows.shadowOf(page).getResultIntent().getStringExtra("productId"));
    }
}
