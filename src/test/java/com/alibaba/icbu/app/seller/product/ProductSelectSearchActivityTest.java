/*
 * Opens the chat picker's search page through FlowUtil from a plain host activity, checks that the
 * clear button follows the text, then feeds a card result in. Only the self id is passed, so the
 * page is also set up without a target id. The visibility checks run straight after each setText.
 * The final result is handed to onActivityResult directly.
 */
package com.alibaba.icbu.app.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The product search of the chat product picker, opened as the picker opens it: the clear button follows the text, and a sent card comes back through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProductSelectSearchActivityTest {

    @Test
    public void theClearButtonFollowsTheTextAndASentCardComesBack() {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        FlowUtil.launchProductSelectSearchPage(picker, new Intent().putExtra("_self_id", "s1"), ProductSelectActivity.REQUEST_CODE);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        ProductSelectSearchActivity page = Robolectric.buildActivity(ProductSelectSearchActivity.class, sent.intent).setup().get();
        EditText box = page.findViewById(R.id.toolbar_edit_text);
        View clear = page.findViewById(R.id.toolbar_view_custom);
        // The box hint is the shared search string.
        assertEquals(page.getString(R.string.search), box.getHint().toString());

        box.setText("lamp");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Emptying the box with setText, not with the clear button, also hides the button, because
        // the button follows the text itself.
        box.setText("");
        assertEquals(View.INVISIBLE, clear.getVisibility());

        // Request code 1 with RESULT_OK and a product id closes the page and forwards that id.
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("productId", "6012"));
        assertTrue(page.isFinishing());
        assertEquals("6012", Shadows.shadowOf(page).getResultIntent().getStringExtra("productId"));
    }
}
