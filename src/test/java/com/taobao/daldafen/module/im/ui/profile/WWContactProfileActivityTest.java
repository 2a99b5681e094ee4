/*
 * Covers the two ways into WWContactProfileActivity. startAddContact must keep the page open with
 * a WWAddContactSearchFragment under FRAG_TAG_ADD_SINGLE. The intent from getContactProfileIntent,
 * used to view a contact, must finish the page during setup without adding that fragment.
 */
package com.taobao.daldafen.module.im.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The contact profile host: the add operation shows the add-contact search; the view operation hands on and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWContactProfileActivityTest {

    @Test
    public void addShowsTheSearchAndViewClosesAtOnce() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WWContactProfileActivity.startAddContact(caller, "cntaobaoself", null);
        // Robolectric only records the start, so the add intent is taken from the caller's shadow.
        Intent add = Shadows.shadowOf(caller).getNextStartedActivity();
        WWContactProfileActivity page = Robolectric.buildActivity(WWContactProfileActivity.class, add).setup().get();
        Fragment search = page.getSupportFragmentManager().findFragmentByTag(WWContactProfileActivity.FRAG_TAG_ADD_SINGLE);
        assertTrue(search instanceof WWAddContactSearchFragment);
        assertFalse(page.isFinishing());

        // Used directly rather than captured, since getContactProfileIntent returns the intent
        // instead of starting it.
        Intent view = WWContactProfileActivity.getContactProfileIntent(caller, "cntaobaoself", "cntaobaobuyer", null);
        WWContactProfileActivity shown = Robolectric.buildActivity(WWContactProfileActivity.class, view).setup().get();
        // The view intent ends the page within setup and leaves nothing under the add tag.
        assertTrue(shown.isFinishing());
        assertEquals(null, shown.getSupportFragmentManager().findFragmentByTag(WWContactProfileActivity.FRAG_TAG_ADD_SINGLE));
    }
}
