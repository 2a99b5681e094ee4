/*
 * Builds the search page from a plain explicit intent. It checks that the clear button
 * toolbar_view_custom tracks whether the box has text. A search action then replaces the content
 * with a FragmentInquiryList for the trimmed words, and clear empties the box.
 */
package android.alibaba.inquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.inquiry.fragment.FragmentInquiryList;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The inquiry search, opened from the inquiry list's search bar: typing shows the clear button, and searching puts the inquiry list for the words in place of the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquirySearchTest {

    @Test
    public void searchingShowsTheInquiryListForTheWords() {
        // as FragmentInquiryList's search bar opens it
        ActivityInquirySearch page = Robolectric.buildActivity(ActivityInquirySearch.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityInquirySearch.class)).setup().get();
        // These ids come from the app's R class, not from the inquiry module's R.
        View clear = page.findViewById(R.id.toolbar_view_custom);
        assertEquals(View.INVISIBLE, clear.getVisibility());

        EditText box = page.findViewById(R.id.toolbar_edit_text);
        // Leading and trailing spaces are included so the trim can be checked: "  valve " should
        // search as "valve".
        box.setText("  valve ");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The search action is sent straight to the box; idling the looper lets the fragment
        // replacement finish before content_frame is read.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment results = page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(results instanceof FragmentInquiryList);
        // the trimmed words, over all inquiries
        assertEquals("valve", results.getArguments().getString("key_keywords"));
        // A search covers all inquiries, so the status is REC_AGGREGATED, the same as the inbox.
        assertEquals("REC_AGGREGATED", results.getArguments().getString("key_feedback_status"));

        clear.performClick();
        // Clear empties the text, and the empty box hides the button again.
        assertEquals("", box.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }
}
