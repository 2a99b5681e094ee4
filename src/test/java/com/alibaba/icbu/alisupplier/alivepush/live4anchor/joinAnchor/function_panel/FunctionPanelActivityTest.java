/*
 * Tests of the link panel, started through FunctionPanelActivity.startActivity from a bare host
 * activity with a link authority and optional room info. Those two inputs decide whether the
 * account and cloud factory buttons are shown and enabled. A tap finishes the panel and opens
 * ChoiceLinkListActivity with the room uuid, the factory flag and the linked id.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.function_panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.link_list.ChoiceLinkListActivity;
import com.alibaba.icbu.alisupplier.alivepush.model.PushEnterPageInfo;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The live room's link panel offers the link kinds the room allows and opens the matching link list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FunctionPanelActivityTest {

    @Before
    public void track() {
        // Runs before each test and registers a BusinessTrackInterfaceImpl with SourcingBase, so
        // lookups of BusinessTrackInterface find an implementation.
        SourcingBase.getInstance().setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
    }

    /**
     * Goes through the public startActivity so the panel gets the same extras it gets in the app:
     * uuid live-9, the given authority and info, and linked id 4242.
     */
    private static FunctionPanelActivity open(int linkAuthority, PushEnterPageInfo info) {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionPanelActivity.startActivity(room, "live-9", linkAuthority, info, "4242");
        Intent intent = Shadows.shadowOf(room).getNextStartedActivity();
        // The panel is built from the captured intent, so a missing or renamed extra would show up
        // in the asserts.
        return Robolectric.buildActivity(FunctionPanelActivity.class, intent).setup().get();
    }

    @Test
    public void accountLinkingOpensTheAccountListWithTheLinkedId() {
        PushEnterPageInfo info = new PushEnterPageInfo();
        info.yunFcaRight = new PushEnterPageInfo.YunFcaRight();
        // conferenceRightStatus 1 together with authority 1 leaves only account linking, so the
        // factory button is both hidden and disabled.
        info.yunFcaRight.conferenceRightStatus = 1;
        FunctionPanelActivity panel = open(1, info);
        View account = panel.findViewById(R.id.ll_btn_account);
        View factory = panel.findViewById(R.id.ll_btn_factory);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertTrue(account.isEnabled());
        assertEquals(View.GONE, factory.getVisibility());
        assertFalse(factory.isEnabled());

        account.performClick();

        // The tap both finishes the panel and starts the list.
        assertTrue(panel.isFinishing());
        Intent list = Shadows.shadowOf(panel).getNextStartedActivity();
        assertEquals(ChoiceLinkListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("live-9", list.getStringExtra("extra_live_uuid"));
        // The default of true makes this assert fail if the flag is missing, not only if it is
        // true.
        assertFalse(list.getBooleanExtra("extra_is_cloud_factory", true));
        // The linked id 4242 passed to the panel is handed on unchanged under the panel's own
        // extra key.
        assertEquals("4242", list.getStringExtra(FunctionPanelActivity.EXTRA_ENTER_LINKED_ID));
    }

    @Test
    public void withoutRoomInfoBothKindsStandAndTheFactoryOpensTheFactoryList() {
        // With authority 0 and null info, both buttons stay enabled.
        FunctionPanelActivity panel = open(0, null);
        assertTrue(panel.findViewById(R.id.ll_btn_account).isEnabled());
        View factory = panel.findViewById(R.id.ll_btn_factory);
        assertTrue(factory.isEnabled());

        factory.performClick();

        // The default of false means the flag must be present and true.
        assertTrue(Shadows.shadowOf(panel).getNextStartedActivity().getBooleanExtra("extra_is_cloud_factory", false));
    }
}
