/*
 * open passes the bulletin text in the "tribe_bulletin" extra. The test checks that HTML is shown
 * as its plain text, that back finishes the page, and that an empty bulletin shows the no-bulletin
 * placeholder.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The group bulletin, opened as the group profile opens it: the bulletin as HTML, or the placeholder; back closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmTribeBulletinActivityTest {

    private static AtmTribeBulletinActivity open(String bulletin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmTribeBulletinActivity.class);
        intent.putExtra("tribe_bulletin", bulletin);
        return Robolectric.buildActivity(AtmTribeBulletinActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheBulletinOrThePlaceholderAndBackCloses() {
        AtmTribeBulletinActivity page = open("<b>Fair</b> on Monday");
        // The tags become styling, and toString drops the spans, so "<b>Fair</b> on Monday" reads
        // back as "Fair on Monday".
        assertEquals("Fair on Monday", ((TextView) page.findViewById(R.id.tribe_bulletin)).getText().toString());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());

        // A second, separate activity, built with an empty bulletin, shows the placeholder string
        // instead.
        AtmTribeBulletinActivity empty = open("");
        assertEquals(empty.getString(R.string.atm_tribe_no_bulletin),
                ((TextView) empty.findViewById(R.id.tribe_bulletin)).getText().toString());
    }
}
