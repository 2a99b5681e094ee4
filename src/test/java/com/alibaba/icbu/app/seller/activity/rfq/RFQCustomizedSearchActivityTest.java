/*
 * Opens the customized search screen and sends search actions to its toolbar edit text. A keyword
 * of only spaces shows the keyword tip toast and leaves the screen open. A real keyword starts the
 * result screen with that keyword and FLAG_ACTIVITY_CLEAR_TOP, then finishes this screen.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowToast;

/** The customized RFQ keyword search, opened from the customized list's search bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQCustomizedSearchActivityTest {

    private static RFQCustomizedSearchActivity open() {
        return Robolectric.buildActivity(RFQCustomizedSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQCustomizedSearchActivity.class)).setup().get();
    }

    @Test
    public void aKeywordOpensTheResultsAndABlankOneOnlyAsks() {
        RFQCustomizedSearchActivity page = open();
        EditText box = page.findViewById(R.id.toolbar_edit_text);
        // Two spaces count as blank, so a whitespace-only entry is rejected the same way an empty
        // one would be.
        box.setText("  ");
        // onEditorAction with IME_ACTION_SEARCH invokes the field's editor action listener, as the
        // keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(page.getString(R.string.rfq_search_keyword_tip), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        box.setText("solar panel");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RfqCustomizedSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The keyword is passed exactly as typed, including its inner space.
        assertEquals("solar panel", next.getStringExtra("keyword"));
        // A bit test is used because other flags may be set on the intent as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }
}
