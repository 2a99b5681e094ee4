/*
 * Opens the product picker with no extras and checks its search field, then its closing when
 * product groups fail to load. The keyword filter drops non-English text, the clear button appears
 * once text exists and is hidden again after clearing, and the page is then waited on until it
 * finishes by itself, leaving a non-empty toast.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The product picker of a quote, opened as the RFQ detail's "import details" choice opens it: takes English keywords only, and closes when its product groups fail to load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoteCategoryActivityTest {

    @Test
    public void takesEnglishKeywordsOnlyAndClosesWhenTheGroupsFail() throws Exception {
        RFQQuoteCategoryActivity page = Robolectric.buildActivity(RFQQuoteCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQQuoteCategoryActivity.class)).setup().get();
        EditText search = page.findViewById(R.id.rfq_quote_search_zone);

        // A non-English keyword is refused entirely, leaving the field empty.
        search.setText("灯");
        assertEquals("", search.getText().toString());
        search.setText("lamp");
        assertEquals("lamp", search.getText().toString());
        // The clear button is visible only while the field has text; after clearing it becomes
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rfq_quote_search_clean).getVisibility());
        page.findViewById(R.id.rfq_quote_search_clean).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.rfq_quote_search_clean).getVisibility());

        // The group request is asynchronous; await polls until the page is finishing and must
        // return true, which is how a failed load shows here.
        assertTrue(LocalGateway.await(page::isFinishing));
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
