/*
 * Drives the debug settings list by finding the adapter row whose item is a given DebugKey and
 * clicking the row view the adapter makes, then reads DebugController, the global PriviVel flag
 * and NetProvider's static result list. All of these are process-wide, so the After method
 * disables the three keys, resets the stored monitor flag and empties the result list.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.network.net.api.InterfaceResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The debug settings: its rows flip their switches and act (monitor mode stored, interface results cleared or shown). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DebugSettingActivityTest {

    @After
    public void switchesOff() {
        DebugController.disable(DebugKey.MONITOR_MODE);
        DebugController.disable(DebugKey.INTERFACE_RESULT_SWITCH);
        DebugController.disable(DebugKey.INTERFACE_RESULT);
        PriviVel.global().putBoolean("monitor_mode", false);
        NetProvider.serverResult.clear();
    }

    /**
     * getView with no view to reuse builds a fresh row that is clicked directly, so the list needs
     * no layout; a key without a row fails with its name.
     */
    private static void click(ListView list, DebugKey key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == key) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void rowsFlipTheirSwitchesStoreMonitorModeClearResultsAndOpenTheResultList() {
        DebugSettingActivity page = Robolectric.buildActivity(DebugSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DebugSettingActivity.class)).setup().get();
        ListView list = page.findViewById(R.id.list_view);

        click(list, DebugKey.MONITOR_MODE);
        assertTrue(DebugController.isEnable(DebugKey.MONITOR_MODE));
        // The first click enables monitor mode and also stores it in the global preferences.
        assertTrue(PriviVel.global().getBoolean("monitor_mode", false));
        click(list, DebugKey.MONITOR_MODE);
        // The default of true means the check passes only if false was really stored.
        assertFalse(PriviVel.global().getBoolean("monitor_mode", true));

        // One result is put in the list so the switch's effect on it can be seen.
        NetProvider.serverResult.add(new InterfaceResult("api.a", "{}", "ok"));
        click(list, DebugKey.INTERFACE_RESULT_SWITCH);
        // The first click on the switch leaves the result in place.
        assertEquals(1, NetProvider.serverResult.size());
        click(list, DebugKey.INTERFACE_RESULT_SWITCH);
        // The second click empties the result list.
        assertTrue(NetProvider.serverResult.isEmpty());

        click(list, DebugKey.INTERFACE_RESULT);
        // The result row opens InterfaceResultActivity by an explicit component.
        assertEquals(InterfaceResultActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
