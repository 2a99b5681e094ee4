/*
 * Covers the search box both as it shows incoming state and as it hands a search on. The shared
 * `open` helper passes a keyword and a false product flag. One test types padded text and triggers
 * the search action, then reads the intent the page started. The other test types only spaces and
 * expects no intent and no finish.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.products.R;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The search box, opened from the results page with its keyword and tab, searches the typed word on that tab; blank input searches nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchBoxTest {

    /**
     * The intent carries no component; `buildActivity` supplies the class. The keyword is "led
     * lamp" and the product-search flag is false.
     */
    private static ActSearchBox open() {
        Intent intent = new Intent().putExtra("_name_search_key", "led lamp").putExtra("_name_is_search_product", false);
        return Robolectric.buildActivity(ActSearchBox.class, intent).setup().get();
    }

    @Test
    public void showsTheKeywordOnTheSuppliersTabAndSearchesTheTypedWord() {
        ActSearchBox page = open();
        EditText box = page.findViewById(R.id.toolbar_edit_text);
        assertEquals("led lamp", box.getText().toString());
        // A false `_name_is_search_product` selects tab position 1 instead of 0.
        assertEquals(1, ((TabLayout) page.findViewById(R.id.tabs)).getSelectedTabPosition());

        box.setText("  solar panel ");
        // Calling `onEditorAction` on the EditText goes through the same listener a keyboard
        // search key would trigger.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ActSearchFinder.class.getName(), results.getComponent().getClassName());
        // The leading and trailing spaces of "  solar panel " are trimmed before the word is sent.
        assertEquals("solar panel", results.getStringExtra("_name_search_key"));
        // The default of true means this assert passes only if the extra was actually written as
        // false, so the chosen tab carries over.
        assertFalse(results.getBooleanExtra("_name_is_search_product", true));
        // FLAG_ACTIVITY_CLEAR_TOP must be among the flags, so a results page already on the stack
        // is reused rather than stacked again.
        assertTrue((results.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The box finishes itself after handing over the search.
        assertTrue(page.isFinishing());
    }

    @Test
    public void blankInputSearchesNothing() {
        ActSearchBox page = open();
        EditText box = page.findViewById(R.id.toolbar_edit_text);
        // Text made only of spaces trims to empty.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Blank input starts no activity, and the page stays open.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
