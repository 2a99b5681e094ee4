/*
 * Starts SearchDetailActivity through its static start helper from a plain caller, rebuilds it
 * from the intent sent for a result, and checks the input box, the type icon, the attached detail
 * fragment's arguments and the result the cancel button leaves. The data type "contacts" decides
 * both the hint and the icon the page shows.
 */
package com.taobao.daldafen.module.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The search detail page, opened as a result group's "check more" row opens it: the type's hint and icon, the key, the cancel answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SearchDetailActivityTest {

    @Test
    public void showsTheContactsSearchWithTheKeyAndCancelAnswersCleanUp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument is null and the bundle is the caller's own extras; only the type and
        // key are expected to show on the page.
        SearchDetailActivity.start(caller, null, "contacts", "ann", caller.getIntent().getExtras());
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        SearchDetailActivity page = Robolectric.buildActivity(SearchDetailActivity.class, sent.intent).setup().get();

        EditText box = page.findViewById(R.id.et_search_input);
        assertEquals("ann", box.getText().toString());
        // A selection start of 3 equals the length of "ann", so the cursor sits after the key.
        assertEquals(3, box.getSelectionStart());
        assertEquals(page.getString(R.string.search_edit_hint_contacts), box.getHint().toString());
        // The icon is font text, so it is compared with the text of the icon's string resource.
        assertEquals(page.getString(R.string.ic_people), ((TextView) page.findViewById(R.id.icf_search)).getText().toString());
        SearchDetailFragment detail = (SearchDetailFragment) page.getSupportFragmentManager().findFragmentByTag(SearchDetailFragment.TAG);
        assertEquals("contacts", detail.getArguments().getString("data_type"));
        assertEquals("ann", detail.getArguments().getString("key"));

        page.findViewById(R.id.btn_search_cancel).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        // The default of false means a missing clean_up extra fails the check.
        assertTrue(Shadows.shadowOf(page).getResultIntent().getBooleanExtra("clean_up", false));
    }
}
