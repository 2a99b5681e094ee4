/*
 * Opens the translate page the way a text-selection menu does, then checks two cases. A
 * digits-only selection shows the digits unchanged in both the before and after views. An empty
 * selection closes the page with a toast.
 */
package com.alibaba.icbu.app.seller.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

/** The translate page for selected text (ACTION_PROCESS_TEXT): digits stand as they are, no text closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliTranslateTest {

    private static AliTranslate open(CharSequence text) {
        // The intent copies what ACTION_PROCESS_TEXT sends: plain-text type, with the selection in
        // EXTRA_PROCESS_TEXT.
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setClass(RuntimeEnvironment.getApplication(), AliTranslate.class)
                .setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, text);
        // setup() runs create, start and resume, so anything the page does with the text on
        // opening is done by the time it returns.
        return Robolectric.buildActivity(AliTranslate.class, intent).setup().get();
    }

    @Test
    public void digitsAreShownAsTheirOwnTranslation() {
        AliTranslate page = open("20250");

        assertEquals("20250", ((TextView) page.findViewById(R.id.before_tv_ali_translate)).getText().toString());
        // The after view shows the same "20250" as the before view.
        assertEquals("20250", ((TextView) page.findViewById(R.id.after_tv_ali_translate)).getText().toString());
        // The action bar's title comes from the rfq_detail_translate string.
        assertEquals(page.getString(R.string.rfq_detail_translate), page.getSupportActionBar().getTitle().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void noSelectedTextClosesThePage() {
        // An empty selection makes the page finish during setup() and toast "copy is null".
        AliTranslate page = open("");

        assertTrue(page.isFinishing());
        assertEquals("copy is null", ShadowToast.getTextOfLatestToast());
    }
}
