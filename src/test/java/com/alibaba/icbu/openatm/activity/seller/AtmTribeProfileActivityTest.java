/*
 * Checks the tribe profile page against a tribe put in storage through the data manager. The test
 * stores a joined tribe with id 7 and a bulletin field, starts the activity with the "_tribe"
 * extra, and reads the name, id, bulletin and message-status views. Two clicks then check what the
 * page starts next: the members row starts the members activity with the same id, and the bulletin
 * row passes the bulletin markup on.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tribe's profile, opened as a row of the tribe list opens it ("_tribe" = the stored tribe's id). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmTribeProfileActivityTest {

    @Test
    public void showsTheStoredTribeAndOpensItsMembersAndBulletin() {
        // Stores the tribe before the activity is built, since the page reads it during setup.
        AtmTribeDataManager.saveJoinedTribe(7L, "Buyers", "m1", "r1", "v1");
        HashMap<String, String> fields = new HashMap<>();
        // The bulletin holds markup so that what is shown can differ from what is forwarded: the
        // view shows "Hi all" with the tags dropped, while the later click sends "<b>Hi</b> all"
        // unchanged.
        fields.put("bulletin", "<b>Hi</b> all");
        AtmTribeDataManager.updateTribeFields(7L, fields);

        AtmTribeProfileActivity page = Robolectric.buildActivity(AtmTribeProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmTribeProfileActivity.class).putExtra("_tribe", 7L))
                .setup().get();
        assertEquals("Buyers", ((TextView) page.findViewById(IdRes.tribe_name)).getText().toString());
        assertEquals("7", ((TextView) page.findViewById(IdRes.tribe_id)).getText().toString());
        assertEquals(page.getString(StringIds.atm_tribe_bulletin) + "\nHi all",
                ((TextView) page.findViewById(IdRes.tribe_bulletin)).getText().toString());
        // For this stored tribe the page's status text must be the blocked-message string.
        assertEquals(page.getString(StringIds.atm_tribe_message_block),
                ((TextView) page.findViewById(IdRes.tribe_message_status)).getText().toString());

        page.findViewById(IdRes.tribe_members).performClick();
        // getNextStartedActivity takes started intents off in order, so the bulletin check after
        // the next click sees only that click's intent.
        Intent members = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AtmTribeMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(7L, members.getLongExtra("_tribe_id", 0));

        page.findViewById(IdRes.tribe_bulletin).performClick();
        assertEquals("<b>Hi</b> all", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("tribe_bulletin"));
    }
}
