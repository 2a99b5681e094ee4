/*
 * Runs transferTask for account 5100. A numeric ticketId makes the caller open EContactActivity
 * with the id as a long extra; a non-numeric one ends in the same illegal-parameters text that
 * assignTask uses.
 */
package com.taobao.daldafen.module.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.taobao.daldafen.module.im.ui.enterprise.EContactActivity;

/** The "transferTask" protocol (joined by BundleIM) opens the contact picker to pass the ticket on; a ticket id that is no number is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleTransferTaskTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheContactPickerToPassTheTicketOn() throws Exception {
        Activity caller = caller();
        // Only ticketId is sent; unlike assignTask, no group id is given to open the picker.
        ProtocolUris.run("transferTask", "{\"ticketId\":\"903\"}", caller, 5100L);
        Intent sent = ProtocolUris.awaitStartedBy(caller, EContactActivity.class);
        assertNotNull(sent);
        // "903" arrives as a JSON string and must be read back as 903L; the 0 default turns a
        // missing extra into a mismatch.
        assertEquals(903L, sent.getLongExtra("ticket_id", 0));
    }

    @Test
    public void aTicketIdThatIsNoNumberIsRefused() throws Exception {
        // "t9" holds a letter, so it is no number and is refused with
        // module_assign_illegal_parameters.
        ProtocolUris.run("transferTask", "{\"ticketId\":\"t9\"}", caller(), 5100L);
        String reason = RuntimeEnvironment.getApplication().getString(R.string.module_assign_illegal_parameters);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }
}
