/*
 * Builds a ContactsInfo for one login id with a note name and a description, and passes it under
 * INTENT_RECEIVE_CONTACT_MODEL. It checks the notes screen's title and that its two edit boxes are
 * filled from that contact. Because the contact goes into the intent as an extra, ContactsInfo has
 * to be Serializable or Parcelable.
 */
package android.alibaba.hermes.im.ui.notesinformation;

import static org.junit.Assert.assertEquals;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A contact's notes, opened with the contact as the business card's "notes" opens them: name and description filled in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotesInformationActivityTest {

    @Test
    public void showsTheContactsNoteNameAndDescription() {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsInfo contact = new ContactsInfo("buyer01");
        // Both values are set on the contact's base info, and the screen fills its boxes from
        // there.
        contact.getContactsBaseInfo().setNoteName("Mr. Lee");
        contact.getContactsBaseInfo().setDescription("buys valves");
        Intent intent = new Intent(card, NotesInformationActivity.class).putExtra(NotesInformationActivity.INTENT_RECEIVE_CONTACT_MODEL, contact);
        NotesInformationActivity page = Robolectric.buildActivity(NotesInformationActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.profile_notes_information_title), page.getSupportActionBar().getTitle().toString());
        // The note name goes into the name box and the description into the description box; they
        // are not joined into one field.
        assertEquals("Mr. Lee", ((EditText) page.findViewById(R.id.activity_notes_information_note_name_et)).getText().toString());
        assertEquals("buys valves", ((EditText) page.findViewById(R.id.activity_notes_information_note_desc_info_et)).getText().toString());
    }
}
