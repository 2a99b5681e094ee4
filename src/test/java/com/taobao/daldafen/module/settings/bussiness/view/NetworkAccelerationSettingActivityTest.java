/*
 * Checks that the page's switch mirrors NetworkConfigCenter's global multipath flag and that each
 * tap writes the new state back to it. The flag is set to false before the page is built, which
 * fixes the starting state.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.material.custom.SwitchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The network-acceleration switch of the About page: it shows and flips the multipath setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NetworkAccelerationSettingActivityTest {

    @Test
    public void theSwitchShowsTheMultipathSettingAndATapFlipsBoth() {
        // Without this reset, a flag left on elsewhere would make the first assertFalse fail.
        NetworkConfigCenter.setMultiPathOpened(false);
        NetworkAccelerationSettingActivity page = Robolectric.buildActivity(NetworkAccelerationSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetworkAccelerationSettingActivity.class)).setup().get();
        SwitchItem item = page.findViewById(R.id.id_layout_network);
        assertFalse(item.isChecked());

        // Two taps test both directions, off to on and then on to off, with the switch and the
        // global flag agreeing after each.
        item.performClick();
        assertTrue(item.isChecked());
        assertTrue(NetworkConfigCenter.isMultiPathOpened());

        item.performClick();
        assertFalse(item.isChecked());
        assertFalse(NetworkConfigCenter.isMultiPathOpened());
    }
}
