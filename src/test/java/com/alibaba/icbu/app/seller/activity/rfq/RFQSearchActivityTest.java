/*
 * Drives the RFQ keyword search page under a signed-in user, since history is stored per user.
 * Each open builds a fresh page and idles the main looper; search() types into the toolbar field
 * and sends the IME search action. A real keyword starts the results page with it under "key",
 * finishes the search page and lands in history, which the next open lists under a heading row; a
 * blank keyword only shows a toast. History keeps six keywords, newest first, and a repeated
 * keyword moves to the front instead of being listed twice.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.products.searcher.adapter.AdapterSuggestion;
import android.alibaba.products.searcher.sdk.pojo.SearchItem;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.user.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The RFQ keyword search, opened as the RFQ market page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQSearchActivityTest {

    /** Search history is kept per signed-in user, as AppStart signs the saved account in. */
    @Before
    public void signIn() {
        AccountInfo account = new AccountInfo();
        account.aliId = "1001";
        account.loginId = "seller1";
        // login stores the account in the session, so keywords saved by searches are filed under
        // this user.
        UserSession.getInstance().login(RuntimeEnvironment.getApplication(), account);
    }

    @After
    public void signOut() {
        // Signing out after each test keeps one test's session from carrying into the next.
        UserSession.getInstance().logout();
    }

    private static RFQSearchActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        RFQSearchActivity page = Robolectric.buildActivity(RFQSearchActivity.class, intent).setup().get();
        // Runs any work the page posted to the main looper during setup, so the list is read after
        // it settles.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void search(RFQSearchActivity page, String text) {
        EditText box = page.findViewById(R.id.toolbar_edit_text);
        box.setText(text);
        // onEditorAction with IME_ACTION_SEARCH takes the same path as pressing search on the
        // keyboard; the idle after it runs what that posts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> shownKeywords(RFQSearchActivity page) {
        RecyclerView list = page.findViewById(R.id.recycler_view_rfq_search);
        List<String> words = new ArrayList<>();
        // The adapter's list holds the heading row as well as keyword rows, so the first entry is
        // the history heading.
        for (SearchItem item : ((AdapterSuggestion) list.getAdapter()).getArrayList()) {
            words.add(item.keyWord);
        }
        return words;
    }

    @Test
    public void searchOpensTheResultsAndIsKeptInHistory() {
        RFQSearchActivity page = open();
        assertEquals(page.getString(R.string.rfq_search),
                ((EditText) page.findViewById(R.id.toolbar_edit_text)).getHint().toString());

        search(page, "led lamp");

        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("led lamp", next.getStringExtra("key"));
        assertTrue(page.isFinishing());

        // A new page lists history: entry 0 is the heading, entry 1 the keyword just searched.
        List<String> shown = shownKeywords(open());
        assertEquals(page.getString(R.string.searchlist_history), shown.get(0));
        assertEquals("led lamp", shown.get(1));
    }

    @Test
    public void blankSearchOnlyAsksForAKeyword() {
        RFQSearchActivity page = open();

        // Whitespace-only text counts as blank, so it is neither searched nor saved.
        search(page, "   ");

        assertEquals(page.getString(R.string.rfq_search_keyword_tip), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void historyShowsTheSixLatestOnceEachNewestFirst() {
        // Eight searches, each from a fresh page, with a3 repeated last.
        for (String word : new String[] {"a1", "a2", "a3", "a4", "a5", "a6", "a7", "a3"}) {
            search(open(), word);
        }

        List<String> shown = shownKeywords(open());
        // Seven entries are the heading plus six keywords: a3 moves to the front, a7 down to a4
        // follow newest first, a2 is kept and a1, the oldest, is dropped.
        assertEquals(7, shown.size());
        assertEquals(List.of("a3", "a7", "a6", "a5", "a4", "a2"), shown.subList(1, 7));
    }
}
