/*
 * Starts the tribe builder through WWBuildTribeActivity.startCreateTribe from a plain caller
 * activity and builds the page from the intent that call records. One test checks the opening
 * state when an account id is given; the other checks that a null account id makes the page finish
 * without adding the contact picker.
 */
package com.taobao.daldafen.module.im.ui.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The tribe builder, opened as the contacts' "create tribe" opens it: it starts on the contact picker with nothing chosen; without an account it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWBuildTribeActivityTest {

    /**
     * Each call builds a fresh caller, so getNextStartedActivity returns the intent from this
     * startCreateTribe call and not one left over from another test.
     */
    private static WWBuildTribeActivity open(String accountId) {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        WWBuildTribeActivity.startCreateTribe(contacts, accountId, true);
        return Robolectric.buildActivity(WWBuildTribeActivity.class, Shadows.shadowOf(contacts).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startsOnTheContactPickerWithNothingChosen() {
        WWBuildTribeActivity page = open("cntaobaotribeowner");
        assertFalse(page.isFinishing());
        // Both fragments are looked up by tag: the picker must be there and the member fragment
        // must not yet be added.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("SelectWWContactFragment") instanceof SelectWWContactFragment);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("SelectMemberMainFragment"));
        // The count label is the select_x_num pattern filled with 0, and the confirm button starts
        // disabled.
        assertEquals(String.format(page.getString(R.string.select_x_num), 0),
                ((TextView) page.findViewById(R.id.text_member_num)).getText().toString());
        assertFalse(page.findViewById(R.id.text_ok).isEnabled());
    }

    @Test
    public void withoutAnAccountItCloses() {
        WWBuildTribeActivity page = open(null);
        assertTrue(page.isFinishing());
        // Checking the missing picker as well as finishing shows the page closes before it adds
        // its fragment.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("SelectWWContactFragment"));
    }
}
