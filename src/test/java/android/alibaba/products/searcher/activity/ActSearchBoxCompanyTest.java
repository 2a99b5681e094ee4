/*
 * Drives the company product search through its editor-action handler, calling `onEditorAction`
 * directly with chosen action ids and key events. The return values show which inputs count as
 * handled. The test then waits a fixed time on the main looper, and afterwards expects an empty
 * list with the empty note showing for company "42".
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.products.R;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Searching one company's products from its minisite: the search key or Enter starts a search, other keys don't; no result shows the empty note. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchBoxCompanyTest {

    @Test
    public void searchesOnTheSearchKeyOrEnterOnly() throws Exception {
        // The company id travels under `_name_company_id_search_company_product`, the same key the
        // company product finder tests use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSearchBoxCompany.class)
                .putExtra("_name_company_id_search_company_product", "42");
        ActSearchBoxCompany page = Robolectric.buildActivity(ActSearchBoxCompany.class, intent).setup().get();
        EditText box = page.findViewById(R.id.id_search_box_company_edit);
        // Text is set first, so each editor action below has a keyword to search with.
        box.setText("pipe");

        // IME_ACTION_DONE with no key event returns false, meaning the action is left unhandled
        // and no search starts.
        assertFalse(page.onEditorAction(box, EditorInfo.IME_ACTION_DONE, null));
        // An Enter key-down event is handled even when the action id is UNSPECIFIED, so a hardware
        // Enter also starts a search.
        assertTrue(page.onEditorAction(box, EditorInfo.IME_ACTION_UNSPECIFIED,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // The search action with no key event is handled and starts a search.
        assertTrue(page.onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null));
        // Always waits the full 50 rounds of 20 ms, about 1 second. An empty list looks the same
        // before and after the search, so there is nothing to stop on early.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Zero adapter rows together with a VISIBLE empty view is the "no result" state.
        assertEquals(0, ((ListView) page.findViewById(R.id.id_search_box_company_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_search_box_company_empty).getVisibility());
    }
}
