/*
 * Calls the assignTask protocol through ProtocolUris with a JSON string, a resumed caller activity
 * and account id 5100, then waits either for the activity that caller starts or for the failure
 * text. The ids go in as JSON strings and must come out as long extras.
 */
package com.taobao.daldafen.module.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import com.taobao.daldafen.module.im.ui.enterprise.WorkGroupMemberListActivity;

/** The "assignTask" protocol (joined by BundleIM) opens the members of the work group to assign the ticket to; ids that are no numbers are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleAssignTaskTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        // setup() takes the activity to the resumed state, so it can start other activities and be
        // read back through its shadow.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheMembersOfTheWorkGroupForTheTicket() throws Exception {
        Activity caller = caller();
        ProtocolUris.run("assignTask", "{\"groupId\":\"31\",\"ticketId\":\"902\"}", caller, 5100L);
        Intent sent = ProtocolUris.awaitStartedBy(caller, WorkGroupMemberListActivity.class);
        assertNotNull(sent);
        // getLongExtra defaults to 0, so a missing extra shows up as a mismatch with 31 or 902,
        // not as an exception.
        assertEquals(31L, sent.getLongExtra("workgroup_id", 0));
        assertEquals(902L, sent.getLongExtra("ticket_id", 0));
    }

    @Test
    public void idsThatAreNoNumbersAreRefused() throws Exception {
        Activity caller = caller();
        // A negative groupId, -31, is expected to get the same refusal as a non-numeric one.
        ProtocolUris.run("assignTask", "{\"groupId\":\"-31\",\"ticketId\":\"902\"}", caller, 5100L);
        String reason = RuntimeEnvironment.getApplication().getString(R.string.module_assign_illegal_parameters);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
        // On refusal the caller must have started nothing.
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }
}
