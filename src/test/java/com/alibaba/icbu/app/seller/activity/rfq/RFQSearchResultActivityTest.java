/*
 * Reaches the result screen through the real keyword search. The test types a keyword into
 * RFQSearchActivity, fires the IME search action, and opens RFQSearchResultActivity with the
 * intent that screen started. It then checks the title, the labels of the category and order
 * selectors, and waits for the toast raised by the failing search.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The RFQ search results, opened as the RFQ keyword search opens them: titled with the keyword, the selectors named, a failed search says why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQSearchResultActivityTest {

    @Test
    public void titledWithTheKeywordAndAFailedSearchSaysWhy() throws Exception {
        RFQSearchActivity search = Robolectric.buildActivity(RFQSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQSearchActivity.class)).setup().get();
        EditText box = search.findViewById(R.id.toolbar_edit_text);
        box.setText("led lamp");
        // Fires the search action as the keyboard's search key would, which is how the search
        // screen is driven to start the result page.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the work posted to the main looper so the started activity is recorded before it is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Shadows.shadowOf(search).getNextStartedActivity();
        // Drops toasts raised by the search screen, so the later toast checks can only see one
        // from the result page.
        ShadowToast.reset();

        RFQSearchResultActivity page = Robolectric.buildActivity(RFQSearchResultActivity.class, intent).setup().get();
        assertEquals("led lamp", page.getSupportActionBar().getTitle().toString());
        assertEquals(page.getString(R.string.rfq_category),
                ((TextView) page.findViewById(R.id.category_selector).findViewById(R.id.text)).getText().toString());
        assertEquals(page.getString(R.string.rfq_order_by_match_title),
                ((TextView) page.findViewById(R.id.order_selector).findViewById(R.id.text)).getText().toString());
        // LocalGateway.await has to return true, meaning a toast appeared; only its presence and a
        // non-empty text are checked, not its wording.
        assertTrue(LocalGateway.await(() -> ShadowToast.getLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
