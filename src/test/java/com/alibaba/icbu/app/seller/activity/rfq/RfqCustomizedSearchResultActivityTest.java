/*
 * Builds RfqCustomizedSearchResultActivity from a hand-made intent that carries the keyword under
 * the literal extra "keyword" and sets FLAG_ACTIVITY_CLEAR_TOP. It then checks that the keyword
 * view shows the keyword and that the title is the search_customized_rfq string.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The customized RFQ search results, opened as the keyword search opens them: the keyword heads the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RfqCustomizedSearchResultActivityTest {

    @Test
    public void showsTheSearchedKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RfqCustomizedSearchResultActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("keyword", "solar panel");
        RfqCustomizedSearchResultActivity page =
                Robolectric.buildActivity(RfqCustomizedSearchResultActivity.class, intent).setup().get();
        // Runs the work posted during setup so the keyword view is filled before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // This view id is the same one the customized list page leaves empty when no keyword is
        // given.
        assertEquals("solar panel", ((TextView) page.findViewById(R.id.id_tv_keyword_layout_rfq_customized_list))
                .getText().toString());
        assertEquals(page.getString(R.string.search_customized_rfq), page.getSupportActionBar().getTitle().toString());
    }
}
