/*
 * Opens the contact picker the way the contact-pick protocol does. ModuleContactPick.process is
 * given a UriMetaData holding the caller activity and a qap uri whose biz JSON asks for multiple
 * picks. The page is then built from the intent that process starts for a result. The first test
 * sends with nothing picked and expects an empty contacts array. The second hands one contact to
 * clickItem directly and expects it in the bottom bar and in the JSON answer under RESPONSE.
 */
package com.taobao.daldafen.ui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ModuleContactPick;
import com.taobao.daldafen.controller.protocol.AddressBookPickController.SimpleAddressBookItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The contact picker, opened for a result by the contact-pick protocol processor: shows the address book list, a picked contact shows in the bottom bar, and send answers the picked contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AddressBookMultiPickerActivityTest {

    private static AddressBookMultiPickerActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UriMetaData meta = new UriMetaData();
        meta.activity = caller;
        // The biz value is URI-encoded JSON with multiple set to the string "true". The isMultiple
        // assertion below shows it reaches the intent as a boolean true.
        meta.uri = Uri.parse("qap://protocol?apiName=contactPick&biz=" + Uri.encode("{\"multiple\":\"true\"}"));
        assertTrue(new ModuleContactPick().process(new Protocol(), new ProtocolParams(meta)).isSuccess());
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(AddressBookMultiPickerActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The request code must equal meta.requestId as it stands after process, so the caller can
        // match the answer to this call.
        assertEquals(meta.requestId, sent.requestCode);
        assertTrue(sent.intent.getBooleanExtra("isMultiple", false));
        return Robolectric.buildActivity(AddressBookMultiPickerActivity.class, sent.intent).setup().get();
    }

    @Test
    public void showsTheAddressBookAndSendWithNoPickAnswersNoContacts() {
        AddressBookMultiPickerActivity page = open();
        ListView list = page.findViewById(R.id.list_view);
        assertNotNull(list);
        // the search box heads the list
        assertEquals(1, list.getHeaderViewsCount());
        // Only the loading layout's presence in the view tree is checked, not its visibility.
        assertNotNull(page.findViewById(R.id.lyt_loading_conv));
        // With nothing picked, the bottom bar stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.bottom_layout).getVisibility());

        page.findViewById(R.id.btn_send).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // Send with no pick still answers RESULT_OK, with contacts under success as an empty
        // array.
        assertEquals("{\"success\":{\"contacts\":[]}}", Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));
    }

    @Test
    public void aPickedContactShowsInTheBarAndIsSent() throws Exception {
        AddressBookMultiPickerActivity page = open();
        // The contact has id 7, a name, and one-element email and phone lists, both held in
        // mutable ArrayLists.
        SimpleAddressBookItem bob = new SimpleAddressBookItem(7, "Bob",
                new ArrayList<>(Arrays.asList("bob@example.com")), new ArrayList<>(Arrays.asList("5550100")));
        // as a tap on the row in the list hands it over
        page.clickItem(null, bob);
        // isAdded reports the contact as picked, and the bottom bar becomes visible with it.
        assertTrue(page.isAdded(bob));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_layout).getVisibility());

        page.findViewById(R.id.btn_send).performClick();
        // The answer is parsed rather than compared as a string. The first entry of contacts must
        // carry name, an email array and a phoneNumber array.
        JSONObject sent = new JSONObject(Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"))
                .getJSONObject("success").getJSONArray("contacts").getJSONObject(0);
        assertEquals("Bob", sent.getString("name"));
        assertEquals("bob@example.com", sent.getJSONArray("email").getString(0));
        assertEquals("5550100", sent.getJSONArray("phoneNumber").getString(0));
    }
}
