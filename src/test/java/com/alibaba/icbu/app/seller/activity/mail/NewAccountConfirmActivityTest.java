/*
 * Opens the invite list with one number and checks it as two rows: that number, then a trailing
 * add-contact row. It then goes through the add-contact menu, the contact picker and its result,
 * and the send button's check. The steps build on one another: the row count after the pick
 * depends on the number passed in at launch.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.contact.ContactListActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The invite list, opened as the invite-by-phone form opens it with one number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NewAccountConfirmActivityTest {

    /**
     * Asks the adapter for a fresh row, with a null convertView and a throwaway FrameLayout
     * parent, so the text is what the adapter binds for that position, whatever the ListView has
     * laid out.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, new FrameLayout(list.getContext()));
        return ((TextView) row.findViewById(R.id.contact)).getText().toString();
    }

    @Test
    public void listsTheNumbersAddsPickedContactsOnceAndWantsOneChecked() {
        NewAccountConfirmActivity page = Robolectric.buildActivity(NewAccountConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewAccountConfirmActivity.class)
                        .putStringArrayListExtra("contact", new ArrayList<>(List.of("13812345678")))).setup().get();
        ListView list = page.findViewById(R.id.contact_list);
        ListAdapter rows = list.getAdapter();
        // One number plus the trailing add-contact row gives 2.
        assertEquals(2, rows.getCount());
        assertEquals("13812345678", row(list, 0));
        assertEquals(page.getString(R.string.mail_add_contact), row(list, 1));

        // Position 1 is the add-contact row, the last one, and clicking it opens the menu instead
        // of checking a row.
        list.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.menu).getVisibility());
        // Choosing the first menu item hides the menu and starts the contact picker for a result.
        page.findViewById(R.id.menu_item0).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.menu).getVisibility());
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ContactListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // -1 is Activity.RESULT_OK. Each entry is "name,number", and "Old,13812345678" repeats the
        // number the page already holds.
        shadowOf(page).receiveResult(pick.intent, -1, new Intent().putStringArrayListExtra("contact",
                new ArrayList<>(List.of("Lee,13912345678", "Old,13812345678"))));
        // The count goes from 2 to 3, not 4: only Lee is added, and the repeated number is
        // dropped. The new contact becomes row 0, shown as name, two spaces, number.
        assertEquals(3, rows.getCount());
        assertEquals("Lee  13912345678", row(list, 0));

        // With rows 0 and 1 clicked, the send button is expected to refuse with the choose-one
        // toast instead of sending.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        page.findViewById(R.id.mail_send_invite_btn).performClick();
        assertEquals(page.getString(R.string.mail_invite_choose_one), ShadowToast.getTextOfLatestToast());
    }
}
