/*
 * Opens a contact profile for a stranger with the add-friend flag set, waits for its command
 * buttons to appear, and checks the displayed name and button labels. It then adds the contact
 * while signed out, which fails with a toast. A second test shows that the page finishes when no
 * target id is given.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The contact profile, opened as the account search opens it: the contact's id as name, the add-contact button, and a failed add while signed out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmProfileActivityTest {

    @Test
    public void aStrangerGetsTheAddButtonAndAnAddWhileSignedOutFails() throws Exception {
        // "targetId" names the contact, and "isAddFriend" set to true asks for the stranger layout
        // with an add button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmProfileActivity.class)
                .putExtra("targetId", "cnalichnbuyer01").putExtra("isAddFriend", true);
        AtmProfileActivity page = Robolectric.buildActivity(AtmProfileActivity.class, intent).setup().get();
        TextView add = page.findViewById(ViewIds.command_button_0);
        // The buttons are filled in asynchronously. This polls up to 100 times at 20 ms each,
        // about 2 s at most, and idles the main looper until the first button is visible.
        for (int i = 0; i < 100 && add.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // The test expects the displayed name to be the id without its leading "cnalichn" part.
        assertEquals("buyer01", ((TextView) page.findViewById(ViewIds.people_name)).getText().toString());
        assertEquals(page.getString(StringIds.add_contact_title), add.getText().toString());
        // Only the first command button is used for a stranger, and the second is gone.
        assertEquals(View.GONE, page.findViewById(ViewIds.command_button_1).getVisibility());

        add.performClick();
        // Idling runs the posted failure callback that shows the toast.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.messenger_chatlist_addfail), ShadowToast.getTextOfLatestToast());
        // After the failure, the add button is enabled again so the user can retry.
        assertTrue(add.isEnabled());
    }

    @Test
    public void withoutATargetThePageCloses() {
        // With no "targetId" extra, the page finishes during setup.
        assertTrue(Robolectric.buildActivity(AtmProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmProfileActivity.class)).setup().get().isFinishing());
    }
}
