/*
 * Builds the add-contact page from the intent its getIntent factory makes for one account, then
 * checks two ways out of it. Clicking the search view starts WWContactProfileActivity with operate
 * 2 and the account id. The settings row with id 102 starts WWBuildTribeActivity in mode 1 with
 * the account id and a true goto flag. Each started intent is read back in turn from the page's
 * shadow.
 */
package com.taobao.daldafen.module.im.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.ui.profile.WWContactProfileActivity;
import com.taobao.daldafen.module.im.ui.tribe.WWBuildTribeActivity;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The add-contact page, opened from the contact list's intent: search opens the add-contact search, the tribe row the tribe builder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWAddContactActivityTest {

    @Test
    public void searchOpensTheAddSearchAndTheTribeRowOpensTheBuilderForTheAccount() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WWAddContactActivity page = Robolectric.buildActivity(WWAddContactActivity.class,
                WWAddContactActivity.getIntent(caller, "cntaobaoadder")).setup().get();

        page.findViewById(R.id.view_search).performClick();
        Intent search = Shadows.shadowOf(page).getNextStartedActivity();
        // Only the target class name is compared, so the search opens the profile activity in a
        // mode picked by the operate extra, not a separate search screen.
        assertEquals(WWContactProfileActivity.class.getName(), search.getComponent().getClassName());
        // A default of 0 means a missing operate extra fails the check instead of passing by
        // chance.
        assertEquals(2, search.getIntExtra("operate", 0));
        assertEquals("cntaobaoadder", search.getStringExtra("key_account_id"));

        // onItemClick is called directly with a null parent and a fresh SettingsItem, so no list
        // is laid out. Only the item's id 102 and position 1 reach the handler.
        page.onItemClick(null, new CoMenuItemListView.SettingsItem().setId(102), 1);
        Intent tribe = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WWBuildTribeActivity.class.getName(), tribe.getComponent().getClassName());
        // The -1 default makes a missing mode extra fail rather than read as a valid value.
        assertEquals(1, tribe.getIntExtra("mode", -1));
        assertEquals("cntaobaoadder", tribe.getStringExtra("account_id"));
        assertTrue(tribe.getBooleanExtra("goto", false));
    }
}
