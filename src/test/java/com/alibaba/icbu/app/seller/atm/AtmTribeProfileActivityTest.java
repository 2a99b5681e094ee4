/*
 * Stores tribe 9 through AtmTribeDataManager with its name, an HTML bulletin and three integer
 * fields, then opens the profile with "_tribe" set to 9. It checks the name, the id, the labelled
 * tag-free bulletin, a member line built from 12 and the receive state for messages. Clicks on the
 * members row and the bulletin must start the members list with "_tribe_id" 9 and the bulletin
 * page with the raw HTML.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tribe's profile, opened as a row of the seller tribe list opens it ("_tribe" = the stored tribe's id). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmTribeProfileActivityTest {

    @Test
    public void showsTheStoredTribeAndOpensItsMembersAndBulletin() {
        // The tribe is written before the activity is built, so the profile finds it by id when it
        // is created.
        AtmTribeDataManager.upsertJoinedTribe(9L, "Sellers", "m1", "r1", "v1");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("bulletin", "<i>Open</i> today");
        AtmTribeDataManager.updateTribeFields(9L, fields);
        // messageFlag 1 is the stored value under which the status line shows the receive string.
        AtmTribeDataManager.updateTribeInt(9L, "messageFlag", 1);
        AtmTribeDataManager.updateTribeInt(9L, "valid", 1);
        // The value 12 stored under "sequence" is the number the member count line is formatted
        // with below.
        AtmTribeDataManager.updateTribeInt(9L, "sequence", 12);

        AtmTribeProfileActivity page = Robolectric.buildActivity(AtmTribeProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmTribeProfileActivity.class).putExtra("_tribe", 9L))
                .setup().get();
        assertEquals("Sellers", ((TextView) page.findViewById(R.id.tribe_name)).getText().toString());
        assertEquals("9", ((TextView) page.findViewById(R.id.tribe_id)).getText().toString());
        // The bulletin line is the label, a newline, then the bulletin with its tags removed.
        assertEquals(page.getString(R.string.atm_tribe_bulletin) + "\nOpen today",
                ((TextView) page.findViewById(R.id.tribe_bulletin)).getText().toString());
        assertEquals(page.getString(R.string.atm_tribe_member_label, 12),
                ((TextView) page.findViewById(R.id.tribe_members_count)).getText().toString());
        assertEquals(page.getString(R.string.atm_tribe_message_receive),
                ((TextView) page.findViewById(R.id.tribe_message_status)).getText().toString());

        page.findViewById(R.id.tribe_members).performClick();
        Intent members = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AtmTribeMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(9L, members.getLongExtra("_tribe_id", 0));

        page.findViewById(R.id.tribe_bulletin).performClick();
        // The bulletin page gets the stored HTML unchanged, tags included.
        assertEquals("<i>Open</i> today", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("tribe_bulletin"));
    }
}
