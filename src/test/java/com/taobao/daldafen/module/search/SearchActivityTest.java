/*
 * Starts SearchActivity through its static start helpers from a plain caller activity, captures
 * the intent the helper sent for a result, builds the page from that intent and checks which
 * fragment it attached by tag. Opening with words must attach the results fragment and fill the
 * input, and opening from a search bar must attach the home fragment with the back button gone.
 */
package com.taobao.daldafen.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.search.view.SearchHomePageFragment;
import com.taobao.daldafen.module.search.view.SearchResultNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The search page: opened with words (as the web-search row opens it) it shows their results, opened from a search bar it shows the search home without a back button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SearchActivityTest {

    /**
     * Both helpers start for a result with request code 0; the page is then built from the exact
     * intent sent, so it sees the extras the helper put in.
     */
    private static SearchActivity open(ShadowActivity caller) {
        ShadowActivity.IntentForResult sent = caller.getNextStartedActivityForResult();
        assertEquals(0, sent.requestCode);
        return Robolectric.buildActivity(SearchActivity.class, sent.intent).setup().get();
    }

    @Test
    public void wordsFromTheWebSearchRowShowTheirResults() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(chat, "web_all", "lamp");
        SearchActivity page = open(Shadows.shadowOf(chat));

        Fragment results = page.getSupportFragmentManager().findFragmentByTag("SearchResultNewFragment");
        assertTrue(results instanceof SearchResultNewFragment);
        // The words reach the results fragment under the "key" argument and are also shown in the
        // input box.
        assertEquals("lamp", results.getArguments().getString("key"));
        assertEquals("lamp", ((EditText) page.findViewById(R.id.et_search_input)).getText().toString());
        // A null lookup shows that the home fragment was not added next to the results.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("SearchHomePageFragment"));
    }

    @Test
    public void aSearchBarFromATaskOpensTheSearchHomeWithoutBack() {
        Activity task = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(task, "message", true);
        SearchActivity page = open(Shadows.shadowOf(task));

        assertTrue(page.getSupportFragmentManager().findFragmentByTag("SearchHomePageFragment") instanceof SearchHomePageFragment);
        // GONE rather than INVISIBLE, so the back button also takes no room in the bar.
        assertEquals(View.GONE, page.findViewById(R.id.btn_search_back).getVisibility());
    }
}
